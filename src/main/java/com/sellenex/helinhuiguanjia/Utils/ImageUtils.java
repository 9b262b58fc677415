/*
 * Shows a network image in an ImageView through ImageLoader, setting the default resource first so
 * the view is never blank while loading.
 */
package com.sellenex.helinhuiguanjia.Utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 头像等网络图片的显示。
 */
public class ImageUtils {
    /**
     * 先显示默认图，再加载图片：avatar 以 http 开头时直接用它，否则拼在 appAvatarUrl 后面；
     * avatar 为空时只显示默认图。
     */
    public static void setImages(String appAvatarUrl, String avatar, ImageView imageView, int defaultRes) {
        imageView.setImageResource(defaultRes);
        if (TextUtils.isEmpty(avatar)) {
            return;
        }
        // A relative avatar such as "u/1.jpg" with base B becomes B + "u/1.jpg"; a null base adds
        // nothing.
        String url = avatar.startsWith("http") ? avatar : (appAvatarUrl == null ? "" : appAvatarUrl) + avatar;
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
