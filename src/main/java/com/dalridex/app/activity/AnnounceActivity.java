/*
 * Lets the user submit a new notice, either typed text or a past entry picked in
 * AnnounceHistoryActivity. On create it requests the current notice; onAnnounceInfoSuccess keeps
 * it in announceItem, whose review flag decides whether the text box is open or locked on the
 * pending text. A picked entry arrives as an "announcehistory_use" event that fills and locks the
 * box and sets historyId, which switches submit from updateAnnounce to useAnnounceHistory. Either
 * success marks announceItem's review "1" locally, so later submits on this screen are refused.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.domain.AnnounceItem;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.listener.AnnounceInfoListener;
import com.dalridex.app.listener.UpdateAnnounceListener;
import com.dalridex.app.listener.UseAnnounceHistoryListener;
import com.dalridex.app.model.AnnounceInfoModel;
import com.dalridex.app.model.UpdateAnnounceModel;
import com.dalridex.app.model.UseAnnounceHistoryModel;
import com.dalridex.app.model.impl.AnnounceInfoModelImpl;
import com.dalridex.app.model.impl.UpdateAnnounceModelImpl;
import com.dalridex.app.model.impl.UseAnnounceHistoryModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 公告编辑与提交
 */
public class AnnounceActivity extends BaseActivity implements View.OnClickListener, AnnounceInfoListener, UpdateAnnounceListener, UseAnnounceHistoryListener {

    private ImageView iv_back;
    private EditText et_msg;
    private TextView tv_info, tv_submit, tv_history;

    private String userToken;
    /**
     * "-1" means no history entry is picked; only the event handler changes it, so once an entry
     * is picked every submit reuses it.
     */
    private String historyId = "-1";

    /**
     * Null until the first info reply; while null, a typed submit sends nothing and shows no
     * toast.
     */
    private AnnounceItem announceItem;

    private AnnounceInfoModel announceInfoModel;
    private UpdateAnnounceModel updateAnnounceModel;
    private UseAnnounceHistoryModel useAnnounceHistoryModel;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announce);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_activity_bg), 0);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            //全屏布局并设置状态栏字体为黑色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);
        userToken = getSharedPreferences(ConstantUtil.SPS_NAME, MODE_PRIVATE).getString(ConstantUtil.SPS_TOKEN, "");

        announceInfoModel = new AnnounceInfoModelImpl();
        updateAnnounceModel = new UpdateAnnounceModelImpl();
        useAnnounceHistoryModel = new UseAnnounceHistoryModelImpl();

        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart repeats on each return and EventBus rejects a duplicate register, so the check
        // keeps one registration until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onEventMainThread(EventItem event) {
        // The event's hint goes into the locked box and its id is kept for submit;
        // AnnounceHistoryActivity finishes on the same message.
        if (event.getMsg().equals("announcehistory_use")) {
            et_msg.setText(event.getHint());
            et_msg.setEnabled(false);
            historyId = event.getId();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        iv_back = findViewById(R.id.announce_iv_back);
        et_msg = findViewById(R.id.announce_et_msg);
        tv_info = findViewById(R.id.announce_tv_info);
        tv_submit = findViewById(R.id.announce_tv_submit);
        tv_history = findViewById(R.id.announce_tv_history);

        // The current notice is fetched once here; offline only a toast shows and announceItem
        // stays null.
        if (UIUtils.isNetworkAvailable()) {
            Map<String, String> params = new HashMap<>();
            params.put("userToken", userToken);
            announceInfoModel.getAnnounceInfo(params, this);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }

        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_history.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.announce_iv_back:
                onBackPressed();
                break;
            case R.id.announce_tv_history:
                // The history screen opens only online; picking there comes back through the event
                // handler.
                if (UIUtils.isNetworkAvailable()) {
                    startActivity(new Intent(this, AnnounceHistoryActivity.class));
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.announce_tv_submit:
                if (UIUtils.isNetworkAvailable()) {
                    String msg = et_msg.getText().toString().trim();

                    // Typed-text path: blank text gets a toast, and a review value of "1" means a
                    // notice is awaiting review and blocks a new one.
                    if (historyId.equals("-1")) {
                        if (StringUtils.isNotBlank(msg)) {
                            if (announceItem != null) {
                                if (announceItem.getReview().equals("1")) {
                                    UIUtils.showToast("当前公告正在审核中");
                                } else {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("userToken", userToken);
                                    params.put("newNotice", msg);
                                    // The outcome comes back through onUpdateAnnounceSuccess or
                                    // onUpdateAnnounceTokenError.
                                    updateAnnounceModel.updateAnnounce(params, this);
                                }
                            }
                        } else {
                            UIUtils.showToast("请输入公告内容");
                        }
                    } else if (announceItem != null && announceItem.getReview().equals("1")) {
                        // A history entry is refused too while a submission awaits review.
                        UIUtils.showToast("当前公告正在审核中");
                    } else {
                        // Only the entry id is sent; the text shown in et_msg is not part of the
                        // request.
                        Map<String, String> params = new HashMap<>();
                        params.put("userToken", userToken);
                        params.put("id", historyId);
                        useAnnounceHistoryModel.useAnnounceHistory(params, this);
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }

    @Override
    public void onAnnounceInfoSuccess(AnnounceItem item) {
        if (item != null) {
            this.announceItem = item;
            // A blank notice is shown as "无".
            if (StringUtils.isNotBlank(item.getNotice())) {
                tv_info.setText("当前公告：" + item.getNotice());
            } else {
                tv_info.setText("当前公告：" + "无");
            }
            // Review "0" opens an empty box for new text; any other value locks it and shows the
            // pending text from getReviewNotice.
            if (item.getReview().equals("0")) {
                et_msg.setEnabled(true);
                et_msg.setText("");
            } else {
                et_msg.setEnabled(false);
                et_msg.setText(item.getReviewNotice());
            }
        }
    }

    @Override
    public void onAnnounceInfoTokenError() {
        // Opens LoginActivity only when online; offline the token error shows as the network
        // toast, the same in all three token handlers.
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(AnnounceActivity.this, LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onUpdateAnnounceSuccess() {
        // Locks the box and sets review "1" locally, so the next tap hits the under-review toast
        // without another request.
        et_msg.setEnabled(false);
        if (announceItem != null) {
            announceItem.setReview("1");
        }
        UIUtils.showToast("提交成功！");
    }

    @Override
    public void onUpdateAnnounceTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(AnnounceActivity.this, LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onUseAnnounceHistorySuccess() {
        // As for typed text, the local review state is marked "1", so a second submit is refused.
        if (announceItem != null) {
            announceItem.setReview("1");
        }
        UIUtils.showToast("提交成功，等待后台审核");
    }

    @Override
    public void onUseAnnounceHistoryTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(AnnounceActivity.this, LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
