/*
 * Displays a read-only list of dishes and an optional description, both handed over in the
 * launching Intent under "lists" and "menudesc". onCreate reads the two extras before initView,
 * which binds the list to a DishInfoAdapter and fills the description text. The back button is the
 * only interaction.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.adapter.DishInfoAdapter;
import com.dalridex.app.domain.MenuRightItem;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.view.ListViewForScrollView;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DishInfoActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back;
    private TextView tv_desc;
    private ListViewForScrollView lv_lists;

    private List<MenuRightItem> list_dishs;
    private DishInfoAdapter dishInfoAdapter;
    private String menuDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dish_info);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_activity_bg), 0);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        UILApplication.getInstance().addActivity(this);

        Intent intent = getIntent();
        list_dishs = intent.getParcelableArrayListExtra("lists");
        // A missing extra becomes an empty list, so the adapter always receives a non-null list
        // and simply shows no rows.
        if(list_dishs == null){
            list_dishs = new ArrayList<>();
        }
        menuDesc = intent.getStringExtra("menudesc");
        initView();
    }

    private void initView(){
        iv_back = (ImageView) findViewById(R.id.dishinfo_iv_back);
        lv_lists = (ListViewForScrollView) findViewById(R.id.dishinfo_lv_lists);
        tv_desc = (TextView) findViewById(R.id.dishinfo_tv_remarkdesc);

        // A null, empty or whitespace-only description leaves whatever text the layout already
        // defines.
        if(StringUtils.isNotBlank(menuDesc)){
            tv_desc.setText(menuDesc);
        }

        // The adapter holds this same list object, so any later change to list_dishs would need a
        // notify call before it shows.
        dishInfoAdapter = new DishInfoAdapter(this,list_dishs);
        lv_lists.setAdapter(dishInfoAdapter);

        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dishinfo_iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
