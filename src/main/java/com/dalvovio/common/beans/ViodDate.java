/*
 * Read-only video bean, the element type of ChannelIndextreeDate's videoList, holding id, titles,
 * image, status name, a teacher introduction, url and qaUrl, all strings that stay null when not
 * assigned.
 */
package com.dalvovio.common.beans;

//视频
public class ViodDate {
    private String id;
    private String title;
    private String subTitle;
    private String imagePath;
    private String statusName;
    private String qaUrl;
    private String teacherintroduction;
    private String url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getQaUrl() {
        return qaUrl;
    }

    public String getTeacherintroduction() {
        return teacherintroduction;
    }

    public String getUrl() {
        return url;
    }
}
