/*
 * Wraps an OkHttp request body so the bytes it writes pass through a counting sink that reports
 * upload progress. writeTo wraps each call's sink, and each chunk that gets through updates
 * running counters. At most once per intervalMs, or when the count reaches the content length, one
 * runnable per listener is posted to the handler. All listeners share one ProgressInfo, which each
 * runnable refills just before its callback. Write failures go to onError on the writing thread
 * and are then rethrown.
 */
package com.selveza.yhb.http.RqAndRsWrapper;

import android.os.Handler;

import com.selveza.yhb.http.ProgressListener;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 带进度的请求体
 */
public class ProgressRequestBody extends RequestBody {

    protected Handler handler;
    protected final ProgressListener[] listeners;
    protected int intervalMs;//chunk的写入最小间隔时间。
    protected final ProgressInfo progressInfo;
    //实际的待包装请求体
    protected final RequestBody requestBody;

    public ProgressRequestBody(Handler handler, RequestBody requestBody, List<ProgressListener> listeners, int intervalMs) {
        this.requestBody = requestBody;
        // The listeners are copied into an array here, so listeners added to the list later are
        // never called.
        this.listeners = listeners.toArray(new ProgressListener[listeners.size()]);
        this.handler = handler;
        this.intervalMs = intervalMs;
        // One ProgressInfo serves the body's whole life; its getId() value is what every onError
        // callback receives.
        progressInfo = new ProgressInfo(System.currentTimeMillis());
    }

    @Override
    public long contentLength() {
        // A failing wrapped body is reported as length -1, which OkHttp treats as unknown; the
        // finish check in CountingSink then never matches.
        try {
            return requestBody.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each call, such as a retry or a redirect, gets a counting wrapper of its own around
        // that call's sink, with counters starting again.
        //包装完成的BufferedSink
        BufferedSink bufferedSink = Okio.buffer(new CountingSink(sink));//包装
        try {
            requestBody.writeTo(bufferedSink);
            bufferedSink.flush();//必须调用flush，否则最后一部分数据可能不会被写入
        }catch (IOException e) {
            e.printStackTrace();
            // Errors are delivered synchronously on the writing thread, not through the handler as
            // progress is.
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].onError(progressInfo.getId(), e);
            }
            throw e;
        }
    }

    /**
     * 重写进行写入的方法write，可以监听写入进度
     */
    protected final class CountingSink extends ForwardingSink {

        private long totalBytes = 0;//当前写入字节长度
        /**
         * Starting at the wrapper's creation means the first report's interval is the time since
         * this write began.
         */
        private long lastUpdateTime = android.os.SystemClock.elapsedRealtime();
        private long bytesSinceUpdate = 0;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {//重写进行写入
            try {
                super.write(source, byteCount);
            } catch (IOException e) {
                e.printStackTrace();
                for (int i = 0; i < listeners.length; i++) {
                    listeners[i].onError(progressInfo.getId(), e);
                }
                throw e;
            }
            // A length of 0 is treated as not yet known, so an empty body queries contentLength()
            // again on every write.
            if (progressInfo.getContentLength() == 0) {//避免重复调用contentLength()
                progressInfo.setContentLength(contentLength());
            }
            totalBytes += byteCount;
            bytesSinceUpdate += byteCount;
            if (listeners != null) {
                long now = android.os.SystemClock.elapsedRealtime();
                // Example with intervalMs 100: writes at 30, 80 and 130 ms after the wrapper was
                // created report nothing, nothing, then all three chunks with an interval of 130.
                // The write that reaches the content length reports regardless of time.
                if (now - lastUpdateTime >= intervalMs || totalBytes == progressInfo.getContentLength()) {
                    // Snapshots are needed because the runnables run later on the handler's thread
                    // while these counters keep changing.
                    final long bytes = bytesSinceUpdate;
                    final long totalBytes_fina = totalBytes;
                    final long time = now - lastUpdateTime;
                    for (int i = 0; i < listeners.length; i++) {
                        final ProgressListener listener = listeners[i];
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                progressInfo.setEachBytes(bytes);//本次间隔内写入的字节数
                                progressInfo.setCurrentBytes(totalBytes_fina);
                                progressInfo.setIntervalTime(time);//本次进度已用时间
                                progressInfo.setFinish(totalBytes_fina == progressInfo.getContentLength());
                                listener.onProgress(progressInfo);
                            }
                        });
                    }
                    // Resetting only when a report is made lets bytes from skipped writes add up
                    // into the next report.
                    lastUpdateTime = now;
                    bytesSinceUpdate = 0;
                }
            }
        }
    }
}
