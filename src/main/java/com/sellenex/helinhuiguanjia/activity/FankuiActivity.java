/*
 * Displays the shared titled page from BaseActivity, here 意见反馈, with a back arrow.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.os.Bundle;

/**
 * 意见反馈（页面内容不在本工程中）。
 */
public class FankuiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("意见反馈");
    }
}
