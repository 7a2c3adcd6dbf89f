package com.jallelin.api;

import android.graphics.Bitmap;

import java.io.UnsupportedEncodingException;

/*
 * ICard只提供设备电源的开关，
 * ICardPicc方法提供给非接卡，
 * ICardReader方法提供给二代证，
 * ICardSam方法提供给sam卡。
 */

public class RskApi {
	static {
		// Loaded once, when the class is first initialised. Every native method in this class, and
		// every wrapper that reaches them, depends on it. If the load fails, it throws an
		// UnsatisfiedLinkError on first use of the class.
		System.loadLibrary("RskApi");
	}

	/** 库版本号 **/
	public static final String API_VERSION = "V1.2.4";
	/** 返回码：成功 **/
	public static final int ERR_SUCCESS = 0;
	public static final int FINGER_BMPSIZE = 93238;

	/** 返回当前库版本信息 **/
	public static String GetVersion() {
		// Returns the Java constant only. No native call is made, unlike R700.GetVersion, which
		// queries the module.
		return API_VERSION;
	}

	/**
	 * 将点阵数据转换为图片，宽度须为8的倍数
	 * 
	 * @param data
	 *            点阵数据
	 * @param width
	 *            图片的宽
	 * @param height
	 *            图片的高
	 * @return 图片，参数不合法时返回null
	 */
	public static Bitmap GetHexBitmap(byte[] data, int width, int height) {
		// Data is packed eight pixels per byte, so each row must be a whole number of bytes.
		if (width % 8 != 0) {
			return null;
		}
		// The array needs at least width/8 bytes per row times height; for example 16 x 10 needs 2
		// * 10 = 20 bytes. Longer arrays pass this check, and a null array throws a
		// NullPointerException instead of returning null.
		if (width / 8 * height > data.length) {
			return null;
		}
		return PublicMethod.HexToImg(data, width, height);
	}

	/**
	 * 逐行打印图片，图片宽度不超过384
	 * 
	 * @param bitmap
	 *            图片
	 * @return 0:成功 1：失败
	 */
	public static int PrintBitmap(Bitmap bitmap) {
		// A null bitmap throws here. Images wider than the limit return 1 before anything is
		// converted or sent.
		int width = bitmap.getWidth();
		// 384 is the widest row this method sends. At that width the two length bytes are 128 and
		// 1.
		if (width > 384) {
			return 1;
		}
		byte[] printImg = PublicMethod.getPrintImg(bitmap);
		// Four header bytes are followed by one data byte per column; a width of 200 gives a
		// 204-byte command.
		int cmdLen = width + 4;
		byte[] cmd = new byte[cmdLen];
		// ESC K 命令头，后跟宽度的低位和高位
		cmd[0] = 27;
		cmd[1] = 75;
		// Width is sent low byte first; 300 becomes 44 (300 % 256), then 1 (300 / 256).
		cmd[2] = (byte) (width % 256);
		cmd[3] = (byte) (width / 256);
		// Each pass copies the next width bytes of the converted image in after the header, so the
		// converted image must be a whole multiple of width bytes long.
		for (int offset = 0; offset < printImg.length; offset += width) {
			System.arraycopy(printImg, offset, cmd, 4, width);
			// The same buffer is reused for every row. Only bytes 4 onward are overwritten, so the
			// header written above stays in place.
			PrintChars(cmd, cmdLen);
			try {
				// Every row is followed by a 50 ms pause, so a 100-row image takes at least five
				// seconds.
				Thread.sleep(50L);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// The caller cancelled: the flag is kept and the rest is not printed.
				Thread.currentThread().interrupt();
				return 1;
			}
		}
		// Returns 0 once every row has been handed to PrintChars, whatever the native calls
		// reported.
		return 0;
	}

	/**
	 * 打印缓存中的图片
	 * 
	 * @return 0:成功
	 */
	public static int PrintBitmapCache() {
		// Sends the two bytes 27, 76 through the raw PrintChars path to print the image stored by
		// PrintBitmapToCache. Always returns 0, whatever the native call reports.
		PrintChars(new byte[] { 27, 76 }, 2);
		return 0;
	}

