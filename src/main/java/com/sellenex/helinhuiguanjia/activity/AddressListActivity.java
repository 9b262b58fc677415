/*
 * Shows BaseActivity's common page layout with this title and a back arrow that closes it.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.os.Bundle;

/**
 * 通讯录（页面内容不在本工程中）。
 */
public class AddressListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("通讯录");
    }
}
