/*
 * Wraps one client TCP connection to a server: connect opens the socket with a two-second timeout
 * and buffers its streams, sent writes and flushes bytes, and the receive methods read
 * fixed-length replies under per-call read timeouts. Background readers (FileThread,
 * BmpReceiveThread) copy incoming bytes into the public buffers byterecvmessage and byterecvbmp
 * and report progress through readfileflag and readbmpflag, which callers poll. stop sets
 * allstopflag, which those readers check before each read. A relay thread forwards framed messages
 * from this socket to a second socket. The public methods lock the service, but the reader threads
 * use the shared fields and socket without that lock.
 */
package com.solsatec.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.channels.Selector;
import java.nio.charset.Charset;

public class TcpDataService {
    private boolean switchFlag = true;
    private BroadcastReceiver receiver;
    private Charset charset = Charset.forName("UTF-8");
    private Charset charset2 = Charset.forName("ASCII");
    private Selector selector = null;
    public String recvfilename;
    public String recvmessage = ""; //表示接收的数据信息
    /**
     * Text-mode buffer filled by FileThread when content_flag is 1; copies are clamped to its 1024
     * bytes, so later bytes are dropped from it.
     */
    public byte[] byterecvmessage = new byte[1024];
    /**
     * Image buffer of 40 * 1024 = 40960 bytes, filled by FileThread with content_flag 2 and by
     * BmpReceiveThread with contentFlag 2; bytes past its end are dropped.
     */
    public byte[] byterecvbmp = new byte[1024 * 40];

    /**
     * FileThread status: connect resets it to 0; after each read attempt it becomes 1; end of
     * stream or a socket error sets 2, and 2 is not overwritten by later finally blocks.
     */
    public int readfileflag = 0;
    /**
     * Stays 0 from connect until BmpReceiveThread stops for any reason (stop request, end of
     * stream, timeout or error), then becomes 1.
     */
    public int readbmpflag = 0;
    /**
     * Set by stop and cleared by connect; readers test it only at the top of their loops, so a
     * reader already blocked in read sees it only after that read returns.
     */
    private int allstopflag = 0;


    private Socket socketin = null;
    private BufferedInputStream isall = null;
    private BufferedOutputStream osall = null;

    /**
     * Relay run flag: middlethread sets it to 1, stopMiddleThread to 0; the relay loop checks it
     * only between frames.
     */
    private int MiddleThreadflag = 1;

    // 服务器地址
    SocketAddress remoteAddr;

    private SharedPreferences systemPreference;

