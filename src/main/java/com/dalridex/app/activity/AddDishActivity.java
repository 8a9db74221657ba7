/*
 * Creates, edits or hides one dish, including uploading a newly picked photo to BOS object
 * storage. At start it requests BOS credentials and an upload object name; the callbacks fill
 * client, imgBucketName, sourceKey and host, and save refuses to upload until these are present.
 * With a new photo, save puts the file on a worker thread. The progress callback posts to
 * updateHandler, which at 100% fetches the stored object on another thread and passes host plus
 * key to addDish. Delete reuses the same add request with status "2". Success broadcasts a refresh
 * event and finishes.
 */
package com.dalridex.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cjjx.app.R;

import com.baidubce.BceServiceException;
import com.baidubce.auth.DefaultBceCredentials;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;
import com.baidubce.services.bos.callback.BosProgressCallback;
import com.baidubce.services.bos.model.BosObject;
import com.baidubce.services.bos.model.ObjectMetadata;
import com.baidubce.services.bos.model.PutObjectRequest;
import com.baidubce.services.bos.model.PutObjectResponse;
import com.dalridex.app.domain.DishItem;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.listener.BosInfoListener;
import com.dalridex.app.listener.DishItemAddListener;
import com.dalridex.app.listener.UploadImgNameListener;
import com.dalridex.app.matisse.Matisse;
import com.dalridex.app.model.BosInfoModel;
import com.dalridex.app.model.DishItemAddModel;
import com.dalridex.app.model.UploadImgNameModel;
import com.dalridex.app.model.impl.BosInfoModelImpl;
import com.dalridex.app.model.impl.DishItemAddModelImpl;
import com.dalridex.app.model.impl.UploadImgNameModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.dalridex.app.view.EditInputFilter;
import com.dalridex.app.view.GifSizeFilter;
import com.dalridex.app.view.Glide4Engine;
import com.jaeger.library.StatusBarUtil;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * When the intent carries a DishItem the screen edits it; when it carries none it creates a new
 * dish. That DishItem also decides whether the delete button is visible.
 */
