/*
 * Base for the app's pages. Its onCreate fills shared fields: the context, the application, two
 * preference wrappers and a loading dialog. Subclasses can use these fields after calling
 * super.onCreate. showPage sets the page_main layout and wires its header title and back arrow.
 * The setLeft, setRight and setMiddle methods each find one view inside a given header and set its
 * image, text, click listener or visibility. show and dismiss toggle the loading dialog, and
 * showPopwindow1 wraps any view in a styled Dialog kept in menuWindows.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellenex.helinhuiguanjia.R;
import com.sellenex.helinhuiguanjia.Utils.DialogUtils;
import com.sellenex.helinhuiguanjia.Utils.SharePreferenceUtil;
import com.sellenex.helinhuiguanjia.httptools.AppcationHome;
import com.sellenex.helinhuiguanjia.view.MyDialog;

/**
 * 页面基类：公共字段、加载框、弹窗和标题栏（layout/header）的设置方法。
 */
public class BaseActivity extends FragmentActivity {

    public Context context;
    public AppcationHome myapp;
    public SharePreferenceUtil SpUtil;
    public SharePreferenceUtil Scache;
    public MyDialog dialog;
    public Dialog menuWindows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        myapp = AppcationHome.getInstance();
        // SpUtil uses the shared mlgj file while Scache uses a separate mlgj_cache file, so
        // clearing one leaves the other untouched.
        SpUtil = new SharePreferenceUtil(this);
        Scache = new SharePreferenceUtil(this, "mlgj_cache");
        // show() and dismiss() use this dialog, so calling them before super.onCreate has run
        // would fail on a null field.
        dialog = DialogUtils.GetDialog(this);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * 以对话框弹出 view，之后可用 menuWindows 再次显示或关闭
     */
    public void showPopwindow1(View view) {
        // Each call builds a new Dialog and overwrites menuWindows, so only the most recent popup
        // can be reached through the field.
        menuWindows = new Dialog(this, R.style.dialog);
        menuWindows.setContentView(view);
        menuWindows.show();
    }

    /**
     * 只有标题和返回箭头的页面
     */
    protected void showPage(String title) {
        setContentView(R.layout.page_main);
        View header = findViewById(R.id.page_main_header);
        setMiddleTextview(header, title);
        // The back arrow goes into header_left1, not header_left, and its click finishes the
        // activity to return to the previous page.
        setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, true);
    }

    public void setLeftImageView(View header, int res, View.OnClickListener listener, boolean show) {
        setImage(header, R.id.header_left, res, listener, show);
    }

    public void setLeftImageView1(View header, int res, View.OnClickListener listener, boolean show) {
        setImage(header, R.id.header_left1, res, listener, show);
    }

    public void setRightImageView(View header, int res, View.OnClickListener listener, boolean show) {
        setImage(header, R.id.header_right, res, listener, show);
    }

    public void setMiddleTextview(View header, String text) {
        ((TextView) header.findViewById(R.id.header_title)).setText(text);
    }

    public void setMiddleImage(View header, int res) {
        ImageView iv = (ImageView) header.findViewById(R.id.header_middle_iv);
        iv.setImageResource(res);
        iv.setVisibility(View.VISIBLE);
    }

    /**
     * 标题可点击；show 时在标题旁显示下拉箭头
     */
    public void setMiddleLinLayout(View header, View.OnClickListener listener, boolean show) {
        header.findViewById(R.id.header_middle).setOnClickListener(listener);
        if (show) {
            setMiddleImage(header, R.drawable.xia);
        }
    }

    /**
     * Shared by the three image setters: show false hides the view with GONE so it takes no space,
     * although the image and listener are still set.
     */
    private void setImage(View header, int id, int res, View.OnClickListener listener, boolean show) {
        ImageView iv = (ImageView) header.findViewById(id);
        iv.setImageResource(res);
        iv.setOnClickListener(listener);
        iv.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
