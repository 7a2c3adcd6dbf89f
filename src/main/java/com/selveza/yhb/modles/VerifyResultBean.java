/*
 * Models a verification result and turns it into display rows. It holds the way verification
 * passed, member details, a timestamp holder, card info and an appointment result.
 * getMemberInfoViewData combines authVcWay, memberinfo and the card list from UserSession into
 * three key/value rows. The class and most nested beans are Serializable, so a result can pass
 * whole through Java serialization. That works only if a non-null appointment, a
 * FinalyResultModel, is itself Serializable.
 */
package com.selveza.yhb.modles;

import android.text.TextUtils;

import com.selveza.yhb.manager.UserSession;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VerifyResultBean implements Serializable {

    private String authVcWay;
    private MemberinfoBean memberinfo;
    private TevInfoBean tevInfo;
    private McCardInfoBean mcCardInfo;
    private FinalyResultModel appointment;

    public static class McCardInfoBean implements Serializable{

        private int cardId;
        /**
         * An int timestamp, unlike the long tevTs in TevInfoBean.
         */
        private int cardExpireTs;

        public int getCardId() {
            return cardId;
        }

        public void setCardId(int cardId) {
            this.cardId = cardId;
        }

        public int getCardExpireTs() {
            return cardExpireTs;
        }

        public void setCardExpireTs(int cardExpireTs) {
            this.cardExpireTs = cardExpireTs;
        }
    }
    /**
     * One label/value row for display; getMemberInfoViewData builds every row it returns from this
     * type.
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
    public static class MemberinfoBean implements Serializable{

        private int memberid;
        private String idcard;
        private String name;
        private String icCode;
        private String sex;

        public int getMemberid() {
            return memberid;
        }

        public String getIcCode() {
            return icCode;
        }

        public String getIdcard() {
            return idcard;
        }

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        public void setIcCode(String icCode) {
            this.icCode = icCode;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public void setMemberid(int memberid) {
            this.memberid = memberid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }
    }

    public static class TevInfoBean implements Serializable {

        private long tevTs;

        public long getTevTs() {
            return tevTs;
        }

        public void setTevTs(long tevTs) {
            this.tevTs = tevTs;
        }
    }

    public static class Appointment{

    }
    public String getAuthVcWay() {
        return authVcWay;
    }

    public void setAuthVcWay(String authVcWay) {
        this.authVcWay = authVcWay;
    }

    public MemberinfoBean getMemberinfo() {
        return memberinfo;
    }

    public void setMemberinfo(MemberinfoBean memberinfo) {
        this.memberinfo = memberinfo;
    }

    public TevInfoBean getTevInfo() {
        return tevInfo;
    }

    public void setTevInfo(TevInfoBean tevInfo) {
        this.tevInfo = tevInfo;
    }

    public McCardInfoBean getMcCardInfo() {
        return mcCardInfo;
    }

    public void setMcCardInfo(McCardInfoBean mcCardInfo) {
        this.mcCardInfo = mcCardInfo;
    }


    public FinalyResultModel getAppointment() {
        return appointment;
    }

    public void setAppointment(FinalyResultModel appointment) {
        this.appointment = appointment;
    }

    /**
     * Always returns exactly three rows in this order: card type, name, sex. Each row starts as
     * '未知' (unknown) and is overwritten only when the data allows, so missing data never shortens
     * the list.
     */
    public List<InnerClass> getMemberInfoViewData(){
        List<InnerClass>list = new ArrayList<>();
        InnerClass ic = new InnerClass();
        ic.setKey("卡类型：");
        ic.setValue("未知");
        // The card name lookup runs only when authVcWay is non-empty and UserSession.hasCards()
        // passes; otherwise the card type row stays '未知'.
        if (!TextUtils.isEmpty(authVcWay) && UserSession.hasCards()) {
            List<DeviceCardModel>lc = UserSession.getUserConfig().getCards();
            // A linear scan that skips null entries and stops at the first card whose cardType
            // equals authVcWay. For example, authVcWay 'IC' with a card {cardType 'IC', cardName
            // 'Annual'} gives 'Annual'. A match with an empty cardName still gives '未知'.
            for (int i = 0;i < lc.size(); i++){
                DeviceCardModel dc = lc.get(i);
                if (dc != null && TextUtils.equals(dc.cardType,authVcWay)){
                    ic.setValue(!TextUtils.isEmpty(dc.cardName) ? dc.cardName : "未知");
                    break;
                }
            }
        }
        list.add(ic);
        InnerClass ic1 = new InnerClass();
        ic1.setKey("姓名：");
        ic1.setValue("未知");
        // The name is copied as is only when memberinfo exists and the name is non-empty.
        if (memberinfo != null && !TextUtils.isEmpty(memberinfo.getName())){
            ic1.setValue(memberinfo.getName());
        }
        list.add(ic1);
        InnerClass ic2 = new InnerClass();
        ic2.setKey("性别：");
        ic2.setValue("未知");
        // Only an exact 'M' gives '男' (male) and an exact 'F' gives '女' (female). TextUtils.equals
        // is case-sensitive, so 'm' or any other code leaves '未知'.
        if (memberinfo != null && !TextUtils.isEmpty(memberinfo.getSex())){
            if (TextUtils.equals(memberinfo.getSex(),"M")){
                ic2.setValue("男");
            } else if (TextUtils.equals(memberinfo.getSex(),"F")){
                ic2.setValue("女");
            }
        }
        list.add(ic2);
        return list;
    }
}
