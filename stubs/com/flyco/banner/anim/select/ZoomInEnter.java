/* Stand-in for the FlycoBanner library (not served by any registry): the indicator animation
   that zooms the newly selected dot in. */
package com.flyco.banner.anim.select;

import android.view.View;

import com.flyco.banner.anim.BaseAnimator;

/** 选中的指示点从一半大小放大到原大小。 */
public class ZoomInEnter extends BaseAnimator {

    @Override
    public void playOn(View view) {
        view.setScaleX(0.5f);
        view.setScaleY(0.5f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
    }
}