	/**
	 * 将图片写入打印机缓存，宽度不超过384，宽*高不超过96000
	 * 
	 * @param bitmap
	 *            图片
	 * @return 0:成功 其他：失败
	 */
	public static int PrintBitmapToCache(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Both limits are checked before the printer is told the size, so a rejected image sends
		// nothing.
		if (width > 384) {
			return 1;
		}
		// The pixel cap allows 384 x 250 = 96000, but not 384 x 251.
		if (width * height > 96000) {
			return 1;
		}
		// The size must be set before any data chunk. A non-zero result is returned as is, and no
		// image data follows.
		int ret = PrintSetBitmapWH(width, height);
		if (ret != 0) {
			return ret;
		}
		byte[] printImg = PublicMethod.getPrintImg(bitmap);
		int next;
		// 按每包256字节分段发送
		for (int offset = 0; offset < printImg.length; offset = next) {
			// Chunk sizes work out as, for example, 600 bytes sent as 256, 256 and 88. The first
			// chunk the printer rejects ends the loop and its code is returned.
			int chunkLen = 256;
			next = offset + 256;
			// Only the final chunk can be short. next still advances by 256, which ends the loop
			// after it.
			if (next > printImg.length) {
				chunkLen = printImg.length - offset;
			}
			// A fresh array is made for each chunk, so the native call receives exactly chunkLen
			// bytes.
			byte[] chunk = new byte[chunkLen];
			System.arraycopy(printImg, offset, chunk, 0, chunkLen);
			ret = PrintSetBitmap(chunk, chunkLen);
			if (ret != 0) {
				return ret;
			}
		}
		return 0;
	}

	/**
	 * 以GBK编码打印字符串
	 * 
	 * @param str
	 *            字符串
	 * @return 0:成功 其他：失败
	 */
	public static int PrintChars(String str) {
		// A null or empty string returns 0 without calling the printer.
		if (str != null && !str.equals("")) {
			byte[] bytes;
			try {
				// GBK is the encoding the printer expects for Chinese text. If the runtime lacks
				// it, the platform default charset is used instead.
				bytes = str.getBytes("gbk");
			} catch (UnsupportedEncodingException e) {
				bytes = str.getBytes();
			}
			// The encoded byte count is passed, not the string length. GBK takes two bytes per
			// Chinese character, so a two-character Chinese string sends 4 bytes.
			return PrintChars(bytes, bytes.length);
		}
		return 0;
	}

	/**
	 * 打印点阵数据，宽高均不超过300，宽度须为8的倍数
	 * 
	 * @param data
	 *            点阵数据
	 * @param width
	 *            图片的宽
	 * @param height
	 *            图片的高
	 * @return 0:成功 其他：失败
	 */
	static int PrintHexBitmap(byte[] data, int width, int height) {
		// This method is package-private. The 300 x 300 cap is checked first, and anything larger
		// returns 1 before the other checks run.
		if (width <= 300 && height <= 300) {
			if (width % 8 != 0) {
				return 1;
			}
			// The size rule matches GetHexBitmap; for example 24 x 5 needs 3 * 5 = 15 bytes.
			if (width / 8 * height > data.length) {
				return 1;
			}
			// The width and height must reach the printer before the data. A failure here is
			// returned before any chunk is sent.
			int ret = PrintSetBitmapWH(width, height);
			if (ret != 0) {
				return ret;
			}
			byte[] hexImg = PublicMethod.getHexImg(data, width, height);
			int next;
			// 按每包256字节分段发送
			for (int offset = 0; offset < hexImg.length; offset = next) {
				// The data goes out in 256-byte chunks with a short last one, so 700 bytes are
				// sent as 256, 256 and 188.
				int chunkLen = 256;
				next = offset + 256;
				if (next > hexImg.length) {
					chunkLen = hexImg.length - offset;
				}
				byte[] chunk = new byte[chunkLen];
				System.arraycopy(hexImg, offset, chunk, 0, chunkLen);
				int chunkRet = PrintSetBitmap(chunk, chunkLen);
				// Stops at the first chunk the printer rejects and returns its code. Earlier
				// chunks have already been sent, and the rest are not.
				if (chunkRet != 0) {
					return chunkRet;
				}
			}
			return 0;
		}
		// Also reached when either dimension exceeds 300.
		return 1;
	}

	/**
	 * 以GBK编码打印二维码
	 * 
	 * @param str
	 *            二维码字符串
	 * @return 0:成功 其他：失败
	 */
	public static int PrintQR(String str) {
		// Same rules as PrintChars(String): null or empty input returns 0, GBK is used with the
		// default charset as fallback, and the encoded byte count is passed on.
		if (str != null && !str.equals("")) {
			byte[] bytes;
			try {
				bytes = str.getBytes("gbk");
			} catch (UnsupportedEncodingException e) {
				bytes = str.getBytes();
			}
			return PrintQR(bytes, bytes.length);
		}
		return 0;
	}

	/**
	 * 
	 * 获取设备型号
	 * 
	 * @return 0:Z8 1:Z8M 2:M300/350 3:R700 使用前首先调用该函数，判断设备型号；
	 *         安卓机根据不同设备型号
	 *         ，调用对应的类（PosId.Z8、PosId.Z8M、PosId.M300/350、R700）的方法
	 *         。
	 */
	public native static int GetDevice();

	/** 指纹函数库 **/
	public native static int FingerClosePower();

	public native static int FingerOpenPower();

	/** 打印函数库 **/
	/**
	 * 设置打印初始化
	 * 
	 * <li>复位打印机
	 * 
	 * @return ERR_SUCCESS：成功
	 * @return ERR_PRINT_NOOPEN：打印功能未打开
	 */
	public native static int PrintInit();

