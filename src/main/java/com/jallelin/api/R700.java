package com.jallelin.api;

/**
 * Static entry points for one device model. Every method returns the underlying code unchanged.
 * SAM and contactless calls go to the ICard-prefixed natives in RskApi, not to the plain Icc* and
 * Picc* ones. Power, identity reads and SAM listing are delegated to ICard.
 */
public class R700 {
	/**
	 * 设备蜂鸣
	 *
	 * @param beepms
	 *            蜂鸣的时间，单位毫秒
	 * @return 0成功；1失败
	 */
	public static int Beep(byte beepms) {
		// beepms is a signed byte, so a value above 127 reaches the native call negative; for
		// example 200 arrives as -56.
		return RskApi.ICardBeep(beepms);
	}

	/**
	 * 设备下电
	 *
	 * @return 0成功；1失败
	 */
	public static int Close() {
		return ICard.Close();
	}

	/**
	 * 获取版本号
	 *
	 * @return 版本号
	 *
	 */
	public static String GetVersion() {
		// The buffer is a fixed 20 bytes. A failed native call gives null.
		byte[] sVer = new byte[20];
		int[] verLen = new int[1];
		if (RskApi.ICardGetVersion(sVer, verLen) != 0) {
			return null;
		}
		// Only the length the native call wrote is decoded, with the platform default charset.
		return new String(sVer, 0, verLen[0]);
	}

	/**
	 * 读取身份证信息
	 *
	 * @param oICard
	 *            返回读出的身份证信息，同时如果读取到了证的照片，将照片信息保存在/sbin/xxx.jpg
	 * @return 1:寻卡失败，该接口会走完寻卡动作；2:读取身份证信息失败；3:成功，但其中有部分数据未读出，如读证照片图像失败返回3，则将不保存照片进ICardInfo对象中
	 */
	public static int ICardRead(ICardInfo oICard) {
		// ICard.Read's code is passed through unchanged; as documented above, 3 still counts as a
		// read, just without the photo.
		return ICard.Read(oICard);
	}
	
	
	/**
	 * 读取身份证信息
	 *
	 * @param oICard
	 *            返回读出的身份证信息，同时如果读取到了证的照片，将照片信息保存在/sbin/xxx.jpg
	 * @return 1:寻卡失败，该接口会走完寻卡动作；2:读取身份证信息失败；3:成功，但其中有部分数据未读出，如读证照片图像失败返回3，则将不保存照片进ICardInfo对象中
	 */
	public static int ICardReadAll(ICardInfo oICard) {
		return ICard.ReadAll(oICard);
	}

	/**
	 * 清空sam槽，读取sam信息
	 *
	 * @param samDatas
	 *            返回读出的2个sam信息
	 * @return 0成功；1失败
	 */
	public static int ICardReadSAM(String[] samDatas) {
		return ICard.ReadSAM(samDatas);
	}
	
	/**
	 * 打开身份证模块电源
	 *
	 * @return 0:成功 1:失败
	 */
	public static int Open() {
		return ICard.Open();
	}
	
	// =============================SAM===start

	/**
	 * ISAM卡下电
	 *
	 * @param port
	 *            [in] SAM口号,0,1
	 * @return 0成功；1失败
	 */
	public static int IccClose(int port) {
		// port goes through unchanged, and the ICardIcc* variant is used rather than
		// RskApi.IccClose.
		return RskApi.ICardIccClose(port);
	}

	/**
	 * ISAM卡命令
	 *
	 * @param port
	 *            [in] sam口号,0,1
	 * @param icCommand
	 *            [in] 给ISAM 卡发送的命令数据
	 * @param icCommandlength
	 *            [in] 给ISAM卡发送的数据长度
	 * @param recv
	 *            [in] ISAM卡返回的数据
	 * @param recvLength
	 *            [in] ISAM 卡返回的数据长度
	 * @return 0成功；1失败
	 */
	public static int IccCommand(int port, byte[] icCommand, int icCommandlength, byte[] recv, int[] recvLength) {
		// The buffers and the length holder are handed straight to ICardIccCommand; whatever it
		// writes into recv and recvLength is what the caller sees.
		return RskApi.ICardIccCommand(port, icCommand, icCommandlength, recv, recvLength);
	}

	/**
	 * ISAM卡检测
	 *
	 * @param port
	 *            [in] SAM口号，0,1
	 * @return 0有卡；1无卡
	 */
	public static int IccDetect(int port) {
		return RskApi.ICardIccDetect(port);
	}

	/**
	 * 对ISAM 卡上电，返回复位信息
	 *
	 * @param port
	 *            [in] SAM口号,0,1
	 * @param unAtr
	 *            [in] 返回的上电复位信息
	 * @param unAtrLength
	 *            [in] 返回的上电复位信息的长度
	 * @return 0成功；1失败
	 */
	public static int IccReset(int port, byte[] unAtr, int[] unAtrLength) {
		return RskApi.ICardIccReset(port, unAtr, unAtrLength);
	}

	// =============================SAM end===

	// =============================射频卡 开始===

