/*
 * Uses showPage to display the shared layout titled 抄表, with a back arrow to leave.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.os.Bundle;

/**
 * 抄表（页面内容不在本工程中）。
 */
public class AptitudeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("抄表");
    }
}
