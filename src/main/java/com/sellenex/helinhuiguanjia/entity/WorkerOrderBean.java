package com.sellenex.helinhuiguanjia.entity;

/**
 * 工单列表应答；推送接收器只声明了它的 ReturnDataBean 类型的字段。
 */
public class WorkerOrderBean {
    /** 一条工单 */
    public static class ReturnDataBean {
    }
}
