/*
 * Read-only list item with id, title, source, creation time and image path, the same field set as
 * SearchDate.Records but a separate type.
 */
package com.dalvovio.common.beans;

//收藏、评论
public class MebaseDate {
    private String id;
    private String title;
    private String source;
    private String createTime;
    private String imagePath;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getImagePath() {
        return imagePath;
    }
}
