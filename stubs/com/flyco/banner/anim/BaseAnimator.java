/* Stand-in for the FlycoBanner library (not served by any registry): the common type of the
   banner's indicator animations, so the banner can create one from its class. */
package com.flyco.banner.anim;

import android.view.View;

/** 指示点动画：playOn 在一个 View 上播放。子类需要无参构造方法。 */
public abstract class BaseAnimator {

    public abstract void playOn(View view);
}
