/*
 * Displays the common BaseActivity page titled 工单详情, with a back arrow to go back.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.os.Bundle;

/**
 * 工单详情（页面内容不在本工程中）。
 */
public class WorkInformation1 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("工单详情");
    }
}
