/*
 * Holds entry and appointment statistics: today's entries, total entries, total appointments, and
 * a list of per-day rows, each with a date string and that day's entry and appointment counts.
 */
package com.selveza.yhb.modles;

import java.util.List;

public class StatisticBean {

    /**
     * The three int totals default to 0 when not set.
     */
    private int todayEnter;
    private int totalEnter;
    private int totalAppointment;
    /**
     * list is null until setList is called.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public int getTodayEnter() {
        return todayEnter;
    }

    public int getTotalAppointment() {
        return totalAppointment;
    }

    public int getTotalEnter() {
        return totalEnter;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setTodayEnter(int todayEnter) {
        this.todayEnter = todayEnter;
    }

    public void setTotalAppointment(int totalAppointment) {
        this.totalAppointment = totalAppointment;
    }

    public void setTotalEnter(int totalEnter) {
        this.totalEnter = totalEnter;
    }

    public static class ListBean {

        private String date;
        private int enter;
        private int appointment;

        /**
         * Declaring the three-argument constructor removes Java's implicit no-argument one, so
         * this empty constructor keeps new ListBean() available. Removing it breaks any code or
         * reflective library that creates rows without arguments.
         */
        public ListBean() {
        }

        /**
         * For example, new ListBean(d, 12, 20) gives a row for date d with 12 entries and 20
         * appointments.
         */
        public ListBean(String date, int enter, int appointment) {
            this.date = date;
            this.enter = enter;
            this.appointment = appointment;
        }

        public int getAppointment() {
            return appointment;
        }

        public String getDate() {
            return date;
        }

        public int getEnter() {
            return enter;
        }

        public void setAppointment(int appointment) {
            this.appointment = appointment;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setEnter(int enter) {
            this.enter = enter;
        }
    }
}
