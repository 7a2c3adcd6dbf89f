/*
 * Carries one QR code verification result between steps: identifiers read from the code, the raw
 * code text, dates, a set of public error flags and a status integer. getSuccessDatas turns a
 * status of 1 into two caption/value rows, looking up the card type's display name in the device
 * configuration held by SessionCache. String fields start as "", so their getters return non-null
 * unless a setter is given null.
 */
package com.selveza.yhb.modles;

import android.text.TextUtils;

import com.selveza.yhb.utils.SessionCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QrVerifyResultModel implements Serializable {


    private String qrCardId="";//预约单id,团队为团队号
    private String qrCardType="";//卡类型
    private String tourid="";//景区

    private String comingdate="";//行程目的日期 20140303，
    private String originQrCode="";//二维码原始字符串

    /**
     * Time of entry as text: epoch seconds (set by QrCodeVerifier, read by the offline upload).
     */
    private String comingtime="";//入园时间(秒)
    private String yuyueid="";//预约id


    /**
     * The flags are public fields with no setters and are written and read directly. Each starts
     * false except isSupportOfflineVerify, which starts true.
     */
    public boolean hasEnderedThisScenic =false;//用于传递从 gz步行卡跳转过来 是否已经入过这个景区园了

    public boolean timeOut=false;//用于团体卡是否可用
    public boolean tourWrong=false;
    public boolean isQrCodeWorong=false;
    public boolean yuyueWrong=false;//用于 未预约跳转
    public boolean isKeyWrong=false;
    public boolean isExtroInfoWrong=false;//额外信息不对
    public boolean isCardEmptyError=false;//空卡
    public boolean isCardNotInRulesError=false;//不符合卡规则
    public boolean isSupportOfflineVerify=true;
    private String imagePath="";
    //控制跳转结果界面
    public int status;

    public String getComingdate() {
        return comingdate;
    }

    public String getComingtime() {
        return comingtime;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getOriginQrCode() {
        return originQrCode;
    }

    public String getQrCardId() {
        return qrCardId;
    }

    public String getQrCardType() {
        return qrCardType;
    }


    /**
     * Returns a new list, which is empty for any status other than 1. For status 1 it adds two
     * rows in a fixed order: the entry time row and then the card kind row.
     */
    public List<InnerClass> getSuccessDatas(){
        List<InnerClass> list=new ArrayList<>();
        if(status==1){
            InnerClass item=new InnerClass();
            // This row shows comingdate, not comingtime. It keeps "未知" when comingdate is null or
            // "", otherwise shows it unchanged, so "20140303" appears as is.
            item.setKey("入园时间 :");
            item.setValue("未知");
            if (!TextUtils.isEmpty(getComingdate())){
                item.setValue(getComingdate());
            }
            list.add(item);
            InnerClass item2=new InnerClass();
            item2.setKey("卡种信息 :");
            item2.setValue("未知");
            // The lookup is skipped, leaving "未知", when qrCardType is empty, when there is no
            // device config or card list, or when the list is empty.
            if (!TextUtils.isEmpty(qrCardType) && SessionCache.getDeviceConfigModel()!=null && SessionCache.getDeviceConfigModel().getCards()!=null && SessionCache.getDeviceConfigModel().getCards().size()>0){
                List<DeviceCardModel> cards =SessionCache.getDeviceConfigModel().getCards();
                // The first match wins. For qrCardType "A" and cards [null, {type B}, {type A,
                // name ""}, {type A, name "X"}], the null entry is skipped, B does not match, and
                // the third entry matches. Its empty name sets "未知" and the loop breaks, so "X" is
                // never reached. If no card matches, the value stays "未知".
                for (int i = 0; i < cards.size(); i++) {
                    DeviceCardModel cardModel=cards.get(i);
                    if (cardModel!=null){
                        if (TextUtils.equals(cardModel.cardType,qrCardType)){
                            item2.setValue(TextUtils.isEmpty(cardModel.cardName)?"未知":cardModel.cardName);
                            break;
                        }
                    }
                }
            }
            list.add(item2);
        }
        return list;
    }

    public String getTourid() {
        return tourid;
    }

    public String getYuyueid() {
        return yuyueid;
    }

    public void setComingdate(String comingdate) {
        this.comingdate = comingdate;
    }

    public void setComingtime(String comingtime) {
        this.comingtime = comingtime;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setOriginQrCode(String originQrCode) {
        this.originQrCode = originQrCode;
    }

    public void setQrCardId(String qrCardId) {
        this.qrCardId = qrCardId;
    }

    public void setQrCardType(String qrCardType) {
        this.qrCardType = qrCardType;
    }

    public void setTourid(String tourid) {
        this.tourid = tourid;
    }

    public void setYuyueid(String yuyueid) {
        this.yuyueid = yuyueid;
    }

    /**
     * Same shape as FinalyResultModel.InnerClass, but a separate type.
     */
    public static class InnerClass implements Serializable{
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }



}