    public static String fromEncodedUnicode(char[] chars, int start, int length) {
        char[] out = new char[length];
        char curchar;
        int end = start + length;
        int offset = 0;
        for (int i = start; i < end; i++) {
            curchar = chars[i];
            if (curchar == '\\') {
                curchar = chars[++i];
                if (curchar == 'u') {
                    int value = 0;
                    for (int j = 0; j < 4; j++) {
                        curchar = chars[++i];
                        switch (curchar) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                // Each hex digit shifts the value left four bits: 0, 0, 4, e give
                                // 0x4E = 78, the char 'N'.
                                value = (value << 4) + curchar - '0';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                value = (value << 4) + 10 + curchar - 'a';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + curchar - 'A';
                                break;
                            default:
                                // Any of the four chars outside 0-9, a-f, A-F aborts the whole
                                // decode.
                                throw new IllegalArgumentException("Malformed \\uxxxx encoding.");
                        }

                    }
                    out[offset++] = (char) value;
                } else {
                    // Letters other than t, r, n, f, such as a quote, fall through unchanged and
                    // are written as the literal char.
                    if (curchar == 't')
                        curchar = '\t';
                    else if (curchar == 'r')
                        curchar = '\r';
                    else if (curchar == 'n')
                        curchar = '\n';
                    else if (curchar == 'f')
                        curchar = '\f';
                    out[offset++] = curchar;
                }
            } else
                out[offset++] = curchar;
        }
        // offset counts chars written, which is below length whenever escapes were present.
        return new String(out, 0, offset);
    }

    /**
     * The context is not stored; every field keeps its declared initial value.
     */
    public TcpDataService(Context context) {

    }

    /**
     * Closes the input stream, the output stream and the socket in that order, skipping nulls; the
     * first exception stops the sequence and is only printed. Several threads call this on the
     * same socket, and closing an already closed socket has no further effect.
     */
    private void close_socket(Socket s, BufferedInputStream is,
                              BufferedOutputStream os) {
        try {

            if (is != null) {
                System.out.println("is isnot null");
                is.close();
            }
            if (os != null) {
                System.out.println("os isnot null");
                os.close();
            }
            if (s != null) {
                System.out.println("s isnot null");
                s.close();
            }
            System.out.println("获得数据线程：释放结束");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns 1 once the TCP connection is open and both streams are buffered, or 0 on any
     * IOException, including an unresolvable host or a connect timeout. It also clears the status
     * flags so readers of the new connection start at 0.
     */
    public synchronized int connect(String strip, int port) {
        try {
            Log.e("ERROR", "Socket connecting, IP:" + strip + ", port:" + port);
            readfileflag = 0;
            readbmpflag = 0;
            allstopflag = 0;

            // Streams of an earlier connection are not this socket's.
            isall = null;
            // Clearing both streams first lets the catch block tell whether stream setup on this
            // socket had started before the failure.
            osall = null;
            socketin = new Socket();
            remoteAddr = new InetSocketAddress(strip, port);
            // The 2 * 1000 ms timeout covers only establishing the connection; each receive method
            // sets its own read timeout.
            socketin.connect(remoteAddr, 2 * 1000);

            // Streams are assigned only after a successful connect, so in the catch they are
            // non-null only when getting a stream failed afterwards.
            isall = new BufferedInputStream(socketin.getInputStream());
            osall = new BufferedOutputStream(socketin.getOutputStream());

            return 1;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("ERROR", "Socket connect failure.");
            try {

                if (isall != null) {
                    System.out.println("is is not null");
                    socketin.shutdownInput();
                    isall.close();
                }
                if (osall != null) {
                    System.out.println("os is not null");
                    socketin.shutdownOutput();
                    osall.close();
                }
                if (socketin != null) {
                    System.out.println("s is not null");
                    socketin.close();
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            return 0;
        }
    }

    /**
     * Writes the first len bytes of msg and flushes at once. Returns 0 both after a successful
     * write and when no streams exist yet, so 0 alone does not prove bytes were sent; any
     * exception returns -1.
     */
    public synchronized int sent(byte[] msg, int len) {
        try {
            if (osall != null) {
                osall.write(msg, 0, len);
                osall.flush();
                writeFile("sent socket pass 1");
                Log.e("Test", "Pass tcp send Here 31.");
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            writeFile("sent socket pass 2");
            return -1;
        }
    }

    /**
     * Closing the socket makes a read blocked in another thread fail with SocketException, so
     * readers end without waiting out their timeouts. The stream fields are not cleared, so a
     * later sent fails with -1.
     */
    public synchronized void stop() {
        close_socket(socketin, isall, osall);
        allstopflag = 1;
    }

    public synchronized void revthread() {
        new Thread(new StreamThread(socketin, 1)).start();
    }

    /**
     * The reading runs on the thread FileThread's constructor starts; content_flag 1 gathers text
     * into byterecvmessage and recvmessage, 2 gathers bytes into byterecvbmp.
     */
    public synchronized void revfilethread(int content_flag) {
        new Thread(new FileThread(socketin, content_flag)).start();
    }

    /**
     * BmpReceiveThread starts its own worker in its constructor, as FileThread does.
     */
    public synchronized void revbmpthread(int content_flag) {
        new Thread(new BmpReceiveThread(socketin, content_flag)).start();
    }

    public synchronized void middlethread(Socket othersocket) {
        // Setting the flag before starting keeps an earlier stopMiddleThread from stopping the new
        // relay at once.
        MiddleThreadflag = 1;
        // Frames read from this service's socket are forwarded to othersocket.
        new Thread(new MiddleRelayThread(socketin, othersocket, 1)).start();
    }

    public synchronized void stopMiddleThread() {
        // Clearing the flag ends the relay at its next loop check; closing this socket also breaks
        // a read the relay is blocked in, and the relay then closes both sockets.
        MiddleThreadflag = 0;
        close_socket(socketin, isall, osall);
    }

    /**
     * Reads up to lenth bytes in at most three reads, each with a 2 s timeout. It returns as soon
     * as lenth bytes arrived or the first byte is 2; otherwise, after three reads, it returns what
     * arrived with the rest left zero. Any exception sets byte 0 to -1, so a first data byte of
     * 0xFF looks the same to the caller. Example: lenth 10, reads of 4 then 6 bytes return after
     * the second read.
     */
    public synchronized byte[] receive(int lenth) {
        int len = 0;
        int templen = 0;
        byte[] byterecvmsg = new byte[lenth];
        byte[] revbyte = new byte[lenth];
        try {
            for (int i = 0; i < 3; i++) {
                writeFile("receive socket pass 1");
                if (isall != null) {
                    writeFile("receive socket pass 2");
                    socketin.setSoTimeout(2000);
                    writeFile("receive socket pass 3");
                    // The request shrinks by what has already arrived, so the buffer cannot be
                    // overfilled by a normal read.
                    len = isall.read(revbyte, 0, lenth - templen);// revbyte为收到的数据
                    for (int j = 0; j < len; j++) {
                        byterecvmsg[templen + j] = revbyte[j];
                    }
                    templen += len;
                    if (templen >= lenth)
                        return byterecvmsg;

                    // A first byte of 2 ends the wait early even when fewer than lenth bytes have
                    // arrived.
                    if (byterecvmsg[0] == 2)
                        return byterecvmsg;
                    else {
                        writeFile("receive socket pass 4");
                    }
                }
                writeFile("receive socket pass 5");
            }

        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            byterecvmsg[0] = -1;
            writeFile("receive socket error:" + e.getStackTrace().toString());
        } catch (NegativeArraySizeException e) {
            e.printStackTrace();
            byterecvmsg[0] = -1;
            writeFile("receive socket error:" + e.getStackTrace().toString());
        } catch (IOException e) {
            e.printStackTrace();
            byterecvmsg[0] = -1;
            writeFile("receive socket error:" + e.getStackTrace().toString());
        } catch (Exception e) {
            e.printStackTrace();
            byterecvmsg[0] = -1;
            writeFile("receive socket error:" + e.getStackTrace().toString());
        }
        return byterecvmsg;
    }


    /**
     * Fills the caller's array (shadowing the field of the same name) and returns the number of
     * bytes received, or -1. lenth outside 1..3000 is rejected before any read. Up to three reads
     * are made, each with an 8 s timeout; it returns early once lenth bytes arrived or the first
     * byte is 2. Example: lenth 19, reads of 2 then 17 bytes return 19 after the second read.
     */
    public synchronized int receivebackint(byte[] byterecvmessage, int lenth) {
        int received_temp = 0;
        if ((lenth <= 0) || (lenth > 3000)) {
            return -1;
        }
        byte[] revbyte = new byte[lenth];
        int len = 0;
        int templen = 0;
        try {
            for (int i = 0; i < 3; i++) {
                writeFile("receive socket pass receivebackint 1 lenth=" + lenth);
                if (isall != null) {
                    writeFile("receive socket pass  receivebackint 2");
                    socketin.setSoTimeout(8000);
                    writeFile("receive socket pass receivebackint 3");
                    // Each read is capped by both the bytes still wanted and the room left in the
                    // array, so a short array limits the result instead of overflowing it; once
                    // the array is full, reads ask for 0 bytes and return 0.
                    len = isall.read(revbyte, 0, Math.min(lenth - templen,
                            byterecvmessage.length - templen));// revbyte为收到的数据
                    writeFile("receive socket pass receivebackint 3 revlen=" + len);
                    // End of stream: the bytes received so far are the count.
                    if (len < 0)
                        break;
                    writeFile("receive socket pass receivebackint 3 templen=" + templen);
                    for (int j = 0; j < len; j++) {
                        byterecvmessage[templen + j] = revbyte[j];
                    }
                    writeFile("receive socket pass receivebackint 4.0");
                    templen += len;
                    writeFile("receive socket pass receivebackint 4.1");
                    // Returns the count as soon as the requested length is reached, before the
                    // first-byte check.
                    if (templen >= lenth)
                        return templen;
                    if (byterecvmessage[0] == 2) {
                        return templen;
                    } else {
                        writeFile("receive socket pass receivebackint 4.2");
                    }
                }
                writeFile("receive socket pass receivebackint 5");
            }

        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            revbyte[0] = -1;
            // Any exception, including a read timeout, makes the result -1 even if part of the
            // reply was already copied into the caller's array.
            received_temp = -1;
            writeFile("receive socket receivebackint error:" + e.getStackTrace().toString());
        } catch (NegativeArraySizeException e) {
            e.printStackTrace();
            revbyte[0] = -1;
            received_temp = -1;
            writeFile("receive socket receivebackint error:" + e.getStackTrace().toString());
        } catch (IOException e) {
            e.printStackTrace();
            revbyte[0] = -1;
            received_temp = -1;
            writeFile("receive socket receivebackint error:" + e.getStackTrace().toString());
        } catch (Exception e) {
            e.printStackTrace();
            revbyte[0] = -1;
            received_temp = -1;
            writeFile("receive socket error:" + e.getStackTrace().toString());
        }
        // received_temp is still 0 only when no exception occurred, so the byte count stands; an
        // empty reply also returns 0.
        if (received_temp == 0)
            received_temp = templen;
        return received_temp;
    }


    /**
     * Makes one read of up to temp.length bytes with a 2 s timeout. Returns the bytes read, 0 when
     * no stream exists, and -1 both at end of stream and on any exception, since len keeps its
     * initial -1, so callers cannot tell a timeout from a closed peer.
     */
    public synchronized int receivebyte(byte[] temp) {
        int len = -1;
        try {
            if (isall != null) {
                socketin.setSoTimeout(2000);
                len = isall.read(temp);// temp为收到的数据
            } else
                len = 0;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (NegativeArraySizeException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return len;
    }

    private class StreamThread extends Thread {

        public StreamThread(Socket s, int param) {
            try {
                new BufferedInputStream(s.getInputStream());
                new BufferedOutputStream(s.getOutputStream());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public void run() {
        }

        public void stopit() {
        }

    }

    /**
     * Background reader that gathers every chunk from the socket into the shared buffers until the
     * peer closes, a 10 s silence passes, an error occurs, or stop or stopit is called.
     */
    public class FileThread extends Thread {

        private Socket socket = null;
        private BufferedInputStream is = null;
        private BufferedOutputStream os = null;

        private int sendmessageflag = 0;

        private int content_flag = 0;

        /**
         * Cleared by stopit; checked only at the top of the loop.
         */
        private int flag = 1;

        /**
         * Builds new buffered streams on the socket, so bytes already held in isall's buffer by
         * earlier receive calls are not seen here. If getting the streams fails, no worker starts
         * and readfileflag is left as it was.
         */
        public FileThread(Socket s, int contentflag) {
            // 测试
            writeFile("FileThread 1");
            content_flag = contentflag;
            socket = s;
            try {
                is = new BufferedInputStream(socket.getInputStream());
                os = new BufferedOutputStream(socket.getOutputStream());

                new Thread() {
                    @Override
                    public void run() {
                        runthread();
                    }
                }.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * offset is the running fill position shared by both content modes; each chunk is at most
         * 1024 bytes.
         */
        public void runthread() {
            int offset = 0;
            byte[] temp = new byte[1024];
            int readLen;


            writeFile("FileThread 2.0");
            while (flag == 1) {
                writeFile("FileThread 2.1");
                // A stop request leaves before the try, so the finally below does not run and
                // readfileflag is left unchanged.
                if (allstopflag == 1) {
                    writeFile("FileThread 2.2");
                    break;
                }

                try {
                    // InterruptedIOException covers SocketTimeoutException, so 10 s without data
                    // ends this reader through the first catch.
                    socket.setSoTimeout(10000);
                    writeFile("FileThread 2");
                    readLen = is.read(temp);
                    Log.e("Test", "Pass Here temp0=" + readLen);
                    writeFile("FileThread Pass Here temp0=" + readLen);
                    // End of stream closes the connection and reports 2.
                    if (readLen < 0) {
                        close_socket(socket, is, os);
                        Log.e("Test", "Pass Here 20");
                        Log.e("Test", "Pass Here 21");
                        writeFile("FileThread 3");
                        readfileflag = 2;
                        break;
                    }
                    writeFile("FileThread Pass Here content_flag=" + content_flag);
                    if (content_flag == 1) {
                        // Clamps the copy to the room left: with offset 1000 and readLen 100 only
                        // 24 bytes are copied and offset reaches 1024; later chunks copy 0.
                        int revnum = Math.min(readLen, byterecvmessage.length - offset);
                        System.arraycopy(temp, 0, byterecvmessage, offset,
                                revnum);
                        // Decodes the whole chunk, not just the clamped part, as little-endian
                        // UTF-16 without a byte-order mark; a chunk with an odd byte count, or a
                        // char split between two chunks, does not decode to the sent text.
                        String recvstr = new String(temp, 0, readLen,
                                "UnicodeLittleUnmarked");
                        offset += revnum;
                        Log.e("Test", "Pass Here recvstr=" + recvstr);
                        Log.e("Test", "当前JVM的默认字符集：="
                                + Charset.defaultCharset());
                        // connect does not reset recvmessage, so text keeps accumulating across
                        // chunks and connections and is not limited by the 1024-byte buffer.
                        recvmessage = recvmessage + recvstr;
                        writeFile("FileThread 4 recvmessage=" + recvmessage);
                    }
                    if (content_flag == 2) {
                        int revnum = Math.min(readLen, byterecvbmp.length - offset);
                        System.arraycopy(temp, 0, byterecvbmp, offset, revnum);
                        offset += revnum;
                    }

                } catch (InterruptedIOException e) {
                    // A timeout reports 1, the same value set after a normal read, then closes the
                    // connection.
                    readfileflag = 1;
                    writeFile("FileThread 5");
                    Log.e("ERROR",
                            "test here OD TcpSocketAnalyze receive run 5 1 nnnnnn");
                    e.printStackTrace();
                    close_socket(socket, is, os);
                    break;
                } catch (SocketException e) {
                    e.printStackTrace();
                    close_socket(socket, is, os);
                    readfileflag = 2;
                    writeFile("FileThread 6");
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                    close_socket(socket, is, os);
                    readfileflag = 2;
                    writeFile("FileThread 7");
                    break;
                } finally {
                    // An end or error (2) set above stands.
                    if (readfileflag != 2) {
                        // After each normal read this sets 1, so a poller sees 1 both while data
                        // flows and after a timeout.
                        readfileflag = 1;
                    }
                    writeFile("FileThread 8");
                }
            }

        }

        /**
         * Takes effect only at the next loop check, after any pending read returns or times out.
         */
        public void stopit() {
            flag = 0;
        }
    }

    /**
     * Background reader like FileThread, but it keeps only image bytes and signals every kind of
     * exit through readbmpflag = 1.
     */
    private class BmpReceiveThread extends Thread {

        private Socket socket = null;
        private BufferedInputStream is = null;
        private BufferedOutputStream os = null;
        private int flag = 1;
        private int contentFlag = 0;

        public BmpReceiveThread(Socket s, int content) {
            contentFlag = content;
            socket = s;
            try {
                is = new BufferedInputStream(socket.getInputStream());
                os = new BufferedOutputStream(socket.getOutputStream());
                try {
                    is = new BufferedInputStream(socket.getInputStream());
                    os = new BufferedOutputStream(socket.getOutputStream());

                    // The worker thread is started here; the thread object revbmpthread starts
                    // runs nothing of its own.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            runthread();
                        }
                    };
                    thread.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Only contentFlag 2 stores data; with any other value chunks are read and dropped until
         * the stream ends. The count in offset is written only to the log hook, not to a field.
         */
        public void runthread() {
            int offset = 0;
            byte[] temp = new byte[1024];
            int readLen;
            while (flag == 1) {
                {
                    // On a stop request the socket is not closed here, since stop has already
                    // closed it.
                    if (allstopflag == 1) {
                        writeFile("BmpThread 1");
                        readbmpflag = 1;

                        break;
                    }
                    try {
                        // A 10 s gap between chunks ends reception through the
                        // InterruptedIOException catch.
                        socket.setSoTimeout(10000);
                        writeFile("BmpThread 2");
                        readLen = is.read(temp);
                        Log.e("Test", "Pass Here temp0=" + readLen);
                        if (readLen < 0) {
                            writeFile("BmpThread 3");
                            close_socket(socket, is, os);
                            Log.e("Test", "Pass Here 21");
                            readbmpflag = 1;
                            break;
                        } else {
                            if (contentFlag == 2) {
                                // Same clamping as FileThread: bytes beyond the 40960-byte buffer
                                // are dropped.
                                int revnum = Math.min(readLen, byterecvbmp.length - offset);
                                System.arraycopy(temp, 0, byterecvbmp, offset,
                                        revnum);
                                offset += revnum;
                                writeFile("BmpThread 8 recvnum=" + offset);
                            }

                        }
                    } catch (InterruptedIOException e) {
                        Log.e("ERROR",
                                "test here OD TcpSocketAnalyze receive run 5 1 nnnnnn");
                        e.printStackTrace();
                        close_socket(socket, is, os);
                        readbmpflag = 1;
                        writeFile("BmpThread 5");
                        break;
                    } catch (SocketException e) {
                        e.printStackTrace();
                        close_socket(socket, is, os);
                        readbmpflag = 1;
                        writeFile("BmpThread 6");
                        break;
                    } catch (IOException e) {
                        e.printStackTrace();
                        close_socket(socket, is, os);
                        readbmpflag = 1;
                        writeFile("BmpThread 7");
                        break;
                    }
                }
            }

        }

        public void stopit() {
            flag = 0;
        }

    }

    /**
     * Forwards framed messages from socket to othersocket. A first byte 1 or 2 opens a 65-byte
     * frame that is forwarded, after which both sockets close and the relay ends. A first byte 0
     * is followed by a second byte: 3 or 4 forwards those 2 bytes, 1 or 2 reads 17 more and
     * forwards 19; other values are dropped. The relay also ends on end of stream, a 5 s timeout,
     * an I/O error or a cleared MiddleThreadflag.
     */
    private class MiddleRelayThread extends Thread {

        private Socket socket = null;
        private BufferedInputStream is = null;
        private BufferedOutputStream os = null;
        private Socket othersocket = null;
        private BufferedInputStream otheris = null;
        private BufferedOutputStream os_ = null;

        public MiddleRelayThread(Socket s, Socket other, int datatype) {
            socket = s;
            othersocket = other;
            try {
                is = new BufferedInputStream(socket.getInputStream());
                os = new BufferedOutputStream(socket.getOutputStream());

                otheris = new BufferedInputStream(othersocket
                        .getInputStream());
                os_ = new BufferedOutputStream(othersocket
                        .getOutputStream());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public void run() {
            // 65 bytes holds the largest frame: one type byte plus 64 payload bytes.
            byte[] revbyte = new byte[65];
            int recvnum = 0;
            boolean countineflag = true;
            while ((countineflag == true) && (MiddleThreadflag == 1)) {
                {
                    try {
                        socket.setSoTimeout(5000);
                        // A read of one byte starts each frame; 5 s without a byte ends the relay
                        // through the InterruptedIOException catch.
                        if (is.read(revbyte, 0, 1) < 0) {
                            countineflag = false;
                            close_socket(socket, is, os);
                            close_socket(othersocket, otheris, os_);
                        } else {
                            if ((revbyte[0] == 1) || (revbyte[0] == 2)) {
                                // 读取剩余的64字节后转发给另一端
                                for (int i = 0; i < 64; ) {
                                    int revlen = is.read(revbyte, i + 1, 64 - i);
                                    i += revlen;
                                    // -1 is added to i before this check, but the loop breaks at
                                    // once, so the bad index is never used.
                                    if (revlen < 0) {
                                        recvnum = -1;
                                        break;
                                    }
                                }
                                if (recvnum == -1) {
                                    countineflag = false;
                                    close_socket(socket, is, os);
                                    close_socket(othersocket,
                                            otheris, os_);
                                    break;
                                }
                                // The whole 65-byte frame is forwarded in one write, then flushed.
                                os_.write(revbyte, 0, 65);
                                os_.flush();
                                try {
                                    // Waits 50 ms after the flush, then closes both ends.
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                countineflag = false;
                                close_socket(socket, is, os);
                                close_socket(othersocket, otheris,
                                        os_);
                                break;
                            } else if (revbyte[0] == 0) {
                                // Short frames: the second byte selects their length.
                                if (is.read(revbyte, 1, 1) < 0) {
                                    countineflag = false;
                                    close_socket(socket, is, os);
                                    close_socket(othersocket, otheris,
                                            os_);
                                } else {
                                    if ((revbyte[1] == 3) || (revbyte[1] == 4)) {
                                        os_.write(revbyte, 0, 2);
                                        os_.flush();
                                    } else if ((revbyte[1] == 1)
                                            || (revbyte[1] == 2)) {
                                        // The 17 bytes go to indexes 2..18 after the two header
                                        // bytes, giving 2 + 17 = 19 forwarded bytes.
                                        for (int i = 0; i < 17; ) {
                                            int revlen = is.read(revbyte,
                                                    i + 2, 17 - i);
                                            i += revlen;
                                            if (revlen < 0) {
                                                recvnum = -1;
                                                break;
                                            }
                                        }
                                        if (recvnum == -1) {
                                            countineflag = false;
                                            close_socket(socket, is,
                                                    os);
                                            close_socket(othersocket,
                                                    otheris, os_);
                                            break;
                                        }
                                        os_.write(revbyte, 0, 19);
                                        os_.flush();
                                    }
                                }
                            }
                        }
                    } catch (InterruptedIOException e) {
                        // Exceptions close only this side here; the closes after the loop also
                        // close othersocket.
                        Log.e("ERROR",
                                "test here OD TcpSocketAnalyze receive run 5 1");
                        countineflag = false;
                        e.printStackTrace();
                        close_socket(socket, is, os);
                    } catch (SocketException e) {
                        countineflag = false;
                        e.printStackTrace();
                        close_socket(socket, is, os);
                    } catch (IOException e) {
                        countineflag = false;
                        e.printStackTrace();
                        close_socket(socket, is, os);
                    }
                }
            }
            // Runs on every exit from the loop, so sockets already closed in a branch are closed
            // again, which has no further effect.
            close_socket(socket, is, os);
            close_socket(othersocket, otheris, os_);
        }

        public void stopit() {

        }
    }

    private void writeFile(String eventName) {
    }
}
