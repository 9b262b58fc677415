/*
 * Displays the shared titled layout via showPage, headed 修改密码, with a back arrow.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.os.Bundle;

/**
 * 修改密码（页面内容不在本工程中）。
 */
public class ChangeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("修改密码");
    }
}
