/*
 * ORMLite maps each annotated field to a column of the same name; with no id field, rows cannot be
 * looked up, updated or deleted one by one, only added, listed or cleared together.
 */
package com.sellenex.helinhuiguanjia.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 当前账号绑定的小区（登录应答 my_community 的一项），存在本地表 community 中。
 */
@DatabaseTable(tableName = "community")
public class Community {
    /**
     * Ids are stored as strings, so sorting or comparing them is textual.
     */
    @DatabaseField
    private String community_id;
    @DatabaseField
    private String community_name;
    @DatabaseField
    private String property_id;
    @DatabaseField
    private String property_full_name;
    @DatabaseField
    private String city_id;

    public String getCommunity_id() {
        return community_id;
    }

    public void setCommunity_id(String community_id) {
        this.community_id = community_id;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public void setCommunity_name(String community_name) {
        this.community_name = community_name;
    }

    public String getProperty_id() {
        return property_id;
    }

    public void setProperty_id(String property_id) {
        this.property_id = property_id;
    }

    public String getProperty_full_name() {
        return property_full_name;
    }

    public void setProperty_full_name(String property_full_name) {
        this.property_full_name = property_full_name;
    }

    /**
     * city_id is stored as a column but has no getter here.
     */
    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }
}
