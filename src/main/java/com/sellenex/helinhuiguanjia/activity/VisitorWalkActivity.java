/*
 * Shows the shared titled layout headed 访客通行, with a back arrow that closes the activity.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.os.Bundle;

/**
 * 访客通行（页面内容不在本工程中）。
 */
public class VisitorWalkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("访客通行");
    }
}
