/*
 * Holds one page of records: a list of entries, each with a record time and the user's name, phone
 * and ID card number as strings, read and written through plain getters and setters.
 */
package com.selveza.yhb.modles;

import java.util.List;

/**
 * One page of verification records (api/v1/app/record).
 */
public class RecordListBean {
    /**
     * Null until setList is called, so readers should check for null before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * Kept as the string it was set to; nothing here parses it or checks its format.
         */
        private String recordTime;
        private String userName;
        private String userPhone;
        private String userIdCard;

        public String getRecordTime() {
            return recordTime;
        }

        public void setRecordTime(String recordTime) {
            this.recordTime = recordTime;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public String getUserIdCard() {
            return userIdCard;
        }

        public void setUserIdCard(String userIdCard) {
            this.userIdCard = userIdCard;
        }
    }
}
