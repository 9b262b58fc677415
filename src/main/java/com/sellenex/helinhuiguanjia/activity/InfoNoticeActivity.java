/*
 * Opens the shared page layout headed 系统通知, with a back arrow that finishes the activity.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.os.Bundle;

/**
 * 系统通知（页面内容不在本工程中）。
 */
public class InfoNoticeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("系统通知");
    }
}
