package com.sellenex.helinhuiguanjia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellenex.helinhuiguanjia.R;
import com.sellenex.helinhuiguanjia.entity.Patrol;

import java.util.List;

/**
 * 巡查任务列表：每行显示标题、状态、地址和起止时间。
 */
public class PatrolRecordAdapter extends BaseAdapter {
    private final List<Patrol> list;
    private final LayoutInflater inflater;

    public PatrolRecordAdapter(List<Patrol> list, Context context) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_patrol_record, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.item_patrol_record_title);
            holder.status = (TextView) convertView.findViewById(R.id.item_patrol_record_status);
            holder.address = (TextView) convertView.findViewById(R.id.item_patrol_record_address);
            holder.time = (TextView) convertView.findViewById(R.id.item_patrol_record_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Patrol patrol = list.get(position);
        holder.title.setText(patrol.getTitle());
        holder.status.setText(patrol.getStatus());
        holder.address.setText(patrol.getAddress());
        holder.time.setText(patrol.getStart_time() + " - " + patrol.getEnd_time());
        return convertView;
    }

    static class ViewHolder {
        TextView title, status, address, time;
    }
}