	/**
	 * 走纸
	 * 
	 * @param n
	 *            走纸行数
	 * @return ERR_SUCCESS：成功
	 * @return ERR_PARAM：传入参数错误
	 * @return ERR_PRINT_NOOPEN：打印功能未打开
	 */
	public native static int PrintLines(byte n);

	/**
	 * 打印完一行后走纸一行
	 * 
	 * @return ERR_SUCCESS：成功
	 * @return ERR_PRINT_NOOPEN：打印功能未打开
	 */
	public native static int PrintLine();

	/**
	 * 打印串口设置，设置线程间隔时间
	 * 
	 * @param dotLine
	 *            单行打印网点列数
	 * @return ERR_SUCCESS：成功
	 * @return ERR_PRINT_NOOPEN：打印功能未打开
	 */
	public native static int PrintSetDotLine(byte dotLine);

	/**
	 * 打印网点行
	 * 
	 * @param n
	 *            <= 255
	 * @return ERR_SUCCESS：成功
	 * @return ERR_PARAM：走纸行数超过255行
	 * @return ERR_PRINT_NOOPEN：打印功能未打开
	 */
	public native static int PrintDotLines(byte n);

	/**
	 * 设置灰度
	 * 
	 * @param gray
	 * @return ERR_SUCCESS：成功
	 * @return ERR_PRINT_NOOPEN：打印功能未打开
	 */
	public native static int PrintSetGray(byte gray);

	/**
	 * 打印字符或汉字，必须要行打印指令后才会真正打印， 可与字符放大命令配合使用打印汉字或ASCII为放大一倍
	 * 
	 * @param data
	 *            字符串
	 * @param len
	 *            数据长度
	 * @return ERR_SUCCESS：成功
	 * @return ERR_PARAM：参数错误
	 * @return ERR_PRINT_NOOPEN：打印功能未打开 注意：请调用PrintChars(String str)；因为该方法末尾字符位有乱码；
	 */
	public native static int PrintChars(byte[] data, int len);

	/**
	 * 打印BMP图像，图像为二值数组，其中1表示黑点输出
	 * 
	 * @param BMP
	 *            [in]：二值数组
	 * @param len
	 *            [in]：BMP图像长度
	 * @return ERR_SUCCESS：成功
	 * @return ERR_PARAM：传入参数错误
	 * @return ERR_PRINT_NOOPEN：打印功能未打开
	 */
	public native static int PrintDotImage(byte[] BMP, int len);

	/**
	 * 打印单个条码
	 * 
	 * @param data
	 *            字符串
	 * @param len
	 *            长度
	 * @return ERR_SUCCESS：成功
	 * @return ERR_PARAM：传入参数错误
	 * @return ERR_PRINT_NOOPEN：打印功能未打开
	 */
	public native static int PrintBarcode(byte[] data, byte len);

	/**
	 * 打开打印机，设置打印机线程
	 * 
	 * @return ERR_SUCCESS：成功
	 * @return ERR_PRINT_ERROR：打印机错误，读控制模块状态失败
	 * @return ERR_PRINT_NOOPEN：打印功能未打开
	 */
	public native static int PrintOpen();

	/**
	 * 关闭打印电源
	 * 
	 * @return ERR_SUCCESS：成功
	 * @return ERR_PRINT_ERROR：打印机错误，读控制模块状态失败
	 * @return ERR_PRINT_NOOPEN：打印功能未打开
	 */
	public native static int PrintClose();

	/**
	 * 获取打印机状态,查询的是打印模块的状态
	 * 
	 * @param printErr
	 *            [out]：打印模块的状态
	 * @param len
	 *            [in/out]：打印模块的状态长度
	 * @return ERR_SUCCESS：成功
	 * @return ERR_PRINT_ERROR：打印机错误，读控制模块状态失败
	 */
	public native static int PrintStatus(byte[] printErr, int[] len);

	/**
	 * 黑mark好设置
	 * 
	 * @param blackLen
	 *            [in]：黑mark之间的纸张长度
	 * @return ERR_SUCCESS：成功
	 */
	public native static int PrintBlackSerch(byte blackLen);

	/**
	 * 黑mark寻纸
	 * 
	 * @param mode
	 *            [in]：0 回寻， 1 正寻
	 * @return ERR_SUCCESS：成功
	 * @return ERR_PARAM：传入参数错误
	 */
	public native static int PrintBlackOpen(byte mode);

	/**
	 * 黑mark宽设置
	 * 
	 * @param blackMark
	 *            [in]：黑mark宽度
	 * @return ERR_SUCCESS：成功
	 */
	public native static int PrintBlackWidth(byte blackMark);

	/**
	 * 背景打印多少行
	 * 
	 * @param n
	 *            [in]：背景打印多少行
	 * @return ERR_SUCCESS：成功
	 */
	public native static int PrintBackLines(byte n);

