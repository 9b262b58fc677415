/*
 * Home carousel built on BaseBanner: for each position it creates a new ImageView and has
 * ImageLoader load that item's imgUrl into it.
 */
package com.sellenex.helinhuiguanjia.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 首页轮播图：每页一张图片，用 ImageLoader 加载 imgUrl。
 */
public class SimpleImageBanner extends BaseBanner<BannerItem, SimpleImageBanner> {

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View onCreateItemView(int position) {
        ImageView imageView = new ImageView(mContext);
        // CENTER_CROP fills the page while keeping the image's aspect ratio and trims whatever
        // overflows.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // mDatas and mContext come from BaseBanner; position indexes the data list given to the
        // banner.
        ImageLoader.getInstance().displayImage(mDatas.get(position).imgUrl, imageView);
        return imageView;
    }
}
