/*
 * ORMLite creates and fills rows by reflection; the id is assigned on insert, and nothing here
 * sets mobile_phone.
 */
package com.sellenex.helinhuiguanjia.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 工单状态记录，本地表 order_state；记着写入它的账号手机号，换账号登录时清空。
 */
@DatabaseTable(tableName = "order_state")
public class OrderState {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String mobile_phone;

    public String getMobile_phone() {
        return mobile_phone;
    }
}
