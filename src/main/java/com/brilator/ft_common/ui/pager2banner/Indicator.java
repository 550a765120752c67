package com.brilator.ft_common.ui.pager2banner;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * 指示器 对外接口
 */

public interface Indicator {
    /**
     * 获得指示器view以及包含圆点的容器
     */
    View getView();
    /**
     * 获得包含指示器的容器layoutParams
     */
    RelativeLayout.LayoutParams getParams();
    /**
     * ViewPager滑动时
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    /**
     * ViewPager选中时
     */
    void onPageSelected(int position);
    /**
     * ViewPager滑动状态发生变化时
     */
    void onPageScrollStateChanged(int state);
    /**
     * 初始化圆点指示器
     *
     * @param count 圆点个数
     * @param default_selection 默认选中
     */
    void initIndicatorCount(int count, int default_selection);
}
