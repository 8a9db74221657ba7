// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.header.ClassicsHeader):
// it only carries the colours; SmartRefreshLayout gives them to its pull-down spinner.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

/**
 * 经典刷新头：强调色（转圈颜色）和背景色
 */
public class ClassicsHeader extends RelativeLayout {

    private int accentColor = Color.DKGRAY;
    private int backgroundColor = Color.WHITE;

    public ClassicsHeader(Context context) {
        super(context);
    }

    /**
     * Only records the colour, unlike SmartRefreshLayout's ClassicsHeader, which also recolours
     * its title text and arrow.
     */
    public ClassicsHeader setAccentColor(int accentColor) {
        this.accentColor = accentColor;
        return this;
    }

    public int getAccentColor() {
        return accentColor;
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        this.backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
