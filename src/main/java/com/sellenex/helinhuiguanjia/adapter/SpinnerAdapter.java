/*
 * Feeds repair staff entries to a Spinner and shows each entry's true_name. getView and
 * getDropDownView share one binder, passing it the platform's closed-item and drop-down item
 * layouts.
 */
package com.sellenex.helinhuiguanjia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellenex.helinhuiguanjia.entity.RepairdMasterBean;

import java.util.List;

/**
 * 分配工单时的维修人员下拉框，显示 true_name。
 */
public class SpinnerAdapter extends BaseAdapter {
    private final List<RepairdMasterBean.ReturnDataBean> list;
    private final LayoutInflater inflater;

    public SpinnerAdapter(Context context, List<RepairdMasterBean.ReturnDataBean> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the spinner shows no rows instead of failing on size().
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Both platform layouts contain a TextView with id android.R.id.text1, which lets one binder
     * serve both; a recycled view only gets its text replaced.
     */
    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        if (convertView == null) {
            convertView = inflater.inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).getTrue_name());
        return convertView;
    }
}
