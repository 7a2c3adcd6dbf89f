/*
 * Callback contract for reporting transfer progress, and errors tagged with a numeric id.
 */
package com.selveza.yhb.http;

import com.selveza.yhb.http.RqAndRsWrapper.ProgressInfo;

public interface ProgressListener {
    public void onError(long id, Exception e);

    public void onProgress(ProgressInfo progressInfo);

}
