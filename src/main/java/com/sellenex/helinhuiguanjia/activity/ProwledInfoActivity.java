/*
 * Opens the common BaseActivity layout headed 巡查详情, with a back arrow to return.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.os.Bundle;

/**
 * 巡查详情（页面内容不在本工程中）。
 */
public class ProwledInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("巡查详情");
    }
}
