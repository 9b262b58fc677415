/*
 * Uses showPage to open the shared layout titled 业主审核, with a back arrow to close.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.os.Bundle;

/**
 * 业主审核（页面内容不在本工程中）。
 */
public class OwnerAuditActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("业主审核");
    }
}
