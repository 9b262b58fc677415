/*
 * Gives each grid cell a one-pixel gap on its right and bottom and paints the theme's list divider
 * into those gaps, so neighbouring cells are split by a line. The drawable is read once in the
 * constructor and reused for every attached child on each draw.
 */
package com.sellenex.helinhuiguanjia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格分割线：每个格子的右边和下边各画一条 1px 的系统分割线（android.R.attr.listDivider）。
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private static final int SIZE = 1;
    private final Drawable divider;

    public DividerGridItemDecoration(Context context) {
        // If the theme has no listDivider the drawable is null; onDraw then paints nothing, while
        // getItemOffsets still reserves the gaps.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Edges are taken outside the child's margins so the lines land in the reserved gap: a
            // child with right 100 and no margin gets its vertical line over pixel column 100, and
            // its bottom line runs one pixel further, to 101.
            int left = child.getLeft() - params.leftMargin;
            int top = child.getTop() - params.topMargin;
            int right = child.getRight() + params.rightMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            // 下边线（含右下角）
            divider.setBounds(left, bottom, right + SIZE, bottom + SIZE);
            divider.draw(c);
            // 右边线
            divider.setBounds(right, top, right + SIZE, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, SIZE, SIZE);
    }
}
