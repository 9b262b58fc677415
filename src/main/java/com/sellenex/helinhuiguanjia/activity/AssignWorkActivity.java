/*
 * Displays the common titled page from BaseActivity, here headed 派工, with a back arrow.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.os.Bundle;

/**
 * 派工（页面内容不在本工程中）。
 */
public class AssignWorkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("派工");
    }
}
