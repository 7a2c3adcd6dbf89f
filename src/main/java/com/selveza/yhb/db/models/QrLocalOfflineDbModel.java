package com.selveza.yhb.db.models;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class QrLocalOfflineDbModel {
    @Id
    private Long id;
    private String qrCardId;
    private String qrCardType;
    private String tourid;
    private String comingdate;
    private String originQrCode;
    private String comingtime;
    private String yuyueid;
    private int verifyStatus = 1;// 核销状态，默认是1
    private int isTimeoutButPass = 0;// 1：超时但验证通过  默认是0
    private String uploadErrorReson;
    public String getComingdate() {
        return this.comingdate;
    }
    public void setComingdate(String comingdate) {
        this.comingdate = comingdate;
    }
    public String getComingtime() {
        return this.comingtime;
    }
    public void setComingtime(String comingtime) {
        this.comingtime = comingtime;
    }
    public String getDF_1() {
        return this.DF_1;
    }
    public void setDF_1(String DF_1) {
        this.DF_1 = DF_1;
    }
    public String getDF_2() {
        return this.DF_2;
    }
    public void setDF_2(String DF_2) {
        this.DF_2 = DF_2;
    }
    public String getDF_3() {
        return this.DF_3;
    }
    public void setDF_3(String DF_3) {
        this.DF_3 = DF_3;
    }
    public String getDF_4() {
        return this.DF_4;
    }
    public void setDF_4(String DF_4) {
        this.DF_4 = DF_4;
    }
    public String getDF_5() {
        return this.DF_5;
    }
    public void setDF_5(String DF_5) {
        this.DF_5 = DF_5;
    }
    public String getDF_6() {
        return this.DF_6;
    }
    public void setDF_6(String DF_6) {
        this.DF_6 = DF_6;
    }
    public String getDF_7() {
        return this.DF_7;
    }
    public void setDF_7(String DF_7) {
        this.DF_7 = DF_7;
    }
    public String getDF_8() {
        return this.DF_8;
    }
    public void setDF_8(String DF_8) {
        this.DF_8 = DF_8;
    }
    public String getDF_9() {
        return this.DF_9;
    }
    public void setDF_9(String DF_9) {
        this.DF_9 = DF_9;
    }
    private String DF_1;
    private String DF_2;
    private String DF_3;
    private String DF_4;
    private String DF_5;
    private String DF_6;
    private String DF_7;
    private String DF_8;
    private String DF_9;

    public int getIsTimeoutButPass() {
        return isTimeoutButPass;
    }

    public void setIsTimeoutButPass(int isTimeoutButPass) {
        this.isTimeoutButPass = isTimeoutButPass;
    }

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(int verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public String getUploadErrorReson() {
        return uploadErrorReson;
    }

    public void setUploadErrorReson(String uploadErrorReson) {
        this.uploadErrorReson = uploadErrorReson;
    }

    public String getTourid() {
        return this.tourid;
    }

    public void setTourid(String tourid) {
        this.tourid = tourid;
    }

    public String getYuyueid() {
        return this.yuyueid;
    }

    public void setYuyueid(String yuyueid) {
        this.yuyueid = yuyueid;
    }

    public String getOriginQrCode() {
        return this.originQrCode;
    }

    public void setOriginQrCode(String originQrCode) {
        this.originQrCode = originQrCode;
    }

    public String getQrCardType() {
        return this.qrCardType;
    }

    public void setQrCardType(String qrCardType) {
        this.qrCardType = qrCardType;
    }

    public String getQrCardId() {
        return this.qrCardId;
    }

    public void setQrCardId(String qrCardId) {
        this.qrCardId = qrCardId;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Generated(hash = 894435780)
    public QrLocalOfflineDbModel(Long id, String qrCardId, String qrCardType,
            String tourid, String comingdate, String originQrCode,
            String comingtime, String yuyueid, int verifyStatus,
            int isTimeoutButPass, String uploadErrorReson, String DF_1,
            String DF_2, String DF_3, String DF_4, String DF_5, String DF_6,
            String DF_7, String DF_8, String DF_9) {
        this.id = id;
        this.qrCardId = qrCardId;
        this.qrCardType = qrCardType;
        this.tourid = tourid;
        this.comingdate = comingdate;
        this.originQrCode = originQrCode;
        this.comingtime = comingtime;
        this.yuyueid = yuyueid;
        this.verifyStatus = verifyStatus;
        this.isTimeoutButPass = isTimeoutButPass;
        this.uploadErrorReson = uploadErrorReson;
        this.DF_1 = DF_1;
        this.DF_2 = DF_2;
        this.DF_3 = DF_3;
        this.DF_4 = DF_4;
        this.DF_5 = DF_5;
        this.DF_6 = DF_6;
        this.DF_7 = DF_7;
        this.DF_8 = DF_8;
        this.DF_9 = DF_9;
    }

    @Generated(hash = 1823055835)
    public QrLocalOfflineDbModel() {
    }

}
