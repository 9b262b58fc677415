/*
 * Uses showPage to show the shared layout headed 搜索, with a back arrow that finishes it.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.os.Bundle;

/**
 * 搜索（页面内容不在本工程中）。
 */
public class SearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("搜索");
    }
}
