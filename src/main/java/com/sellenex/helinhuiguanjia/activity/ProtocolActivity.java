/*
 * Shows the shared titled page for 用户协议与隐私政策, with a back arrow that finishes it.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.os.Bundle;

/**
 * 用户协议与隐私政策（页面内容不在本工程中）。
 */
public class ProtocolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("用户协议与隐私政策");
    }
}
