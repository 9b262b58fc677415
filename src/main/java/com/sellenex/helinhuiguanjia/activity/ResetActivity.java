/*
 * Displays the common page from BaseActivity titled 找回密码, with a back arrow to leave.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.os.Bundle;

/**
 * 找回密码（页面内容不在本工程中）。
 */
public class ResetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("找回密码");
    }
}