public class AddDishActivity extends BaseActivity implements View.OnClickListener, BosInfoListener, DishItemAddListener,
        UploadImgNameListener{

    private static final int REQUEST_CODE_CHOOSE = 23;//选取图片请求码
    /**
     * These are the Message.what codes exchanged between the upload threads and updateHandler:
     * progress ticks, a failure, and the resolved image URL.
     */
    private static final int UPDATE_PROGRESS_CODE = 2001;
    private static final int UPDATE_PROGRESS_ERROR_CODE = 2002;
    private static final int UPDATE_SUCCESS_CODE = 2003;

    private ImageView iv_back;
    private ImageView iv_img;
    private TextView tv_save;
    private TextView tv_delete;
    private EditText et_name;
    private EditText et_price;

    private String userToken;
    private DishItem dishItem;
    private BosClient client;
    private List<Uri> mSelected;//用户选择的图片
    private DishItemAddModel dishItemAddModel;
    /**
     * This holds the response of the first putObject in uploadImg2Bos. updateHandler reads its
     * ETag once progress reaches 100, before it asks BOS for the stored object.
     */
    private PutObjectResponse putObjectFromFileResponse;//BOS服务上传文件的响应对象
    private UploadImgNameModel uploadImgNameModel;
    private BosInfoModel bosInfoModel;

    /**
     * leftId is the category id from the intent and is sent as type_id in every save and delete.
     * host and sourceKey come from onUploadImgNameSuccess, and the final image URL is host
     * followed by the object key.
     */
    private String leftId;
    private String host;
    private String imgBucketName;//图片所在bucket
    private String sourceKey;//要上传的资源key(文件名)

    /**
     * This is the maximum number of characters the name field keeps; the TextWatcher below trims
     * input beyond it.
     */
    private int etNum = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dish);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_activity_bg), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);
        SharedPreferences sps = getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE);
        userToken = sps.getString(ConstantUtil.SPS_TOKEN, "");
        dishItemAddModel = new DishItemAddModelImpl();
        uploadImgNameModel = new UploadImgNameModelImpl();
        bosInfoModel = new BosInfoModelImpl();
        Intent intent = getIntent();
        // rightItem is null for a new dish. Every later branch on dishItem depends on this null
        // check.
        dishItem = intent.getParcelableExtra("rightItem");
        leftId = intent.getStringExtra("leftId");
        initView();
    }

    private void initView(){
        iv_back = findViewById(R.id.adddish_iv_back);
        iv_img = findViewById(R.id.adddish_iv_img);
        tv_save = findViewById(R.id.adddish_tv_save);
        tv_delete = findViewById(R.id.adddish_tv_delete);
        et_name = findViewById(R.id.adddish_et_name);
        et_price = findViewById(R.id.adddish_et_price);

        // Delete starts hidden and is shown only for an existing dish. This guarantees dishItem is
        // non-null whenever deleteDish runs.
        tv_delete.setVisibility(View.GONE);

        iv_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        UIUtils.setNetImg(this, R.drawable.img_adddish_addimg, iv_img, R.drawable.img_adddish_addimg,
                R.drawable.img_adddish_addimg, false, false);

        if(dishItem != null){
            iv_img.setScaleType(ImageView.ScaleType.CENTER_CROP);

            UIUtils.setNetImg(this, dishItem.getImg(), iv_img, R.drawable.img_adddish_addimg,
                    R.drawable.img_adddish_addimg, false, false);

            et_name.setText(dishItem.getName());
            // The stored price is an integer count of cents. For example "1250" becomes 12.5, and
            // BigDecimal with scale 2 and ROUND_DOWN shows "12.50". A non-numeric price string
            // would throw NumberFormatException here.
            int iPrice = Integer.parseInt(dishItem.getPrice());
            double dPrice = iPrice * 1.0 /100.0;
            et_price.setText(new BigDecimal("" + dPrice).setScale(2, BigDecimal.ROUND_DOWN).toString());
            tv_delete.setVisibility(View.VISIBLE);
        }



        et_name.addTextChangedListener(new TextWatcher() {
            CharSequence temp;
            int selectionStart, selectionEnd;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;//实时记录输入的字符
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = et_name.getSelectionStart();
                selectionEnd = et_name.getSelectionEnd();
                // Once the text grows past etNum characters, the character just before the cursor
                // is deleted and the trimmed text is written back, so the field keeps at most 8
                // characters.
                if (temp.length() > etNum) {
                    //删除多余输入的字（不会显示出来）
                    s.delete(selectionStart-1, selectionEnd);
                    int tempSelection = selectionEnd;
                    et_name.setText(s);
                    et_name.setSelection(tempSelection);
                }
            }
        });
        InputFilter[] filters = {new EditInputFilter(20000)};
        et_price.setFilters(filters);


        // Both the BOS credentials and the object name are requested as soon as the screen opens.
        // This way they are normally ready by the time the user taps save.
        initSourceKey();//获取要上传图片的key

        iv_back.setOnClickListener(this);
        iv_img.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
    }

    /**
     * 获取要上传图片的key
     */
    private void initSourceKey(){
        // Without a network neither request is sent. client and sourceKey then stay null, and
        // saving a new photo later shows an error instead of uploading.
        if(UIUtils.isNetworkAvailable()){
            Map<String, String> maps = new HashMap<>();
            maps.put("userToken", userToken);
            bosInfoModel.getBosInfo(maps, this);
            // The same map object is extended with type and num after the BOS request is made, and
            // num "1" asks for a single name. onUploadImgNameSuccess reads only the first entry.
            maps.put("type", "1");
            maps.put("num", "1");
            uploadImgNameModel.getUploadImgName(maps, this);
        }else{
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * 打开相册
     */
    private void openPhotos(){
        // The picker allows exactly one image and filters out files over 5 MiB. Its result returns
        // through onActivityResult under REQUEST_CODE_CHOOSE.
        Matisse.from(this)
                .choose(MimeType.ofImage())//选择图片
                .showSingleMediaType(true)
                .countable(true)//显示序号
                .maxSelectable(1)//最大选择数量，1张
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))//having no affection on the number of columns.
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_MyTheme)//主题
                .imageEngine(new Glide4Engine())//图像加载引擎
                .capture(false)
                .captureStrategy(new CaptureStrategy(true, "cjjx.app.provider","pic"))
                .addFilter(new GifSizeFilter(5*1024*1024))//设置图片最大选择大小，5M
                .forResult(REQUEST_CODE_CHOOSE);//RequestCode
    }

    /**
     * 接受选中图片，进行更新修改
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or any other request code leaves mSelected unchanged. A new pick only
        // replaces the preview; nothing is uploaded until save.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            mSelected = Matisse.obtainResult(data);
            iv_img.setScaleType(ImageView.ScaleType.CENTER_CROP);

            UIUtils.setNetImg(this, mSelected.get(0), iv_img, R.drawable.img_adddish_addimg,
                    R.drawable.img_adddish_addimg, false, false);

        }
    }

    /**
     * 上传图片
     */
    private void uploadImg2Bos(final String sourceKey){
        try {
            // The file upload runs on its own thread because the BOS client makes blocking network
            // calls. Results reach the UI only through updateHandler messages.
            new Thread(new Runnable(){
                @Override
                public void run() {
                    try {
                        //将Uri转为真实地址
                        File file = new File(UIUtils.getRealFilePath(AddDishActivity.this, mSelected.get(0)));
                        //上传服务端
                        putObjectFromFileResponse = client.putObject(imgBucketName, sourceKey, file);

                        // 上传文件时设置Content-Type和进度监听
                        PutObjectRequest request = new PutObjectRequest(imgBucketName, sourceKey, file);
                        ObjectMetadata objectMetadata = new ObjectMetadata();
                        objectMetadata.setContentType("text/plain");
                        request.setObjectMetadata(objectMetadata);

                        // Each progress tick reports a whole percentage. Multiplication happens in
                        // long before division, so 512 of 2048 bytes gives 51200 / 2048 = 25.
                        request.setProgressCallback(new BosProgressCallback<PutObjectRequest>() {
                            @Override
                            public void onProgress(PutObjectRequest request, long bytesRead, long totalSize){
                                Message msg = Message.obtain();
                                msg.what = UPDATE_PROGRESS_CODE;
                                Bundle bd = new Bundle();
                                bd.putInt("uploadprogress", (int)((bytesRead * 100) / totalSize));
                                msg.setData(bd);
                                updateHandler.sendMessage(msg);
                            }
                        });
                        String retrievedEtag = client.putObject(request).getETag();
                    } catch (BceServiceException e) {
                        //发生异常处理，更新UI
                        Message msg = Message.obtain();
                        msg.what = UPDATE_PROGRESS_ERROR_CODE;
                        updateHandler.sendMessage(msg);
                        String error = e.getMessage();
                    }
                }
            }).start();
        }catch (Exception e){
            // This outer catch only covers creating and starting the thread. Exceptions inside
            // run() are handled by the inner catch or not at all.
            Message msg = Message.obtain();
            msg.what = UPDATE_PROGRESS_ERROR_CODE;
            updateHandler.sendMessage(msg);
            e.printStackTrace();
        }
    }

    /**
     * 上传菜品信息
     */
    private void addDish(String imgUrl){
        // The name is checked before the price, so with both fields blank the user sees only the
        // name prompt.
        if(StringUtils.isNotBlank(et_name.getText().toString().trim())){
            if(StringUtils.isNotBlank(et_price.getText().toString().trim())){
                Map<String, String> maps = new HashMap<>();
                maps.put("userToken", userToken);
                maps.put("title", et_name.getText().toString().trim());
                maps.put("type_id", leftId);
                // An empty id makes this a new dish; an existing dish sends its own id, so the
                // same request both creates and updates.
                if(dishItem != null){
                    maps.put("id", dishItem.getId());
                }else{
                    maps.put("id", "");
                }
                maps.put("status", "1");//1上架
                // Yuan are converted back to integer cents with HALF_UP rounding. For example,
                // "19.99" times 100 gives 1998.9999999999998 as a double, which rounds to "1999",
                // while "12.50" gives 1250.0, which becomes "1250".
                double realPrice = Double.parseDouble(et_price.getText().toString().trim()) * 100;
                BigDecimal decimal = new BigDecimal("" + realPrice);
                maps.put("price", decimal.setScale(0, BigDecimal.ROUND_HALF_UP).toString());
                maps.put("url", imgUrl);
                dishItemAddModel.getDishItemAdd(maps, this);
            }else{
                UIUtils.showToast("请输入价格");
            }
        }else{
            UIUtils.showToast("请输入菜名");
        }
    }

    /**
     * 删除菜品
     */
    private void deleteDish(){
        // Deletion sends the dish again with status "2" through the same add request, keeping its
        // current image URL. It relies on dishItem being non-null, which holds because delete is
        // only visible when editing.
        if(StringUtils.isNotBlank(et_name.getText().toString().trim())){
            if(StringUtils.isNotBlank(et_price.getText().toString().trim())){
                Map<String, String> maps = new HashMap<>();
                maps.put("userToken", userToken);
                maps.put("title", et_name.getText().toString().trim());
                maps.put("type_id", leftId);
                maps.put("id", dishItem.getId());
                maps.put("status", "2");//2隐藏
                double realPrice = Double.parseDouble(et_price.getText().toString().trim()) * 100;
                BigDecimal decimal = new BigDecimal("" + realPrice);
                maps.put("price", decimal.setScale(0, BigDecimal.ROUND_HALF_UP).toString());
                maps.put("url", dishItem.getImg());
                dishItemAddModel.getDishItemAdd(maps, this);
            }else{
                UIUtils.showToast("请输入价格");
            }
        }else{
            UIUtils.showToast("请输入菜名");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.adddish_iv_back:
                onBackPressed();
                break;
            case R.id.adddish_iv_img:
                openPhotos();
                break;
            // Save needs a network. With a newly picked photo it also needs sourceKey and client
            // from the startup requests before uploading. The dish record is then written only
            // after the upload's URL comes back through updateHandler.
            case R.id.adddish_tv_save:
                if(UIUtils.isNetworkAvailable()){
                    if(dishItem != null){
                        if(mSelected != null && mSelected.size() > 0){
                            if(StringUtils.isNotBlank(sourceKey)){
                                if(client != null){
                                    uploadImg2Bos(sourceKey);
                                }else{
                                    UIUtils.showToast("百度云异常");
                                }
                            }else{
                                UIUtils.showToast("获取上传名称失败");
                            }
                        }else{
                            //未重新上传图片
                            addDish(dishItem.getImg());
                        }
                    }else{
                        // A new dish must have a photo; with nothing picked, save only shows a
                        // prompt.
                        if(mSelected != null && mSelected.size() > 0){
                            if(StringUtils.isNotBlank(sourceKey)){
                                if(client != null){
                                    uploadImg2Bos(sourceKey);
                                }else{
                                    UIUtils.showToast("百度云异常");
                                }
                            }else{
                                UIUtils.showToast("获取上传名称失败");
                            }
                        }else{
                            UIUtils.showToast("请添加图片");
                        }
                    }
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.adddish_tv_delete:
                if(UIUtils.isNetworkAvailable()){
                    deleteDish();
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }

    /**
     * 刷新handler
     */
    @SuppressLint("HandlerLeak")
    private Handler updateHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case UPDATE_PROGRESS_CODE:
                    //在这里可以更新进度条
                    int progress = msg.getData().getInt("uploadprogress", 0);
                    // Progress ticks below 100 are ignored; only the final tick moves on. That
                    // tick proceeds only when the first putObject returned a non-blank ETag.
                    if(progress >= 100){
                        //完成后去获取图片地址
                        if(StringUtils.isNotBlank(putObjectFromFileResponse.getETag())){
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    //获取服务端图片地址
                                    BosObject object = client.getObject(imgBucketName, sourceKey);
                                    Message msg = Message.obtain();
                                    msg.what = UPDATE_SUCCESS_CODE;
                                    Bundle bd = new Bundle();
                                    bd.putString("imgurl", host + object.getKey());
                                    msg.setData(bd);
                                    updateHandler.sendMessage(msg);
                                }
                            }).start();
                        }
                    }
                    break;
                case UPDATE_PROGRESS_ERROR_CODE:
                    UIUtils.showToast("上传失败，请稍后重试");
                    break;
                case UPDATE_SUCCESS_CODE:
                    String imgUrl = msg.getData().getString("imgurl");
                    // A blank URL stops the save here, so addDish is never called with an empty
                    // image.
                    if(StringUtils.isNotBlank(imgUrl)){
                        addDish(imgUrl);
                    }else{
                        UIUtils.showToast("上传图片异常");
                    }
                    break;
            }
        }
    };

    @Override
    public void onDishItemAddSuccess(DishItem dishItem, int code) {
        EventItem eventItem = new EventItem("dishupdate_refresh");
        EventBus.getDefault().post(eventItem);
        finish();
    }

    @Override
    public void onDishItemAddTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onBosInfoSuccess(String ak, String sk, String videoBucket, String picBucket) {
        // ak and sk are the BOS access key id and secret, and picBucket is the bucket name. Until
        // this arrives, client is null and save shows an error.
        imgBucketName = picBucket;

        // The credentials from the server are packed into a BOS client configuration with a fixed
        // endpoint. The new client is stored for every later upload and object fetch.
        BosClientConfiguration config = new BosClientConfiguration();
        config.setCredentials(new DefaultBceCredentials(ak, sk));
        config.setEndpoint("https://bj.bcebos.com");
        client = new BosClient(config);
    }

    @Override
    public void onBosInfoTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onUploadImgNameSuccess(List<String> names, String host) {
        // Only the first returned name is used, matching the num of 1 requested in initSourceKey.
        // An empty list would throw here.
        sourceKey = names.get(0);
        this.host = host;
    }

    @Override
    public void onUploadImgNameTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
