/*
 * Passes the page title to showPage from BaseActivity after the base onCreate runs; it adds no
 * views or state of its own.
 */
package com.sellenex.helinhuiguanjia.lingling.activity;

import android.os.Bundle;

import com.sellenex.helinhuiguanjia.activity.BaseActivity;

/**
 * 扫码开门（页面内容不在本工程中）。
 */
public class LLKActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("扫码开门");
    }
}
