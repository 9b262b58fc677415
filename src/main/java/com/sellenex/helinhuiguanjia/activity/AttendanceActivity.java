package com.sellenex.helinhuiguanjia.activity;

import android.os.Bundle;

/**
 * 考勤（页面内容不在本工程中）。
 */
public class AttendanceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("考勤");
    }
}
