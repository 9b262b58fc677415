/*
 * Tabs extending this get the hosting MainActivity, a preferences helper and an inflater once
 * attached. The header and popup methods forward to the same-named MainActivity methods with the
 * arguments unchanged.
 */
package com.sellenex.helinhuiguanjia.fragment;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.sellenex.helinhuiguanjia.Utils.SharePreferenceUtil;
import com.sellenex.helinhuiguanjia.activity.MainActivity;

/**
 * 主页面各标签的基类；标题栏和弹窗交给所在的 MainActivity。
 */
public class BaseFragment extends Fragment {

    public MainActivity activity;
    public SharePreferenceUtil SpUtil;
    public LayoutInflater mInflater;
    public Dialog menuWindow;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other activity;
        // these fields stay null until onAttach runs.
        activity = (MainActivity) context;
        SpUtil = new SharePreferenceUtil(context);
        mInflater = LayoutInflater.from(context);
    }

    public void showPopwindow(View view) {
        activity.showPopwindow1(view);
        // Copied after showPopwindow1 returns, so it picks up whatever menuWindows holds at that
        // point.
        menuWindow = activity.menuWindows;
    }

    public void setLeftImageView(View header, int res, View.OnClickListener listener, boolean show) {
        activity.setLeftImageView(header, res, listener, show);
    }

    public void setRightImageView(View header, int res, View.OnClickListener listener, boolean show) {
        activity.setRightImageView(header, res, listener, show);
    }

    public void setMiddleTextview(View header, String text) {
        activity.setMiddleTextview(header, text);
    }

    public void setMiddleImage(View header, int res) {
        activity.setMiddleImage(header, res);
    }

    public void setMiddleLinLayout(View header, View.OnClickListener listener, boolean show) {
        activity.setMiddleLinLayout(header, listener, show);
    }
}
