/*
 * Drives a barcode scanner through RskApi: Open powers it and starts one polling thread, Start and
 * Stop resume or pause that thread around the native scan session, and Close ends both. The thread
 * reads up to 1000 bytes at a time, decodes them and posts each result to a Handler, which calls
 * the listener on the Handler's thread. Open must come before Start, Stop or Close.
 */
package com.jallelin.api;

import android.os.Handler;
import android.os.Message;

import java.io.UnsupportedEncodingException;

public class Scanner {
	private static Scanner sInstance = null;
	/**
	 * 0 decodes results as UTF-8; any other value decodes them as GB2312.
	 */
	private int mMode = 0;
	private ScannerResult mOnScanResult;
	private ScanThread mThread;

	public interface ScannerResult {
		public void onGetResult(String result);
	}

	/**
	 * Close clears sInstance, so the next call here builds a new instance.
	 */
	public static Scanner getInstance() {
		if (sInstance == null) {
			sInstance = new Scanner();
			return sInstance;
		}
		return sInstance;
	}

	class ScanThread extends Thread {
		/**
		 * Starts true, so a new thread waits in onThreadWait until the first Start.
		 */
		private volatile boolean isPause = true;
		private boolean isClose = false;

		public void setClose(boolean isClose) {
			this.isClose = isClose;
		}

		public boolean isClose() {
			return isClose;
		}

		public synchronized void onThreadPause() {
			isPause = true;
		}

		public synchronized void onThreadResume() {
			isPause = false;
			this.notify();
		}

		/**
		 * Clearing the pause and notifying wakes a thread blocked in wait so it sees isClose; the
		 * interrupt also ends a 10 ms sleep through InterruptedException.
		 */
		public synchronized void closeThread() {
			try {
				setClose(true);
				isPause = false;
				this.notify();
				this.interrupt();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void run() {
			try {
				String strBarCodeResult = "";
				byte[] recBytes = new byte[1000];
				while (!isClose && !Thread.currentThread().isInterrupted()) {
					if (!isPause) {
						// Returns the number of bytes read; zero or less means no data yet and
						// leads to the 10 ms sleep below.
						int recLen = RskApi.ScannerRead(recBytes, 1000);
						if (recLen > 0) {
							// 忽略单字节的控制字符
							if (recLen == 1) {
								// For example, a lone 0x0D is dropped and scanning stays active,
								// since the loop continues without pausing.
								if (recBytes[0] < 0x14) {
									continue;
								}
							}
							try {
								if (mMode == 0)
									strBarCodeResult = new String(recBytes, 0,
											recLen, "UTF-8");
								else
									strBarCodeResult = new String(recBytes, 0,
											recLen, "GB2312");
							} catch (UnsupportedEncodingException e) {
							}
							if (mOnScanResult != null) {
								Message msg = new Message();
								msg.what = 1;
								msg.obj = strBarCodeResult;
								myHandler.sendMessage(msg);
							}
							// Pauses after each result, so every Start delivers at most one
							// barcode. The thread pauses itself, as Close may have cleared mThread.
							onThreadPause();
							RskApi.ScannerStop();
						} else {
							Thread.sleep(10);
						}
					} else {
						onThreadWait();
					}
				}
			} catch (InterruptedException e) {
				System.out.println("Exiting by Exception");
			}
		}

		private void onThreadWait() {
			try {
				synchronized (this) {
					// A Start that came after the loop read the flag has already cleared it.
					while (isPause) {
						this.wait();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public Scanner() {

	}

	public int Open() {
		int open = RskApi.ScannerOpenPower();
		// The thread is created once per instance; a repeated Open only powers the scanner again
		// and returns that code.
		if (mThread == null) {
			mThread = new ScanThread();
			mThread.start();
		}
		return open;
	}

	public void SetCodeMode(int mode) {
		mMode = mode;
	}

	/**
	 * 扫描枪串口设置
	 * 
	 * @param com
	 *            [in] 串口号
	 * @return 设置失败为返回失败代码，其他：成功
	 */
	public int SetPort(int com) {
		return RskApi.ScannerSetPort(com);
	}

	/**
	 * 扫描条码前的准备
	 * 
	 * @return 0：成功，其他：失败
	 */
	public int Start() {
		// mThread exists only after Open.
		mThread.onThreadResume();
		return RskApi.ScannerStart();
	}

	/**
	 * 扫描条码完毕，恢复
	 * 
	 * @return
	 */
	public int Stop() {
		mThread.onThreadPause();
		return RskApi.ScannerStop();
	}

	/**
	 * 关闭扫描枪电源
	 * 
	 * @return
	 */
	public int Close() {
		// 结束扫描
		RskApi.ScannerStop();
		// 结束线程
		mThread.closeThread();
		mThread = null;
		sInstance = null;
		return RskApi.ScannerClosePower();
	}

	public void SetOnScanResultListener(ScannerResult oListener) {
		mOnScanResult = oListener;
	}

	/**
	 * Built with no Looper argument, the Handler binds to the thread that constructs the Scanner,
	 * so that thread needs a Looper and runs every listener call.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// 回调扫描结果
				mOnScanResult.onGetResult((String) msg.obj);
				break;
			}
			super.handleMessage(msg);
		};
	};

}
