package com.sellenex.helinhuiguanjia.entity;

/**
 * 一条工作记录；推送接收器只用它作列表的元素类型。
 */
public class Work {
}
