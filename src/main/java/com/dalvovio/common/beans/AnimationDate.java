/*
 * Serializable bean with read-only fields for an image, a link and texts; title is read through
 * getTltle, its only accessor.
 */
package com.dalvovio.common.beans;

import java.io.Serializable;

//启动页图片
public class AnimationDate implements Serializable {
    private String imagePath;
    private String extext;
    private String url;
    private String title;
    private String ext;

    public String getImagePath() {
        return imagePath;
    }

    public String getExtext() {
        return extext;
    }

    public String getUrl() {
        return url;
    }

    public String getTltle() {
        return title;
    }

    public String getExt() {
        return ext;
    }
}
