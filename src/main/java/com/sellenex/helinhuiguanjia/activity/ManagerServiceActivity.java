/*
 * Displays BaseActivity's common titled page, headed 管家服务, with a back arrow.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.os.Bundle;

/**
 * 管家服务（页面内容不在本工程中）。
 */
public class ManagerServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("管家服务");
    }
}