	/**
	 * 字符设置
	 * 
	 * @param font
	 *            [in]：字体
	 * @return ERR_SUCCESS：成功
	 * @return ERR_PRINT_NOOPEN：打印功能未打开
	 */
	public native static int PrintFontSet(byte font);

	/**
	 * 行打印
	 * 
	 * @return ERR_SUCCESS：成功
	 * @return ERR_PRINT_NOOPEN：打印功能未打开
	 */
	public native static int PrintSetLayout(byte layout);

	/**
	 * 字符放大
	 * 
	 * @param n
	 *            [in]：放大倍数
	 * @return ERR_SUCCESS：成功
	 */
	public native static int PrintFontMagnify(byte n);

	/**
	 * 汉字字符模式设置
	 * 
	 * @param cnMode
	 *            [in]：汉字字符模式
	 * @param enMode
	 *            [in]：英文字符模式
	 * @return ERR_SUCCESS：成功
	 */
	public native static int PrintSetCharMode(byte cnMode, byte enMode);

	/**
	 * 左边距
	 * 
	 * @param n
	 *            [in]：左边距
	 * @return ERR_SUCCESS：成功
	 */
	public native static int PrintSetMarginLeft(byte n);

	/**
	 * 右边距
	 * 
	 * @param n
	 *            [in]：右边距
	 * @return ERR_SUCCESS：成功
	 */
	public native static int PrintSetMarginRight(byte n);

	/**
	 * 黑mark色设置
	 * 
	 * @param n
	 *            [in]：黑mark行间距
	 * @return ERR_SUCCESS：成功
	 */
	public native static int PrintSetColor(byte n);

	/**
	 * 打印黑标数
	 * 
	 * @param num
	 *            0~10.黑标>=11为打印机内部保留
	 * @return ERR_SUCCESS：成功
	 */
	public native static int PrintSetSpeed(byte num);

	/**
	 * 打印图片前，调用该接口设置图片的宽和高
	 * 
	 * @param w
	 *            图片的宽
	 * @param h
	 *            图片的高
	 * @return 0:成功 1：失败
	 */
	public native static int PrintSetBitmapWH(int w, int h);

	/**
	 * 打印图片
	 * 
	 * @param bitmap
	 *            图片数据，大小为 （w + 31）/32 * h 个unsigned int
	 * @param len
	 *            数据区长度
	 * @return 0:成功 1：失败
	 */
	public native static int PrintSetBitmap(byte[] bitmap, int len);

	/**
	 * 设置打印条码参数
	 * 
	 * @param n
	 *            N=0~6时，表示条码类型，n=6~255 时，表示条码高度 ；
	 * @return 0:成功 1：失败
	 */
	public native static int PrintSetBarcode(byte n);

	/**
	 * 打印二维码
	 * 
	 * @param data
	 *            二维码字符串
	 * @param len
	 *            数据长度
	 * @return 0:成功 1：失败
	 */
	public native static int PrintQR(byte[] data, int len);

	/**
	 * 设置二维码宽度
	 * 
	 * @param n
	 *            单个像素的高度：宽度位宽 n = 0~7(单个像素的宽度*单个像素的高度*512)
	 * @return 0:成功 1：失败
	 */
	public native static int PrintQRWidth(int n);

	/*************************************************************************************/

	/**
	 * 身份证读卡器函数库
	 **/

	/**
	 * 寻卡，选卡
	 * 
	 * @return 返回寻卡/选卡状态。 0-成功， 1-寻卡失败， 2-选卡失败
	 */
	public native static int ICardSelect();

	/**
	 * 读证，读取身份证信息
	 * 
	 * @param icInfo
	 *            [out]，返回读出的身份证信息
	 * @param len
	 *            [in/out]，身份证信息长度
	 * @return 返回读取状态。 0-寻卡/选卡失败，未进行读证， 1-读取失败， 2-部分数据读取失败， 3-成功，返回身份证信息，
	 *         同时如果读取到了证的照片，照片信息保存在/sbin/xxx.jpg
	 */
	public native static int ICardRead(byte[] icInfo, int[] len);

	/**
	 * 读取身份证地址信息
	 * 
	 * @param address
	 *            [out]，返回读出的信息
	 * @param buf
	 *            [in/out]，信息长度
	 * @return 返回读取状态
	 */
	public native static int ICardReadAddress(byte[] address, int[] buf);

	/**
	 * 读取身份证全部信息
	 * 
	 * @param fingerData
	 *            [out]，返回读出的信息
	 * @param buf
	 *            [in/out]，信息长度
	 * @return 返回状态。 0-成功
	 */
	public native static int ICardReadAll(byte[] fingerData, int[] buf);

	/**
	 * 读取sam
	 * 
	 * @param samData
	 *            [out] 返回sam数据
	 * @return 返回寻卡/选卡状态。 0-成功， 1-寻卡失败， 2-选卡失败
	 */
	public native static int ICardReadSAM(byte[] samData, int[] buf);

