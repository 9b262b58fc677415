package com.sellenex.helinhuiguanjia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellenex.helinhuiguanjia.R;
import com.sellenex.helinhuiguanjia.entity.Service;

import java.util.List;

/**
 * 服务历史列表：每行显示服务名称和日期。
 */
public class ServiceRecordAdapter extends BaseAdapter {
    private final List<Service> list;
    private final LayoutInflater inflater;

    public ServiceRecordAdapter(List<Service> list, Context context) {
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_service_record, parent, false);
        }
        Service service = list.get(position);
        ((TextView) convertView.findViewById(R.id.item_service_record_name)).setText(service.getName());
        ((TextView) convertView.findViewById(R.id.item_service_record_date)).setText(service.getDate());
        return convertView;
    }
}
