/*
 * Response envelope that fastjson fills through the setters with a status code, a message and a
 * typed data payload.
 */
package com.selveza.yhb.http;

import java.io.Serializable;

public class Result<T> implements Serializable
{

    private T data;
    private String message;
    /**
     * Stays 0 when the reply has no status, and the converter treats 0 as success.
     */
    private int status;

    public T getData() {
        return this.data;
    }

    public String getMessage() {
        return this.message;
    }

    public int getStatus() {
        return this.status;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