	/**
	 * 设置身份证串口信息
	 * 
	 * @param com
	 *            [in] 串口号
	 * @return 0成功
	 */
	public native static int ICardSetSerial(String com);

	/**
	 * 重置SAM索引，以方便重新调用ICardGetSAM
	 * 
	 * @return 停止后为0, 其他：失败
	 */
	public native static int ICardResetSAM();

	/**
	 * 打开身份证模块电源
	 * 
	 * @return 打开成功则返回0, 其他：失败
	 */
	public native static int ICardOpenPower();

	/**
	 * 关闭身份证模块电源
	 * 
	 * @return 关闭成功返回0, 其他：失败
	 */
	public native static int ICardClosePower();

	/**
	 * 打开身份证模块端口并退出睡眠
	 * 
	 * @return 打开成功则返回0, 其他：失败
	 */
	public native static int ICardOpenPort();

	/**
	 * 身份证模块寻卡指令
	 * 
	 * @return
	 */
	public native static int ICardFind();

	/**
	 * 设备蜂鸣
	 * 
	 * @param len
	 *            ：1：短时间蜂鸣 5：长时间蜂鸣
	 * @return 0成功
	 */
	public native static int ICardBeep(byte len);

	/**
	 * 获取身份证模块版本号
	 * 
	 * @param version
	 *            [out] 版本号
	 * @param len
	 *            [out] 版本号长度
	 * @return 0成功
	 */
	public native static int ICardGetVersion(byte[] version, int[] len);

	/**
	 * 读取sam卡的信息
	 * 
	 * @return
	 */
	public native static int ICardGetSAM();

	/*************************************************************************************/

	/**
	 * "SAM卡函数库"
	 **/

	/**
	 * 复位SAM卡
	 * 
	 * @param cardSlot
	 *            [in]：1-4，对应SAM1-4卡
	 * @param retATR
	 *            [in]：返回SAM卡数据
	 * @param length
	 *            [in]：返回SAM卡数据长度
	 * @return 0成功
	 */
	public native static int IccReset(int cardSlot, byte[] retATR, int[] length);

	/**
	 * SAM卡下电
	 * 
	 * @param cardSlot
	 *            [in]：1-4，对应SAM1-4卡
	 * @return 0成功
	 */
	public native static int IccClose(int cardSlot);

	/**
	 * 判断是否已经插上SAM卡
	 * 
	 * @param cardSlot
	 *            [in]：1-4，对应SAM1-4卡
	 * @return 1-已经插上，0-未插上
	 */
	public native static int IccDetect(int cardSlot);

	/**
	 * SAM命令
	 * 
	 * @param cardSlot
	 *            [in]：1-4，对应SAM1-4卡
	 * @param icCommand
	 *            [in]：给SAM卡发送的命令
	 * @param length
	 *            [in]：给SAM卡发送的命令长度
	 * @param recv
	 *            [in]：SAM卡返回的数据
	 * @param recvLength
	 *            [in]：SAM卡返回的数据长度
	 * @return 0成功
	 */
	public native static int IccCommand(int cardSlot, byte[] icCommand,
			int length, byte[] recv, int[] recvLength);

	/**
	 * 身分证模块复位SAM卡
	 * 
	 * @param cardSlot
	 *            [in]：1-4，对应SAM1-4卡
	 * @param retATR
	 *            [in]：返回SAM卡数据
	 * @param length
	 *            [in]：返回SAM卡数据长度
	 * @return 0成功
	 */
	public native static int ICardIccReset(int cardSlot, byte[] retATR,
			int[] length);

	/**
	 * 身份证模块SAM卡下电
	 * 
	 * @param cardSlot
	 *            [in]：1-4，对应SAM1-4卡
	 * @return 0成功
	 */
	public native static int ICardIccClose(int cardSlot);

	/**
	 * 身份证模块判断是否已经插上SAM卡
	 * 
	 * @param cardSlot
	 *            [in]：1-4，对应SAM1-4卡
	 * @return 1-已经插上，0-未插上
	 */
	public native static int ICardIccDetect(int cardSlot);

	/**
	 * 身份证模块SAM命令
	 * 
	 * @param slot
	 *            [in]：1-4，对应SAM1-4卡
	 * @param icCommand
	 *            [in]：给SAM卡发送的命令
	 * @param icCommandLength
	 *            [in]：给SAM卡发送的命令长度
	 * @param recv
	 *            [in]：SAM卡返回的数据
	 * @param recvLength
	 *            [in]：SAM卡返回的数据长度
	 * @return 0成功
	 */
	public native static int ICardIccCommand(int slot, byte[] icCommand,
			int icCommandLength, byte[] recv, int[] recvLength);

	/*************************************************************************************/

