/*
 * The generated integer id is the only column, so each row carries nothing beyond its identity.
 */
package com.sellenex.helinhuiguanjia.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 省市数据，本地表 province；应用只会清空它。
 */
@DatabaseTable(tableName = "province")
public class Province {
    @DatabaseField(generatedId = true)
    private int id;
}
