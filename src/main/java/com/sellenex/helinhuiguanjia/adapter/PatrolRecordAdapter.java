/*
 * Binds a list of Patrol items to item_patrol_record rows through ArrayAdapter, writing the title,
 * status, address and a start-to-end time into four TextViews.
 */
package com.sellenex.helinhuiguanjia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sellenex.helinhuiguanjia.R;
import com.sellenex.helinhuiguanjia.entity.Patrol;

import java.util.List;

/**
 * 巡查任务列表：每行显示标题、状态、地址和起止时间。
 */
public class PatrolRecordAdapter extends ArrayAdapter<Patrol> {

    public PatrolRecordAdapter(List<Patrol> list, Context context) {
        super(context, R.layout.item_patrol_record, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a new view is inflated only when convertView is null, and all four
        // fields are rewritten on every call so no stale text remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_patrol_record, parent, false);
        }
        // The time line joins the two values as "start - end", e.g. 08:00 and 10:00 give "08:00 -
        // 10:00"; a null value shows as the text null.
        Patrol patrol = getItem(position);
        ((TextView) convertView.findViewById(R.id.item_patrol_record_title)).setText(patrol.getTitle());
        ((TextView) convertView.findViewById(R.id.item_patrol_record_status)).setText(patrol.getStatus());
        ((TextView) convertView.findViewById(R.id.item_patrol_record_address)).setText(patrol.getAddress());
        ((TextView) convertView.findViewById(R.id.item_patrol_record_time)).setText(patrol.getStart_time() + " - " + patrol.getEnd_time());
        return convertView;
    }
}