	/**
	 * PiccCheck：检查密钥验证
	 * 
	 * @param ucBlock
	 *            [in]：块编号；其中Mini卡为0-19，1K卡为0-63，4K卡为0-255，UltraLight卡为0-15
	 * @param ucKeyType
	 *            [in]：密钥类型（A密钥：[0x60],B密钥:[0x61]）
	 * @param unPiccPwd
	 *            [in]：存放密钥的起始地址
	 * @param unPiccSn
	 *            [in]：存放序列号的起始地址
	 * @return 0成功
	 */
	public native static int PiccCheck(byte ucBlock, byte[] ucKeyType,
			byte[] unPiccPwd, int[] unPiccSn);

	/**
	 * 射频卡下电
	 * 
	 * @return 0成功
	 */
	public native static int PiccClose();

	/**
	 * 射频卡命令
	 * 
	 * @param icCommand
	 *            [in]：给卡发送的命令
	 * @param icCommandLength
	 *            [in]：给卡发送的命令长度
	 * @param recv
	 *            [in]：卡返回的数据
	 * @param recvLength
	 *            [in]：卡返回的数据长度
	 * @return 0成功
	 */
	public native static int PiccCommand(byte[] icCommand,
			int icCommandLength, byte[] recv, int[] recvLength);

	/**
	 * 射频卡休眠
	 * 
	 * @return 0成功
	 */
	public native static int PiccHalt();

	/**
	 * 增加修改密钥到密码箱
	 * 
	 * @param ucBlock
	 *            [in]：块号；其中Mini卡为0-19，1K卡为0-63，4K卡为0-255，UltraLight卡为0-15；
	 * @param ucKeyType
	 *            [in]：密钥类型（A密钥：[0x60],B密钥:[0x61]）
	 * @param unPiccPwd
	 *            [in]：存放密钥的起始地址
	 * @param unPiccSn
	 *            [in]：存放序列号的起始地址
	 * @param unPiccSnLength
	 *            [in]：序列号缓冲区的长度
	 * @return 0成功
	 */
	public native static int PiccM1Authority(byte ucBlock, byte ucKeyType,
			byte[] unPiccPwd, byte[] unPiccSn, int unPiccSnLength);

	/**
	 * 操作Mifare的Value Block块，支持对数值块的直接读取
	 * 
	 * @param ucMode
	 *            [in]：操作模式：0x00：Value Read，0x01：Value plus，0x02：Value minus
	 * @param ucOldBlock
	 *            [in]：预操作的块号
	 * @param ucNewBlock
	 *            [in]：操作后的存放数据块号
	 * @param unPiccPwd
	 *            [in]：对应块的密钥
	 * @return 0成功
	 */
	public native static int PiccM1Operate(byte ucMode, byte ucOldBlock,
			byte[] ucNewBlock, byte unPiccPwd);

	/**
	 * 读块
	 * 
	 * @param nblock
	 *            [in]：块号；其中Mini卡为0-31，1K卡为0-127，4K卡为0-255，UltraLight卡为0-15
	 * @param Dat
	 *            [in]：读出的数据
	 * @param unPiccDatLength
	 *            [in]：读出的数据的长度
	 * @return 0成功
	 */
	public native static int PiccM1ReadBlock(byte nblock, byte[] Dat,
			int[] unPiccDatLength);

	/**
	 * 写块
	 * 
	 * @param nblock
	 *            [in]：块号；其中Mini卡为0-31，1K卡为0-127，4K卡为0-255，UltraLight卡为0-15
	 * @param Dat
	 *            [in]：准备写的数据
	 * @param unPiccDatLength
	 *            [in]：准备写的数据长度
	 * @return 0成功
	 */
	public native static int PiccM1WriteBlock(byte nblock, byte[] Dat,
			int unPiccDatLength);

	/**
	 * 卡电源上电
	 * 
	 * @return 0成功
	 */
	public native static int PiccOpen();

	/**
	 * 检测卡是否拿开
	 * 
	 * @return 0成功
	 */
	public native static int PiccRemove();

	/**
	 * 卡上电并复位
	 * 
	 * @param retATR
	 *            [in]：卡复位后返回的数据
	 * @param retATRLength
	 *            [in]：卡复位后返回的数据长度
	 * @return 0成功
	 */
	public native static int PiccReset(byte[] retATR, int[] retATRLength);

	/*************************************************************************************/

	/**
	 * "RFID IC API函数库"
	 **/

	/**
	 * 检查密钥验证
	 * 
	 * @param ucBlock
	 *            [in]：块编号；其中Mini卡为0-19，1K卡为0-63，4K卡为0-255，UltraLight卡为0-15
	 * @param ucKeyType
	 *            [in]：密钥类型（A密钥：[0x60],B密钥:[0x61]）
	 * @param unPiccPwd
	 *            [in]：存放密钥的起始地址
	 * @param unPiccSn
	 *            [in]：存放序列号的起始地址
	 * @return 0成功
	 */
	public native static int ICardPiccCheck(byte ucBlock, byte[] ucKeyType,
			byte[] unPiccPwd, int[] unPiccSn);

