/*
 * Single response type shared by several channel views: top-level id, name, paging counts and
 * optional cover, source and area, plus lists of articles, banners, courses, experts and videos. A
 * reply fills only the parts it carries, and every other field keeps its Java default, so lists
 * may be null and ints 0. Only Article and RedBook implement Serializable; Children is the item
 * type of DictDate's list.
 */
package com.dalvovio.common.beans;

import java.io.Serializable;
import java.util.List;

//频道：栏目树、栏目内容、专家信息共用
public class ChannelIndextreeDate {
    private String id;
    private String name;
    /**
     * isStyle is the only field with a setter, so it is the one value callers can change after the
     * object is built.
     */
    private int isStyle;
    private int showSize;
    /**
     * Paging counts; an int left unset reads as 0, so a caller cannot tell a missing value from a
     * real zero.
     */
    private int pages;
    private int total;
    /**
     * No list getter replaces null with an empty list, so callers must check for null before
     * iterating.
     */
    private List<Article> articleList;
    private List<Banner> bannerList;
    private List<RedBook> redBookList;
    private List<Person> personList;
    private List<ViodDate> videoList;
    private String coverImage;
    private String source;
    private String area;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIsStyle() {
        return isStyle;
    }

    public void setIsStyle(int isStyle) {
        this.isStyle = isStyle;
    }

    public int getShowSize() {
        return showSize;
    }

    public int getPages() {
        return pages;
    }

    public int getTotal() {
        return total;
    }

    public List<Article> getArticleList() {
        return articleList;
    }

    public List<Banner> getBannerList() {
        return bannerList;
    }

    public List<RedBook> getRedBookList() {
        return redBookList;
    }

    public List<Person> getPersonList() {
        return personList;
    }

    public List<ViodDate> getVideoList() {
        return videoList;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getSource() {
        return source;
    }

    public String getArea() {
        return area;
    }

    //文章
    public static class Article implements Serializable {
        /**
         * Article is Serializable so an item can be passed between screens as a Serializable
         * extra; like RedBook, its fields must stay serializable types.
         */
        private String id;
        private String title;
        private String subTitle;
        private String source;
        private String author;
        private String createTime;
        private String imagePath;
        /**
         * Read through getHasChildren and false when unset.
         */
        private boolean hasChildren;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getSource() {
            return source;
        }

        public String getAuthor() {
            return author;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getImagePath() {
            return imagePath;
        }

        public boolean getHasChildren() {
            return hasChildren;
        }
    }

    //课程
    public static class RedBook implements Serializable {
        private String id;
        private String title;
        private String author;
        private String source;
        private String teacherIntroduction;
        private String imagePath;
        private boolean hasChildren;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getSource() {
            return source;
        }

        public String getTeacherIntroduction() {
            return teacherIntroduction;
        }

        public String getImagePath() {
            return imagePath;
        }

        public boolean getHasChildren() {
            return hasChildren;
        }
    }

    //轮播图
    public static class Banner {
        /**
         * Banner, Person and Children do not implement Serializable, so as they stand they cannot
         * travel as Serializable extras.
         */
        private String imagePath;
        private String ccode;
        private String url;
        private String ext;

        public String getImagePath() {
            return imagePath;
        }

        public String getCcode() {
            return ccode;
        }

        public String getUrl() {
            return url;
        }

        public String getExt() {
            return ext;
        }
    }

    //专家
    public static class Person {
        private String id;
        private String title;
        private String source;
        private String author;
        private String coverImage;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSource() {
            return source;
        }

        public String getAuthor() {
            return author;
        }

        public String getCoverImage() {
            return coverImage;
        }
    }

    //字典项
    public static class Children {
        /**
         * Name and code pair used as the element type of DictDate.getChildren.
         */
        private String name;
        private String code;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }
}
