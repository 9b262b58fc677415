/*
 * Holds one banner page's image address and title as public fields.
 */
package com.sellenex.helinhuiguanjia.banner;

/**
 * 首页轮播图的一项：图片地址和标题。
 */
public class BannerItem {
    public String imgUrl;
    public String title;
}
