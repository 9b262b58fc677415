/* Stand-in for the FlycoBanner library (not served by any registry): a page transformer that
   shrinks and fades the pages sliding out. */
package com.flyco.banner.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

/** 滑动时离开中间的页面缩小、变淡；完全在屏幕外的页面隐藏。 */
public class ZoomOutSlideTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            page.setAlpha(0f);
            return;
        }
        float offset = Math.abs(position);
        float scale = 1 - (1 - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1 - (1 - MIN_ALPHA) * offset);
    }
}
