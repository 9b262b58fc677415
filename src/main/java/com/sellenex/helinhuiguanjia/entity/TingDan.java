/*
 * The generated integer id is the only column, so each row carries nothing beyond its identity.
 */
package com.sellenex.helinhuiguanjia.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 听单（语音工单）记录，本地表 ting_dan；应用只会清空它。
 */
@DatabaseTable(tableName = "ting_dan")
public class TingDan {
    @DatabaseField(generatedId = true)
    private int id;
}
