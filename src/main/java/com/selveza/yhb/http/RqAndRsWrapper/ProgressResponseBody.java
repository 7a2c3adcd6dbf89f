/*
 * Wraps an OkHttp response body so reads from it report download progress to listeners through a
 * handler. source() builds the counting source once and caches it, so every caller reads through
 * the same counters. Each read adds its bytes. A report is posted per listener when intervalMs has
 * passed, when the end of the stream is hit, or when the count reaches the content length. All
 * listeners share one ProgressInfo, refilled by each runnable before its callback. Read failures
 * go to onError on the reading thread before being rethrown.
 */
package com.selveza.yhb.http.RqAndRsWrapper;

import android.os.Handler;

import com.selveza.yhb.http.ProgressListener;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    protected Handler handler;
    protected final ProgressListener[] listeners;
    protected int intervalMs;//每个chunk最小的读取时间。
    protected final ProgressInfo progressInfo;
    //实际的待包装响应体
    protected final ResponseBody responseBody;
    //包装完成的BufferedSource
    private BufferedSource bufferedSource;

    public ProgressResponseBody(Handler handler, ResponseBody responseBody, List<ProgressListener> listeners, int intervalMs) {
        this.responseBody = responseBody;
        this.listeners = listeners.toArray(new ProgressListener[listeners.size()]);
        this.handler = handler;
        this.intervalMs = intervalMs;
        progressInfo = new ProgressInfo(System.currentTimeMillis());
    }

    /**
     * 重写调用实际的响应体的contentLength
     */
    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    /**
     * 重写调用实际的响应体的contentType
     */
    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    /**
     * 重写进行包装source
     */
    @Override
    public BufferedSource source() {
        // Creating the wrapper only once matters: a second wrapper would restart the counters and
        // split the progress.
        if (null == bufferedSource) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    /**
     * 重写进行read读取的方法，可以监听读取进度
     */
    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {

            private long totalBytes = 0;//当前读取字节长度
            // Starting at 0 means the first read compares against the elapsed time since boot, so
            // it reports at once and that value is its interval.
            private long lastUpdateTime = 0;
            private long bytesSinceUpdate = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = 0;
                try {
                    bytesRead = super.read(sink, byteCount);
                } catch (IOException e) {
                    e.printStackTrace();
                    // onError回调
                    for (int i = 0; i < listeners.length; i++) {
                        listeners[i].onError(progressInfo.getId(), e);
                    }
                    throw e;
                }
                // A length of 0 counts as unknown and is queried again on each read; -1, for an
                // unknown length, is kept.
                if (progressInfo.getContentLength() == 0) {//避免重复调用contentLength()
                    progressInfo.setContentLength(contentLength());
                }
                // A result of -1 marks end of stream and adds nothing to the counters.
                totalBytes += bytesRead != -1 ? bytesRead : 0;
                bytesSinceUpdate += bytesRead != -1 ? bytesRead : 0;
                if (listeners != null) {
                    long now = android.os.SystemClock.elapsedRealtime();
                    // The end-of-stream read always reports, so listeners get a last callback even
                    // when the length is unknown.
                    if (now - lastUpdateTime >= intervalMs || bytesRead == -1 || totalBytes == progressInfo.getContentLength()) {
                        final long bytes = bytesSinceUpdate;
                        final long totalBytes_fina = totalBytes;
                        final long intervalMs_fina = now - lastUpdateTime;
                        final long readBytes_fina = bytesRead;
                        for (int i = 0; i < listeners.length; i++) {
                            final ProgressListener listener = listeners[i];
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // On the final report eachBytes is -1 instead of the bytes
                                    // read since the last report.
                                    progressInfo.setEachBytes(readBytes_fina != -1 ? bytes : -1);//本次间隔内读取的字节数
                                    progressInfo.setCurrentBytes(totalBytes_fina);
                                    progressInfo.setIntervalTime(intervalMs_fina);//本次进度已用时间
                                    // Example: a 500-byte body finishes only on the -1 read with a
                                    // total of 500; with length -1, finish stays false.
                                    progressInfo.setFinish(readBytes_fina == -1 && totalBytes_fina == progressInfo.getContentLength());
                                    listener.onProgress(progressInfo);
                                }
                            });
                        }
                        lastUpdateTime = now;
                        bytesSinceUpdate = 0;
                    }
                }
                return bytesRead;
            }
        };
    }
}
