// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.footer.ClassicsFooter):
// it only carries the colours the app sets.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

/**
 * 经典加载尾：强调色和背景色
 */
public class ClassicsFooter extends RelativeLayout {

    private int accentColor = Color.DKGRAY;

    public ClassicsFooter(Context context) {
        super(context);
    }

    public ClassicsFooter setAccentColor(int accentColor) {
        this.accentColor = accentColor;
        return this;
    }
}
