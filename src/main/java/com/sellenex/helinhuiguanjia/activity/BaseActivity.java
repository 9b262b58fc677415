package com.sellenex.helinhuiguanjia.activity;

import android.view.View;

import com.sellenex.helinhuiguanjia.R;

/**
 * 普通页面的基类。
 */
public class BaseActivity extends BaseActivity2 {

    /**
     * 只有标题和返回箭头的页面
     */
    protected void showPage(String title) {
        setContentView(R.layout.page_main);
        View header = findViewById(R.id.page_main_header);
        setMiddleTextview(header, title);
        setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, true);
    }
}
