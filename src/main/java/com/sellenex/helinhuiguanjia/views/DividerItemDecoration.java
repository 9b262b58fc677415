/*
 * Draws a one-pixel theme divider after each list item, along the bottom when orientation is 0 and
 * along the right edge for any other value. getItemOffsets reserves exactly that pixel on the same
 * side, and onDraw paints into it for each child currently attached.
 */
package com.sellenex.helinhuiguanjia.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线（android.R.attr.listDivider，1px）：orientation 0 在每项下边画横线，1 在每项右边画竖线。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int SIZE = 1;
    private final Drawable divider;
    private final int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        // A missing listDivider leaves this null: onDraw then draws nothing, but the one-pixel
        // offsets are still applied.
        divider = a.getDrawable(0);
        a.recycle();
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == 0) {
                // The line starts below the bottom margin and spans only the child's own width; a
                // bottom of 200 with margin 8 puts it on row 208.
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(child.getLeft(), top, child.getRight(), top + SIZE);
            } else {
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, child.getTop(), left + SIZE, child.getBottom());
            }
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == 0) {
            outRect.set(0, 0, 0, SIZE);
        } else {
            outRect.set(0, 0, SIZE, 0);
        }
    }
}
