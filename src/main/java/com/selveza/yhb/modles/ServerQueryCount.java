/*
 * Holds counts queried from the server for one date and device: overall counts as strings, a
 * per-card-type breakdown and, for each card, a list of title/value items. fastjson maps JSON onto
 * this class through its getters and setters. The JSONField annotations rename one property so
 * that ktCountList is filled from the JSON key "enterCounts". The nested classes are static and,
 * like the outer class, not Serializable.
 */
package com.selveza.yhb.modles;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ServerQueryCount {


    private String date;//对应日期
    private String deviceId;//对应设备id

    //以下是入园
    private String entercount;//验证卡数。。。。
    private String oktCount;//已核销卡数量
    private String ektCount;//离线核销卡数量



    private List<KtCountListBean> ktCountList;  //各卡种各验证了多少人，JSON 中的键为 enterCounts

    private List<CardsBean> cards;

    public List<CardsBean> getCards() {
        return cards;
    }

    public String getDate() {
        return date;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEktCount() {
        return ektCount;
    }

    public String getEntercount() {
        return entercount;
    }

    /**
     * The annotation sits on both accessors because fastjson reads the getter's name when writing
     * JSON and the setter's when parsing. Without the setter annotation, parsing would look for
     * the key ktCountList instead.
     */
    @JSONField(name = "enterCounts")
    public List<KtCountListBean> getKtCountList() {
        return ktCountList;
    }

    public String getOktCount() {
        return oktCount;
    }

    public void setCards(List<CardsBean> cards) {
        this.cards = cards;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEktCount(String ektCount) {
        this.ektCount = ektCount;
    }

    public void setEntercount(String entercount) {
        this.entercount = entercount;
    }

    @JSONField(name = "enterCounts")
    public void setKtCountList(List<KtCountListBean> ktCountList) {
        this.ktCountList = ktCountList;
    }

    public void setOktCount(String oktCount) {
        this.oktCount = oktCount;
    }

    /**
     * One count for one card type, with enterCount kept as a string.
     */
    public static class KtCountListBean {

        private String cardType;
        private String enterCount;

        public String getCardType() {
            return cardType;
        }

        public String getEnterCount() {
            return enterCount;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public void setEnterCount(String enterCount) {
            this.enterCount = enterCount;
        }
    }

    /**
     * One card's name and type plus a free-form list of title/value items, which together form a
     * small table per card.
     */
    public static class CardsBean {

        private String cardName;
        private String cardType;
        private List<ItemsBean> items;

        public String getCardName() {
            return cardName;
        }

        public String getCardType() {
            return cardType;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setCardName(String cardName) {
            this.cardName = cardName;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }
    }

    /**
     * A caption and a value, both strings, kept exactly as received.
     */
    public static class ItemsBean {

        private String title;
        private String value;

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
