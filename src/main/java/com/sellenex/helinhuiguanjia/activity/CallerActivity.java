/*
 * Shows the common BaseActivity page titled 访客, with a back arrow that finishes the activity.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.os.Bundle;

/**
 * 访客（页面内容不在本工程中）。
 */
public class CallerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("访客");
    }
}