	/**
	 * 射频卡下电
	 * 
	 * @return 0成功
	 */
	public native static int ICardPiccClose();

	/**
	 * 射频卡命令
	 * 
	 * @param icCommand
	 *            [in]：给卡发送的命令
	 * @param icCommandLength
	 *            [in]：给卡发送的命令长度
	 * @param recv
	 *            [in]：卡返回的数据
	 * @param recvLength
	 *            [in]：卡返回的数据长度
	 * @return 0成功
	 */
	public native static int ICardPiccCommand(byte[] icCommand,
			int icCommandLength, byte[] recv, int[] recvLength);

	/**
	 * 射频卡休眠
	 * 
	 * @return 0成功
	 */
	public native static int ICardPiccHalt();

	/**
	 * 增加修改密钥到密码箱
	 * 
	 * @param ucBlock
	 *            [in]：块号；其中Mini卡为0-19，1K卡为0-63，4K卡为0-255，UltraLight卡为0-15；
	 * @param ucKeyType
	 *            [in]：密钥类型（A密钥：[0x60],B密钥:[0x61]）
	 * @param unPiccPwd
	 *            [in]：存放密钥的起始地址
	 * @param unPiccSn
	 *            [in]：存放序列号的起始地址
	 * @param unPiccSnLength
	 *            [in]：序列号缓冲区的长度
	 * @return 0成功
	 */
	public native static int ICardPiccM1Authority(byte ucBlock,
			byte ucKeyType, byte[] unPiccPwd, byte[] unPiccSn,
			int unPiccSnLength);

	/**
	 * 操作Mifare的Value Block块，支持对数值块的直接读取
	 * 
	 * @param ucMode
	 *            [in]：操作模式：0x00：Value Read，0x01：Value plus，0x02：Value minus
	 * @param ucOldBlock
	 *            [in]：预操作的块号
	 * @param ucNewBlock
	 *            [in]：操作后的存放数据块号
	 * @param unPiccPwd
	 *            [in]：对应块的密钥
	 * @return 0成功
	 */
	public native static int ICardPiccM1Operate(byte ucMode,
			byte ucOldBlock, byte[] ucNewBlock, byte unPiccPwd);

	/**
	 * 读块
	 * 
	 * @param nblock
	 *            [in]：块号；其中Mini卡为0-31，1K卡为0-127，4K卡为0-255，UltraLight卡为0-15
	 * @param Dat
	 *            [in]：读出的数据
	 * @param unPiccDatLength
	 *            [in]：读出的数据的长度
	 * @return 0成功
	 */
	public native static int ICardPiccM1ReadBlock(byte nblock, byte[] Dat,
			int[] unPiccDatLength);

	/**
	 * 写块
	 * 
	 * @param nblock
	 *            [in]：块号；其中Mini卡为0-31，1K卡为0-127，4K卡为0-255，UltraLight卡为0-15
	 * @param Dat
	 *            [in]：准备写的数据
	 * @param unPiccDatLength
	 *            [in]：准备写的数据长度
	 * @return 0成功
	 */
	public native static int ICardPiccM1WriteBlock(byte nblock, byte[] Dat,
			int unPiccDatLength);

	/**
	 * 卡电源上电
	 * 
	 * @return 0成功
	 */
	public native static int ICardPiccOpen();

	/**
	 * 检测卡是否拿开
	 * 
	 * @return 0-成功，其它失败或者卡未移走
	 */
	public native static int ICardPiccRemove();

	/**
	 * 卡上电并复位
	 * 
	 * @param retATR
	 *            [in]：卡复位后返回的数据
	 * @param retATRLength
	 *            [in]：卡复位后返回的数据长度
	 * @return 0成功
	 */
	public native static int ICardPiccReset(byte[] retATR, int[] retATRLength);

	/*************************************************************************************/

	/**
	 * "条码扫描函数库"
	 **/

	/**
	 * 扫描枪串口设置
	 * 
	 * @param com
	 *            [in] 串口号
	 * @return 设置失败为返回失败代码，其他：成功
	 */
	public native static int ScannerSetPort(int com);

	/**
	 * 打开扫描枪电源
	 * 
	 * @return
	 */
	public native static int ScannerOpenPower();

	/**
	 * 关闭扫描枪电源
	 * 
	 * @return
	 */
	public native static int ScannerClosePower();

	/**
	 * 扫描条码前的准备
	 * 
	 * @return 0：成功，其他：失败
	 */
	public native static int ScannerStart();

	/**
	 * 读取扫描枪内部缓存
	 * 
	 * @param readData
	 *            [out] 返回扫描的条码信息
	 * @param nDataLen
	 *            [in] 读取字节长度
	 * @return 读取到的字节数
	 */
	public native static int ScannerRead(byte[] readData, int nDataLen);

