/*
 * Holds identity card fields as strings plus raw photo bytes, filled through the setters and read
 * back through the getters. Every text field starts as "", so a getter returns "" rather than null
 * until its setter is given a non-null value. The birthday and the start and end dates are read
 * only in reformatted form: SimpleDateFormat parses the stored digits, and any parse failure is
 * logged under TAG and gives "". getImage passes the stored bytes to ByteUtil to build a Bitmap.
 */
package com.renrazo.android.IDCReader;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Log;

import com.solsatec.util.ByteUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class IdentityCard {
	private String nameText = "";// 姓名
	private String sexText = "";// 性别
	private String mingZuText = "";// 民族
	private String birthdayText = "";// 出生
	private String addressText = "";// 地址
	private String numberText = "";// 号码
	private String qianfaText = "";// 签发
	private String startText = "";// 开始时间
	private String endText = "";// 结束时间
	
	/**
	 * Stored as passed to setDecodeText and returned only by its getter.
	 */
	private String decodeText = "";// 保存原始数据
	
	/**
	 * Allocated at 40 * 1024 bytes per instance; setRecvImgByByte replaces the reference, so
	 * getImage converts whichever array was set last.
	 */
	private byte[] recvImgByByte = new byte[40 * 1024];// 保存图片
	
	/**
	 * Read and written only through isH_M_T and setH_M_T.
	 */
	private boolean isH_M_T = false;
	
	public boolean isH_M_T() {
		return isH_M_T;
	}

	public void setH_M_T(boolean isH_M_T) {
		this.isH_M_T = isH_M_T;
	}

	private String passPortNumber = "";
	private String qianfaCounts = "";
	
	private static final String TAG = "ERROR";

	public String getAddressText() {
		return addressText;
	}

	@SuppressLint("SimpleDateFormat")
	public String getBirthdayText() {
		
		// Both formatters are local to each call, so no instance is shared between callers. An
		// empty birthday returns "" before any parse, and a value the input pattern cannot parse
		// also yields "".
		final SimpleDateFormat output = new SimpleDateFormat("yyyy年mm月dd日");
		final SimpleDateFormat input = new SimpleDateFormat("yyyymmdd");
		
		String exchangeText = "";
		if ("".equals(birthdayText)){
			this.birthdayText = "";
			return exchangeText;
		}
		
		try {
			exchangeText = output.format(input.parse(this.birthdayText));
		} catch (ParseException e) {
			Log.e(TAG, "date exchange failure");
			e.printStackTrace();
		}

		return exchangeText;
	}

	public String getDecodeText() {
		return decodeText;
	}

	@SuppressLint("SimpleDateFormat")
	public String getEffectiveDate() {
		final SimpleDateFormat output = new SimpleDateFormat("yyyy.mm.dd");
		final SimpleDateFormat input = new SimpleDateFormat("yyyymmdd");
		
		String exchangeText = "";
		// Only when start and end are both empty is the bare separator "-" returned. An empty
		// start with a non-empty end falls through to the parse, which fails on "", so the result
		// is "".
		if ("".equals(this.startText)){
			this.startText = "";
			if ("".equals(this.endText)){
				this.endText = "";
				return this.startText + "-" + this.endText;
			}
		}
		
		try {
			// An end value whose trimmed length is exactly 2 is appended unparsed. Any other end
			// value must parse with the input pattern, or the whole result is "". For example,
			// start "20200101" with end "20300101" takes the else branch, and both dates are
			// formatted.
			if (this.endText.trim().length() == 2){
				return output.format(input.parse(this.startText)) + "-"
						+ this.endText;
			}
			else{
				return output.format(input.parse(this.startText)) + "-"
					+ output.format(input.parse(this.endText));
			}
		} catch (ParseException e) {
			Log.e(TAG, "date exchange failure");
			e.printStackTrace();
		}

		return exchangeText;
	}

	public Bitmap getImage() {
		// Until setRecvImgByByte is called, the buffer allocated with the object is what gets
		// converted.
		return ByteUtil.Bytes2Bimap(this.recvImgByByte);
	}

	public String getMingZuText() {
		return mingZuText;
	}

	public String getNameText() {
		return nameText;
	}

	public String getNumberText() {
		return numberText;
	}

	public String getPassPortNumber() {
		return passPortNumber;
	}

	public String getQianfaCounts() {
		return qianfaCounts;
	}
	
	public String getQianfaText() {
		return qianfaText;
	}

	public String getSexText() {
		return sexText;
	}

	public void setAddressText(final String addressText) {
		this.addressText = addressText;
	}

	public void setBirthdayText(final String birthdayText) {
		this.birthdayText = birthdayText;
	}

	public void setDecodeText(final String decodeText) {
		this.decodeText = decodeText;
	}

	public void setEndText(final String endText) {
		this.endText = endText;
	}

	public void setMingZuText(final String mingZuText) {
		this.mingZuText = mingZuText;
	}

	public void setNameText(final String nameText) {
		this.nameText = nameText;
	}

	public void setNumberText(final String numberText) {
		this.numberText = numberText;
	}

	public void setPassPortNumber(final String passPortNumber) {
		this.passPortNumber = passPortNumber;
	}

	public void setQianfaCounts(final String qianfaCounts) {
		this.qianfaCounts = qianfaCounts;
	}

	public void setQianfaText(final String qianfaText) {
		this.qianfaText = qianfaText;
	}

	public void setRecvImgByByte(final byte[] recvImgByByte) {
		this.recvImgByByte = recvImgByByte;
	}

	public void setSexText(final String sexText) {
		this.sexText = sexText;
	}

	public void setStartText(final String startText) {
		this.startText = startText;
	}
}
