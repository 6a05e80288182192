/*
 * Read-only page of search results: size and pages as ints plus a list of Records. Records carries
 * id, title, source, creation time and image path, the same fields as MebaseDate, yet the two
 * types cannot be swapped without converting even though their shapes agree.
 */
package com.dalvovio.common.beans;

import java.util.List;

//搜索结果
public class SearchDate {
    private int size;
    private int pages;
    private List<Records> records;

    public int getSize() {
        return size;
    }

    public int getPages() {
        return pages;
    }

    public List<Records> getRecords() {
        return records;
    }

    public static class Records {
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
}
