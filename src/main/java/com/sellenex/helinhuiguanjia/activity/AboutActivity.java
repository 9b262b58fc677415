/*
 * Opens the shared titled page from BaseActivity.showPage with a back arrow that finishes it.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.os.Bundle;

/**
 * 关于我们（页面内容不在本工程中）。
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("关于我们");
    }
}
