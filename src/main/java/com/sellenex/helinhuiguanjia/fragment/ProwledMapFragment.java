/*
 * Inflates fragment_prowled_map and keeps no state.
 */
package com.sellenex.helinhuiguanjia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellenex.helinhuiguanjia.R;

/**
 * 巡查的第二个标签页（巡查地图）：只显示一行文字。
 */
public class ProwledMapFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_prowled_map, container, false);
    }
}
