/*
 * Opens BaseActivity's common titled page as 查询, with a back arrow to return.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.os.Bundle;

/**
 * 查询（页面内容不在本工程中）。
 */
public class SearchInformationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("查询");
    }
}
