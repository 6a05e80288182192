/*
 * Read-only member profile with string fields for the avatar URL, names, phone, workplace and job,
 * and two ints, isUfs and sex. Unset ints read as 0 and unset strings as null, so 0 cannot be told
 * apart from a missing value.
 */
package com.dalvovio.common.beans;

//会员信息
public class UserInfoDate {
    private String headUrl;
    private int isUfs;
    private String nickname;
    private String jobUnitName;
    private String phone;
    private String name;
    private String workUnit;
    private int sex;
    private String jobName;

    public String getHeadUrl() {
        return headUrl;
    }

    public int getIsUfs() {
        return isUfs;
    }

    public String getNickname() {
        return nickname;
    }

    public String getJobUnitName() {
        return jobUnitName;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public String getWorkUnit() {
        return workUnit;
    }

    public int getSex() {
        return sex;
    }

    public String getJobName() {
        return jobName;
    }
}
