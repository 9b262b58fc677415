/*
 * Loading dialog whose content is the my_dialog layout; the constructor inflates it and keeps the
 * progress bar, image and text views, so callers can show, hide and relabel them afterwards.
 */
package com.sellenex.helinhuiguanjia.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sellenex.helinhuiguanjia.R;

/**
 * 加载框：一个进度圈、一张图片和一行文字。
 */
public class MyDialog extends Dialog {
    private ProgressBar progressBar;
    private ImageView imageView;
    private TextView textView;

    public MyDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        setContentView(R.layout.my_dialog);
        // The casts assume the layout holds views of these types under these ids; a view of
        // another type there fails with a ClassCastException while the dialog is being built.
        progressBar = (ProgressBar) findViewById(R.id.my_dialog_progress);
        imageView = (ImageView) findViewById(R.id.my_dialog_image);
        textView = (TextView) findViewById(R.id.my_dialog_text);
    }

    /** 进度圈的可见性（View.VISIBLE / GONE ...） */
    public void setPVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    /** 图片的可见性 */
    public void setIVisibility(int visibility) {
        imageView.setVisibility(visibility);
    }

    /** 提示文字 */
    public void setDText(String text) {
        textView.setText(text);
    }
}
