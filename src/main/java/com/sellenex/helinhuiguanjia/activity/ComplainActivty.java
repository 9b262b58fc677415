/*
 * Shows the shared titled page as 咨询 when the stored complainandconsult value is "consult", and as
 * 投诉 otherwise, including when the value is absent.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.os.Bundle;

/**
 * 投诉或咨询工单（页面内容不在本工程中）；首页写入的 complainandconsult 决定是哪一种。
 */
public class ComplainActivty extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("consult".equals(SpUtil.getString("complainandconsult", "")) ? "咨询" : "投诉");
    }
}
