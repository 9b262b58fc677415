/*
 * Shows the common titled layout via showPage with the title 收费标准 and a back arrow.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.os.Bundle;

/**
 * 收费标准（页面内容不在本工程中）。
 */
public class FeeScaleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("收费标准");
    }
}
