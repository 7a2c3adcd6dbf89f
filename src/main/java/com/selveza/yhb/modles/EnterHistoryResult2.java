package com.selveza.yhb.modles;

import java.util.List;

/**
 * One page of entry history (api/v2/record).
 */
public class EnterHistoryResult2 {
    private List<EnterHistoryItemResult> list;

    public List<EnterHistoryItemResult> getList() {
        return list;
    }

    public void setList(List<EnterHistoryItemResult> list) {
        this.list = list;
    }

    /**
     * One entry. date (yyyy-MM-dd) groups the entries and count is that day's total; time is the
     * entry time in epoch milliseconds. first/last are set on the client to mark the ends of a
     * day's group. Newer entries sort first.
     */
    public static class EnterHistoryItemResult implements Comparable<EnterHistoryItemResult> {
        private String date;
        private int count;
        private String name;
        private String phone;
        private String type;
        private long time;
        private boolean first;
        private boolean last;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public boolean isFirst() {
            return first;
        }

        public void setFirst(boolean first) {
            this.first = first;
        }

        public boolean isLast() {
            return last;
        }

        public void setLast(boolean last) {
            this.last = last;
        }

        @Override
        public int compareTo(EnterHistoryItemResult other) {
            return Long.compare(other.time, time);
        }
    }
}
