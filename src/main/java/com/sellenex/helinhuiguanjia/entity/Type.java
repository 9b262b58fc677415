/*
 * Holds a decoded preview Bitmap beside its File; the file can be set here but not read back.
 */
package com.sellenex.helinhuiguanjia.entity;

import android.graphics.Bitmap;

import java.io.File;

/**
 * 巡查页的一张照片：预览用的位图和对应的文件。
 */
public class Type {
    private Bitmap bm;
    private File file;

    public Bitmap getBm() {
        return bm;
    }

    public void setBm(Bitmap bm) {
        this.bm = bm;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
