package com.sellenex.helinhuiguanjia.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 通知记录，本地表 notify；应用只会清空它。
 */
@DatabaseTable(tableName = "notify")
public class Notify {
    @DatabaseField(generatedId = true)
    private int id;
}
