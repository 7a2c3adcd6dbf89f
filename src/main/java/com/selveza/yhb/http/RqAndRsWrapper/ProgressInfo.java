/*
 * Holds the progress values of one body. id is fixed at construction, the rest are changed through
 * setters, and only id and contentLength can be read back here.
 */
package com.selveza.yhb.http.RqAndRsWrapper;

/**
 * Progress of one request or response body, shared with every ProgressListener of that body.
 */
public class ProgressInfo {
    /**
     * Tells which request or response this progress belongs to; it is final, so it stays the same
     * for the object's whole life.
     */
    private final long id;
    private long contentLength;
    private long eachBytes;
    private long currentBytes;
    private long intervalTime;
    private boolean finish;

    public ProgressInfo(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setEachBytes(long eachBytes) {
        this.eachBytes = eachBytes;
    }

    public void setCurrentBytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }
}
