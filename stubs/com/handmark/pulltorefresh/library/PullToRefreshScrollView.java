/* Stand-in for the Android-PullToRefresh library (not served by any registry): pull-to-refresh
   around a ScrollView that holds the children given in XML. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可下拉刷新的 ScrollView。布局文件里写在它里面的子 View 会被移进内部的 ScrollView
 * （多于一个时先包进一个竖直的 LinearLayout）。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> children = new ArrayList<>();
        // 0 是刷新提示，1 是 ScrollView，之后是布局文件里的子 View
        for (int i = 2; i < getChildCount(); i++) {
            children.add(getChildAt(i));
        }
        if (children.isEmpty()) {
            return;
        }
        for (View child : children) {
            removeView(child);
        }
        if (children.size() == 1) {
            mRefreshableView.addView(children.get(0));
        } else {
            // Only this stub wraps several XML children in a vertical LinearLayout; the library
            // passes each XML child straight to its ScrollView, which accepts only one direct
            // child.
            LinearLayout content = new LinearLayout(getContext());
            content.setOrientation(LinearLayout.VERTICAL);
            for (View child : children) {
                content.addView(child);
            }
            mRefreshableView.addView(content, new ScrollView.LayoutParams(
                    ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.WRAP_CONTENT));
        }
    }
}
