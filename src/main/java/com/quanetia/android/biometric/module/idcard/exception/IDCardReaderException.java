/*
 * Creates card-reader handling exceptions through static factories, each pairing a message with a
 * fixed code in the -20001 to -20024 range and passing the caller's device result through as the
 * internal code. Codes are not assigned in declaration order, so match on the numeric value.
 */
package com.quanetia.android.biometric.module.idcard.exception;

import com.quanetia.android.biometric.core.exception.BiometricHandleException;

public class IDCardReaderException extends BiometricHandleException{
	private static final String OPEN_CARD_READER_DEVICE_FAILED = "Open Card reader device failed";
	private static final String CLOSE_CARD_READER_DEVICE_FAILED = "Close Card reader device failed";
	private static final String CONTROL_CARD_READER_DEVICE_FAILED = "Control Card reader device failed";
	private static final String GET_CARD_READER_DEVICE_STATUS_FAILED = "Get Card reader device Status failed";
	
	private static final String RESET_CARD_READER_DEVICE_FAILED = "Reset Card reader device failed";
	private static final String READ_CARD_READER_STATUS_FAILED = "read Card failed";
	private static final String SELECT_CARD_READER_STATUS_FAILED = "select Card failed";
	private static final String FINDCARD_CARD_READER_STATUS_FAILED = "find Card failed";

	private static final String MF_READ_CARD_READER_FAILED = "MF_read Card failed";
	private static final String MF_WRITE_CARD_READER_FAILED = "MF_write Card failed";
	/**
	 * These three texts equal MF_WRITE_CARD_READER_FAILED's, so only the error code tells version,
	 * SNR and physical-card-number failures apart from a write failure.
	 */
	private static final String GET_VERSION_NUM_CARD_READER_FAILED = "MF_write Card failed";
	private static final String MF_GET_SNR_CARD_READER_FAILED = "MF_write Card failed";
	private static final String MF_TRANSPORTDEVICE_NOTSUPPORT = "not support";
	private static final String MF_SET_HALT_FAIL = "MF_SETHalt fail";

	/**
	 * Shares its text with the write message too; the factory below uses -20019 to keep it
	 * distinct.
	 */
	private static final String MF_GET_PhysicalCardNum_CARD_READER_FAILED = "MF_write Card failed";
	private static final String MF_ISO15693_INVNTORY = "ISO15693 Inventory fail";
	private static final String MF_GET_BANKCARDNUM_FAIL = "Get Bank CardNum fail";
	private static final String MF_GET_DNCODE_FAIL = "Get DN code fail";
	private static final String MF_READ_CARDMANAGE_FAIL = "Get CardManage code fail";

	/**
	 * Package-private, so code outside this package obtains instances only through the static
	 * factories.
	 */
	IDCardReaderException(String errorMessage, int errorCode) {
		super(errorMessage, errorCode);
	}
	
	IDCardReaderException(String errorMessage, int errorCode, int internalErrorCode) {
		super(errorMessage, errorCode, internalErrorCode);
	}
	
	/**
	 * For example, openIDCardReaderFailed(5) gives getErrorCode -20001 and getInternalErrorCode 5.
	 */
	public static IDCardReaderException openIDCardReaderFailed(int internalErrorCode){
		return new IDCardReaderException(OPEN_CARD_READER_DEVICE_FAILED, -20001, internalErrorCode);
	}
	
	public static IDCardReaderException closeIDCardReaderFailed(int internalErrorCode) {
		return new IDCardReaderException(CLOSE_CARD_READER_DEVICE_FAILED, -20002, internalErrorCode);
	}

	public static IDCardReaderException controlIDCardDeviceFailed(int internalErrorCode) {
		return new IDCardReaderException(CONTROL_CARD_READER_DEVICE_FAILED, -20003, internalErrorCode);
	}
	
