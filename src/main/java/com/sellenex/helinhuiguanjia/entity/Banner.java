package com.sellenex.helinhuiguanjia.entity;

/**
 * 首页广告；首页只用它作列表的元素类型（轮播用 banner.BannerItem）。
 */
public class Banner {
}
