/*
 * Uses showPage to display the common page headed 选择单元, with a back arrow to leave.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.os.Bundle;

/**
 * 选择单元（页面内容不在本工程中）。
 */
public class ElementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("选择单元");
    }
}