	/**
	 * 扫描条码完毕，恢复
	 * 
	 * @return
	 */
	public native static int ScannerStop();

	/*************************************************************************************/

	/**
	 * "蓝牙NFC USB三合一键盘函数库"
	 **/

	/**
	 * 获取版本号
	 * 
	 * @param version
	 *            [out] 保存获取到的版本号字符串
	 * @param n
	 *            [out] 返回获取到的版本号长度
	 * @return
	 */
	public native static int ZGGetVersion(byte[] version, int[] n);

	/**
	 * 业务处理
	 * 
	 * @param cmd
	 *            命令
	 * @return
	 */
	public native static int ZGCommanGet(int cmd);

	/**
	 * 数据接收超时设置
	 * 
	 * @param time
	 *            超时时间
	 * @return 0：成功 1：失败
	 */
	public native static int ZGSetTimeOut(int time);

	/**
	 * 打开电源
	 * 
	 * @return 0：成功 1：失败
	 */
	public native static int ZGOpenPower();

	/**
	 * 关闭电源
	 * 
	 * @return 0：成功 1：失败
	 */
	public native static int ZGClosePower();

	/**
	 * 设备蜂鸣
	 * 
	 * @param len
	 * @return
	 */
	public native static int ZGBeep(byte len);

	/*************************************************************************************/

	/**
	 * "M9000设备函数库 "
	 **/

	/**
	 * 退出系统选择，设备自掉电
	 * 
	 * @return 成功：返回0 失败：其他
	 */
	public static native int DeviceSwitch(int flag);

	/*************************************************************************************/

	/**
	 * "超高频UHF函数库"
	 **/

	/**
	 * 连接UHF模块
	 * 
	 * @return 0成功
	 */
	public native static int HeUHFConnect();

	/**
	 * 断开UHF连接
	 * 
	 * @return 0成功
	 */
	public native static int HeUHFDisconnect();

	/**
	 * 设置UHF发射功率
	 * 
	 * @param power
	 *            默认20， 调至5以下读卡质量将受很大影响
	 * @return 0成功
	 */
	public native static int HeUHFSetPower(byte power);

	/**
	 * 获取UHF发射功率
	 * 
	 * @param power
	 *            [out] 设置成功，则返回当前设备的发射功率
	 * @return 0成功
	 */
	public native static int HeUHFGetPower(byte[] power);

	/**
	 * @param region
	 *            区域频率 1:中国展宽 2：美国 3：韩国 4：中国固定频率（NEW） 5：全球通用 6：中国 SRRC
	 * @return 0成功
	 * 
	 */
	public native static int HeUHFSetRegion(byte region);

	/**
	 * 获取UHF配置频段
	 * 
	 * @param region
	 *            [out] 设置成功,返回当前配置频段
	 * @return 0成功
	 */
	public native static int HeUHFGetRegion(byte[] region);

	/**
	 * 设置跳频模式
	 * 
	 * @param freq
	 *            [out] 当参数为0时，则返回当前设备频率
	 * @return 0成功
	 */
	public native static int HeUHFSetHopFrequency(int[] freq, byte len);

	/**
	 * 获取当前模块频率
	 * 
	 * @param freq
	 *            [in] 当参数为0时，则当前频点值
	 * @return 0成功
	 */
	public native static int HeUHFGetHopFrequency(int[] freq, byte[] len);

	/**
	 * 清空盘存缓存数据
	 * 
	 * @return 0成功
	 */
	public native static int HeUHFInventoryStart();

	/**
	 * 停止盘存操作
	 * 
	 * @return 0成功
	 */
	public native static int HeUHFInventoryStop();

	/**
	 * @param rssi
	 *            [out] 该张卡的信号强度
	 * @param epc
	 *            [out] 取到的该张卡的EPC号
	 * @return 0成功
	 */
	public native static int HeUHFInventoryGet(byte[] rssi, byte[] epc);

	/**
	 * 单张盘存
	 * 
	 * @param rssi
	 *            [out] 该张卡的信号强度
	 * @param epc
	 *            [out] 取到的该张卡的EPC号
	 * @param epc_to
	 *            超时时间
	 * @return 0成功
	 */
	public native static int HeUHFInventorySingle(byte[] rssi, byte[] epc,
			int epc_to);

	/**
	 * 读取标签内容
	 * 
	 * @param epc
	 *            [in] 标签的epc号
	 * @param readData
	 *            [out] 读取的内存内容
	 * @return 0成功
	 */
	public native static int HeUHFReadData(byte[] epc, byte[] readData);

	/**
	 * 写入标签内容
	 * 
	 * @param epc
	 *            [in] epc 标签的epc号
	 * @param writeData
	 *            [in] 重写进卡内存内的内容
	 * @return 0成功
	 */
	public native static int HeUHFWriteData(byte[] epc, byte[] writeData);

	/*************************************************************************************/

}
