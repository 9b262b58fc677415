/*
 * Displays the shared titled page via showPage with the title 服务 and a back arrow.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.os.Bundle;

/**
 * 服务（页面内容不在本工程中）。
 */
public class QingNianHuiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("服务");
    }
}
