/*
 * Reports soft keyboard changes by watching its own height: onSizeChanged compares the old and new
 * heights and calls the registered listener, skipping the first layout, where oldh is 0.
 */
package com.sellenex.helinhuiguanjia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根布局：从高度变化判断软键盘弹出（-3）或收起（-2）。
 */
public class InputMethodLayout extends RelativeLayout {
    private onKeyboardsChangeListener listener;

    public InputMethodLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardStateListener(onKeyboardsChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener == null || oldh <= 0) {
            return;
        }
        // A drop from 1600 to 1000 is 600, more than 1600/4 = 400, so -3; growing back to 1600 is
        // 600, more than 400, so -2; a 100-pixel change reports nothing.
        if (oldh - h > oldh / 4) {
            // 高度缩小超过 1/4：软键盘弹出
            listener.onKeyBoardStateChange(-3);
        } else if (h - oldh > h / 4) {
            // 高度恢复：软键盘收起
            listener.onKeyBoardStateChange(-2);
        }
    }

    /** 软键盘状态回调 */
    public interface onKeyboardsChangeListener {
        void onKeyBoardStateChange(int state);
    }
}