	/**
	 * Status uses -20007 while reset below uses -20006, so the numbers do not follow the order of
	 * the methods.
	 */
	public static IDCardReaderException getstatusIDCardDeviceFailed(int internalErrorCode) {
		return new IDCardReaderException(GET_CARD_READER_DEVICE_STATUS_FAILED, -20007, internalErrorCode);
	}
	
	public static IDCardReaderException resetIDCardDeviceFailed(int internalErrorCode) {
		return new IDCardReaderException(RESET_CARD_READER_DEVICE_FAILED, -20006, internalErrorCode);
	}
	
	public static IDCardReaderException findCardIDCardDeviceFailed(int internalErrorCode) {
		return new IDCardReaderException(FINDCARD_CARD_READER_STATUS_FAILED, -20008, internalErrorCode);
	}
	
	public static IDCardReaderException selectCardIDCardDeviceFailed(int internalErrorCode) {
		return new IDCardReaderException(SELECT_CARD_READER_STATUS_FAILED, -20009, internalErrorCode);
	}
	
	public static IDCardReaderException readCardIDCardDeviceFailed(int internalErrorCode) {
		return new IDCardReaderException(READ_CARD_READER_STATUS_FAILED, -20010, internalErrorCode);
	}
	
	/**
	 * Read is -20014 and write is -20013, the reverse of their order here.
	 */
	public static IDCardReaderException MFReadICCardDeviceFailed(int internalErrorCode) {
		return new IDCardReaderException(MF_READ_CARD_READER_FAILED, -20014, internalErrorCode);
	}
	
	public static IDCardReaderException MFWriteICCardDeviceFailed(int internalErrorCode) {
		return new IDCardReaderException(MF_WRITE_CARD_READER_FAILED, -20013, internalErrorCode);
	}
	
	/**
	 * Reported with the write text, so check for -20015 to detect a version failure.
	 */
	public static IDCardReaderException Get_VersionNumICCardDeviceFailed(int internalErrorCode) {
		return new IDCardReaderException(GET_VERSION_NUM_CARD_READER_FAILED, -20015, internalErrorCode);
	}

	public static IDCardReaderException MF_GET_SNRICCardDeviceFailed(int internalErrorCode) {
		return new IDCardReaderException(MF_GET_SNR_CARD_READER_FAILED, -20016, internalErrorCode);
	}

	public static IDCardReaderException MF_GET_PhysicalCardNumICCardDeviceFailed(int internalErrorCode) {
		return new IDCardReaderException(MF_GET_PhysicalCardNum_CARD_READER_FAILED, -20019, internalErrorCode);
	}

	/**
	 * Uses -20011 with the generic text "not support".
	 */
	public static IDCardReaderException TransportDeviceNotSupport(int internalErrorCode) {
		return new IDCardReaderException(MF_TRANSPORTDEVICE_NOTSUPPORT, -20011, internalErrorCode);
	}

	/**
	 * ISO15693 inventory is -20021 and halt is -20020, again out of order.
	 */
	public static IDCardReaderException ISO15693_INVENTORY_Failed(int internalErrorCode) {
		return new IDCardReaderException(MF_ISO15693_INVNTORY, -20021, internalErrorCode);
	}

	public static IDCardReaderException MF_SET_HaltFailed(int internalErrorCode) {
		return new IDCardReaderException(MF_SET_HALT_FAIL, -20020, internalErrorCode);
	}

	/**
	 * Bank card number, DN code and card-manage reads take -20022, -20023 and -20024 in turn.
	 */
	public static IDCardReaderException GetBankCardNumFail(int internalErrorCode){
		return new IDCardReaderException(MF_GET_BANKCARDNUM_FAIL,-20022,internalErrorCode);
	}

	public static IDCardReaderException GetDNCodeFail(int internalErrorCode){
		return new IDCardReaderException(MF_GET_DNCODE_FAIL,-20023,internalErrorCode);
	}

	public static IDCardReaderException ReadCardManageFaile(int internalErrorCode){
		return new IDCardReaderException(MF_READ_CARDMANAGE_FAIL,-20024,internalErrorCode);
	}
}
