/*
 * Opens the shared titled layout headed 报事 through showPage, with a back arrow.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.os.Bundle;

/**
 * 报事（页面内容不在本工程中）。
 */
public class RepairsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("报事");
    }
}
