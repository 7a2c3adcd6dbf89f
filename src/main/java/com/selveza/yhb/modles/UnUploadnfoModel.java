/*
 * Groups offline QR database records that have not been uploaded under a name and a type. The map
 * starts empty rather than null, and name and type start as empty strings, so they can be read
 * before any setter runs.
 */
package com.selveza.yhb.modles;

import com.selveza.yhb.db.models.QrLocalOfflineDbModel;

import java.util.ArrayList;
import java.util.HashMap;

public class UnUploadnfoModel {
    private String name = "";
    private String type = "";
    /**
     * This count is stored on its own; nothing here derives it from the map's lists.
     */
    private int unUpLoadCount;
    private HashMap<String, ArrayList<QrLocalOfflineDbModel>> hashMap = new HashMap<>();
    public HashMap<String, ArrayList<QrLocalOfflineDbModel>> getHashMap() {return this.hashMap;}
    public String getName() {
        return this.name;
    }
    public String getType() {
        return this.type;
    }
    public int getUnUpLoadCount() {
        return this.unUpLoadCount;
    }
    /**
     * Replaces the whole map instance with the caller's map rather than merging into the existing
     * one.
     */
    public void setHashMap(HashMap<String, ArrayList<QrLocalOfflineDbModel>> hashMap) {this.hashMap = hashMap;}
    public void setName(String name) {
        this.name = name;
    }
    public void setType(String type) {
        this.type = type;
    }
    public void setUnUpLoadCount(int unUpLoadCount) {
        this.unUpLoadCount = unUpLoadCount;
    }
}
