/* Stand-in for the Android-PullToRefresh library (not served by any registry): a vertical
   layout with a "正在刷新..." header above a refreshable view; pulling down while that view is
   at its top starts a refresh. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新：在 PULL_FROM_START 或 BOTH 模式下，内容在顶部时向下拖动并松手（拖动超过约 40dp）
 * 即显示“正在刷新...”并回调 onRefresh；onRefreshComplete 收起提示。
 * 这个替身不做上拉（PULL_FROM_END）刷新。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T mRefreshableView;
    private final TextView mHeader;
    private final int mTouchSlop;
    private final float mPullDistance;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mListener;
    private boolean mRefreshing;
    private boolean mPulling;
    private float mStartX;
    private float mStartY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullDistance = 40 * getResources().getDisplayMetrics().density;

        mHeader = new TextView(context);
        mHeader.setText("正在刷新...");
        mHeader.setGravity(Gravity.CENTER);
        int pad = Math.round(10 * getResources().getDisplayMetrics().density);
        mHeader.setPadding(0, pad, 0, pad);
        mHeader.setVisibility(GONE);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 做出放内容的 View。 */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 内容是否在顶部，可以开始下拉。 */
    protected abstract boolean isReadyForPullStart();

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    /** 显示刷新提示并回调 onRefresh，和用户下拉松手一样。 */
    public void setRefreshing() {
        mRefreshing = true;
        mHeader.setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    /** 刷新结束，收起提示。 */
    public void onRefreshComplete() {
        // The header disappears at once here; the library's onRefreshComplete scrolls its header
        // back out of sight instead.
        mRefreshing = false;
        mHeader.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 只接竖直向下为主的拖动，横滑留给里面的 ViewPager 等
                float dy = ev.getY() - mStartY;
                if (dy > mTouchSlop && dy > Math.abs(ev.getX() - mStartX) && isReadyForPullStart()) {
                    mPulling = true;
                }
                break;
            default:
                mPulling = false;
                break;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 没有子 View 接下这次按下时，由这里跟踪拖动
                mStartY = ev.getY();
                mPulling = isReadyForPullStart();
                return mPulling;
            case MotionEvent.ACTION_MOVE:
                // While a pull is tracked, nothing moves and the header stays hidden until
                // release; the library instead drags its header down with the finger and changes
                // the header's text once the pull is far enough to refresh.
                return mPulling;
            case MotionEvent.ACTION_UP:
                boolean pulledEnough = mPulling && ev.getY() - mStartY >= mPullDistance;
                mPulling = false;
                if (pulledEnough) {
                    setRefreshing();
                }
                return true;
            default:
                mPulling = false;
                return true;
        }
    }

    private boolean canPull() {
        return isEnabled() && !mRefreshing
                && (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH);
    }
}
