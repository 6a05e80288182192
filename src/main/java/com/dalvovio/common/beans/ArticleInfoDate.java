/*
 * Read-only bean for a single article's title, subtitle, author, source, creation time and body
 * content, all kept as strings and exposed only through getters.
 */
package com.dalvovio.common.beans;

//文章详情
public class ArticleInfoDate {
    private String title;
    private String subTitle;
    private String author;
    private String source;
    private String createTime;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getAuthor() {
        return author;
    }

    public String getSource() {
        return source;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }
}