	/**
	 * 检查密钥验证
	 *
	 * @param ucBlock
	 *            [in] 块编号；其中Mini卡为0-19，1K卡为0-63，4K卡为0-255，UltraLight卡为0-15
	 * @param ucKeyType
	 *            [in] 密钥类型（A密钥：[0x60],B密钥:[0x61]）
	 * @param unPiccPwd
	 *            [in] 存放密钥的起始地址
	 * @param unPiccSn
	 *            [in] 存放序列号的起始地址
	 * @return 0成功；1失败
	 */
	public static int PiccCheck(byte ucBlock, byte[] ucKeyType, byte[] unPiccPwd, int[] unPiccSn) {
		// ucKeyType is an array here, while PiccM1Authority takes a single byte. Both are
		// forwarded exactly as given.
		return RskApi.ICardPiccCheck(ucBlock, ucKeyType, unPiccPwd, unPiccSn);
	}

	/**
	 * 射频卡下电
	 *
	 * @return 0成功；1失败
	 */
	public static int PiccClose() {
		return RskApi.ICardPiccClose();
	}

	/**
	 * 射频卡命令
	 *
	 * @param icCommand
	 *            [in] 给射频卡发送的命令数据
	 * @param icCommandLength
	 *            [in] 给射频卡发送的数据长度
	 * @param recv
	 *            [in] 射频卡返回的数据
	 * @param recvLength
	 *            [in] 射频卡返回的数据长度
	 * @return 0成功；1失败
	 */
	public static int PiccCommand(byte[] icCommand, int icCommandLength, byte[] recv, int[] recvLength) {
		return RskApi.ICardPiccCommand(icCommand, icCommandLength, recv, recvLength);
	}

	/**
	 * 射频卡休眠
	 *
	 * @return 0成功；1失败
	 */
	public static int PiccHalt() {
		return RskApi.ICardPiccHalt();
	}

	/**
	 * 增加修改密钥到密码箱
	 *
	 * @param ucBlock
	 *            [in] 块号；其中Mini卡为0-19，1K卡为0-63，4K卡为0-255，UltraLight卡为0-15；
	 * @param ucKeyType
	 *            [in] 密钥类型（A密钥：[0x60],B密钥:[0x61]）
	 * @param unPiccPwd
	 *            [in] 存放密钥的起始地址
	 * @param unPiccSn
	 *            [in] 存放序列号的起始地址
	 * @param unPiccSnLength
	 *            [in] 序列号缓冲区的长度
	 * @return 0成功；1失败
	 */
	public static int PiccM1Authority(byte ucBlock, byte ucKeyType, byte[] unPiccPwd, byte[] unPiccSn,
			int unPiccSnLength) {
		return RskApi.ICardPiccM1Authority(ucBlock, ucKeyType, unPiccPwd, unPiccSn, unPiccSnLength);
	}

	/**
	 * 操作Mifare的Value Block块，支持对数值块的直接读取
	 *
	 * @param usMode
	 *            [in] 操作模式：0x00：Value Read，0x01：Value plus，0x02：Value minus
	 * @param ucOldBlock
	 *            [in] 预操作的块号
	 * @param ucNewBlock
	 *            [in] 操作后的存放数据块号
	 * @param unPiccPwd
	 *            [in] 对应块的密钥
	 * @return 0成功；1失败
	 */
	public static int PiccM1Operate(byte usMode, byte ucOldBlock, byte[] ucNewBlock, byte unPiccPwd) {
		return RskApi.ICardPiccM1Operate(usMode, ucOldBlock, ucNewBlock, unPiccPwd);
	}

	/**
	 * 读块
	 *
	 * @param uiAdrr
	 *            [in] 块号；其中Mini卡为0-31，1K卡为0-127，4K卡为0-255，UltraLight卡为0-15
	 * @param Dat
	 *            [in] 读出的数据
	 * @param unPiccDatLength
	 *            [in] 读出的数据的长度
	 * @return 0成功；1失败
	 */
	public static int PiccM1ReadBlock(byte uiAdrr, byte[] Dat, int[] unPiccDatLength) {
		return RskApi.ICardPiccM1ReadBlock(uiAdrr, Dat, unPiccDatLength);
	}

	/**
	 * 写块
	 *
	 * @param uiAdrr
	 *            [in] 块号；其中Mini卡为0-31，1K卡为0-127，4K卡为0-255，UltraLight卡为0-15
	 * @param Dat
	 *            [in] 准备写的数据
	 * @param unPiccDatLength
	 *            [in] 准备写的数据长度
	 * @return 0成功；1失败
	 */
	public static int PiccM1WriteBlock(byte uiAdrr, byte[] Dat, int unPiccDatLength) {
		return RskApi.ICardPiccM1WriteBlock(uiAdrr, Dat, unPiccDatLength);
	}

	/**
	 * 打开PICC口
	 *
	 * @return 成功返回0
	 */
	public static int PiccOpen() {
		return RskApi.ICardPiccOpen();
	}

	/**
	 * 判断用户卡移开射频感应
	 *
	 * @return 0成功；1失败；2用户卡未移走
	 */
	public static int PiccRemove() {
		// 2 means the card is still in the field, which is distinct from the failure code 1.
		return RskApi.ICardPiccRemove();
	}

	/**
	 * 对射频卡上电及复位
	 *
	 * @param sUid
	 *            [in] 寻卡返回的ATR信息
	 * @param unLength
	 *            [in] ATR信息的长度
	 * @return 0成功；1失败
	 */
	public static int PiccReset(byte[] sUid, int[] unLength) {
		// The reset data lands in sUid, and its length comes back through unLength.
		return RskApi.ICardPiccReset(sUid, unLength);
	}
	// =============================射频卡 结束===
}
