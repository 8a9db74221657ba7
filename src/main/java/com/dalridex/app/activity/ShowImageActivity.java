/*
 * Shows a swipeable, zoomable gallery of the image addresses passed in the launching Intent,
 * opening at a given index. onCreate reads the "items" list and "currentPage" extras, then
 * initView builds one indicator dot per item and attaches MyPagerAdapter, which creates a
 * TouchImageView per page. onPageSelected keeps currentPage, the dots and the "n/total" title in
 * step and resets zoom on the attached pages. Tapping the back icon or any image calls
 * onBackPressed.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.dalridex.app.view.TouchImageView;
import com.jaeger.library.StatusBarUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ShowImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager vp_imgs;
    private LinearLayout ll_bottom;
    private TextView tv_title;
    private ImageView iv_back;
    private MyPagerAdapter pagerAdapter;
    /**
     * Image addresses in page order; each index maps to one pager page and one dot in tips.
     */
    private List<String> items;
    /**
     * Indicator dots, index-aligned with items; they are built into ll_bottom even though that row
     * is hidden.
     */
    private ImageView[] tips;
    /**
     * Index of the page shown now; onPageSelected reads it to clear the old dot before overwriting
     * it.
     */
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_activity_bg), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);

        Intent intent = getIntent();
        // items is dereferenced without a null check here and in the adapter, so the Intent must
        // carry a non-null "items" list, and "currentPage" must be a valid index into it.
        items = intent.getStringArrayListExtra("items");
        currentPage = intent.getIntExtra("currentPage", 0);
        initView();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.showimg_iv_back);
        vp_imgs = (ViewPager) findViewById(R.id.showimg_vp_viewpager);
        ll_bottom = (LinearLayout) findViewById(R.id.showimg_ll_bottom);
        tv_title = (TextView) findViewById(R.id.showimg_tv_title);
        ll_bottom.setVisibility(View.GONE);
        // Addition runs left to right, so with currentPage 0 and 5 items this gives 0 + 1 = 1,
        // then "1/5".
        tv_title.setText(currentPage + 1 + "/" + items.size());

        initPointView();

        pagerAdapter = new MyPagerAdapter();
        vp_imgs.setAdapter(pagerAdapter);
        vp_imgs.setCurrentItem(currentPage);
        vp_imgs.addOnPageChangeListener(this);
        iv_back.setOnClickListener(this);
    }

    private void initPointView() {
        tips = new ImageView[items.size()];

        for (int i = 0; i < tips.length; i++) {
            ImageView imgView = new ImageView(this);
            // These 4dp params are replaced when addView below passes its own params, so each dot
            // ends up 6dp square with 4dp side margins.
            imgView.setLayoutParams(new LinearLayout.LayoutParams(UIUtils.dip2px(4), UIUtils.dip2px(4)));
            tips[i] = imgView;

            if (i == currentPage) {
                imgView.setImageResource(R.drawable.img_activity_showimage_select_point);
            } else {
                imgView.setImageResource(R.drawable.img_activity_showimage_default_point);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtils.dip2px(6), UIUtils.dip2px(6));
            params.leftMargin = UIUtils.dip2px(4);
            params.rightMargin = UIUtils.dip2px(4);
            ll_bottom.addView(imgView, params);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The old dot is cleared using the previous currentPage before it is reassigned; reversing
        // these steps would leave the old dot selected.
        tips[currentPage].setImageResource(R.drawable.img_activity_showimage_default_point);
        currentPage = position;
        tips[position].setImageResource(R.drawable.img_activity_showimage_select_point);
        tv_title.setText(currentPage + 1 + "/" + items.size());

        // ViewPager keeps neighbouring pages attached, so a zoomed image swiped away would still
        // be zoomed when swiped back; resetting every child to 1x avoids that.
        int childViewCount = vp_imgs.getChildCount();
        for (int i = 0; i < childViewCount; i++) {
            View view = vp_imgs.getChildAt(i);
            if (view != null) {
                try {
                    if (view instanceof TouchImageView) {
                        ((TouchImageView) view).setZoom(1f);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.showimg_iv_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Builds one view per page on demand; the view itself is the page key, which is why
     * isViewFromObject compares by identity.
     */
    class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TouchImageView imgView = new TouchImageView(getApplicationContext());
            imgView.setMaxZoom(2.5f);
            // A blank address leaves the page as an empty zoomable view rather than trying to load
            // it.
            if (StringUtils.isNotBlank(items.get(position))) {
                UIUtils.setNetImg2TouchImage(ShowImageActivity.this, items.get(position), imgView);
            }
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            container.addView(imgView);
            // Returning the same view that was added lets destroyItem remove it by casting the key
            // back to View.
            return imgView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
