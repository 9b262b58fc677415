/*
 * Binds a list of Service items to item_service_record rows through ArrayAdapter, showing each
 * service's name and date.
 */
package com.sellenex.helinhuiguanjia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sellenex.helinhuiguanjia.R;
import com.sellenex.helinhuiguanjia.entity.Service;

import java.util.List;

/**
 * 服务历史列表：每行显示服务名称和日期。
 */
public class ServiceRecordAdapter extends ArrayAdapter<Service> {

    public ServiceRecordAdapter(List<Service> list, Context context) {
        super(context, R.layout.item_service_record, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row view is inflated only when none is offered for reuse; both TextViews are set on
        // every call, so a recycled row shows the new item.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_service_record, parent, false);
        }
        Service service = getItem(position);
        ((TextView) convertView.findViewById(R.id.item_service_record_name)).setText(service.getName());
        ((TextView) convertView.findViewById(R.id.item_service_record_date)).setText(service.getDate());
        return convertView;
    }
}
