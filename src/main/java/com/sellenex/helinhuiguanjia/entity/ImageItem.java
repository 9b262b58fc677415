/*
 * Serializable so a list of items can travel as an Intent extra; sourcePath is the file path the
 * picker grid loads.
 */
package com.sellenex.helinhuiguanjia.entity;

import java.io.Serializable;

/**
 * 相册中的一张图片，选图页以 image_list 返回。
 */
public class ImageItem implements Serializable {
    private String imageId;
    private String sourcePath;

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }
}
