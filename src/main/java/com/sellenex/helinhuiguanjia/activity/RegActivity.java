/*
 * Shows BaseActivity's common page titled 注册, with a back arrow that closes it.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.os.Bundle;

/**
 * 注册（页面内容不在本工程中）。
 */
public class RegActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("注册");
    }
}
