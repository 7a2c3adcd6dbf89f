/*
 * Plain holder for one summary entry: a title, a type and two counters, unUpLoadCount and
 * todayEnterCount, read and written only through getters and setters.
 */
package com.selveza.yhb.modles;

public class MainCountInfoModel {

    /**
     * title and type start as "" rather than null, so their getters return a non-null string
     * unless a setter is passed null. The two counters start at 0.
     */
    private String title="";
    private String type="";
    private int unUpLoadCount;
    private int todayEnterCount;

    public String getTitle() {
        return title;
    }

    public int getTodayEnterCount() {
        return todayEnterCount;
    }

    public String getType() {
        return type;
    }

    public int getUnUpLoadCount() {
        return unUpLoadCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTodayEnterCount(int todayEnterCount) {
        this.todayEnterCount = todayEnterCount;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnUpLoadCount(int unUpLoadCount) {
        this.unUpLoadCount = unUpLoadCount;
    }
}
