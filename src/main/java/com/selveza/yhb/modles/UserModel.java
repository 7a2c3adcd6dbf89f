/*
 * Holds the signed-in user's name, token, tour id, tour name and device id, all as strings. It is
 * Serializable, so the whole object can go through Java serialization. Every field is null until
 * its setter runs.
 */
package com.selveza.yhb.modles;

import java.io.Serializable;

public class UserModel implements Serializable {
    private String username;
    private String token;
    private String tour_id;
    private String tour_name;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    /**
     * Declared after its accessors; the methods above may still use it because Java resolves
     * fields across the whole class body.
     */
    private String device_id;
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTour_id() {
        return tour_id;
    }

    public void setTour_id(String tour_id) {
        this.tour_id = tour_id;
    }

    public String getTour_name() {
        return tour_name;
    }

    public void setTour_name(String tour_name) {
        this.tour_name = tour_name;
    }
}
