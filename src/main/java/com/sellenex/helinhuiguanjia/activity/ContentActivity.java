/*
 * Opens BaseActivity's shared layout titled 巡查内容, with a back arrow that closes it.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.os.Bundle;

/**
 * 巡查内容（页面内容不在本工程中）。
 */
public class ContentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("巡查内容");
    }
}
