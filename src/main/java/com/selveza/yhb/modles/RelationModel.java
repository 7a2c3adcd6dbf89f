/*
 * Describes relations grouped by card: a hasChild flag and a list of cards, each with a name, a
 * type and a list of people. Each person has a background colour, description, ID number, name and
 * an integer relation code. All three levels are Serializable, the setters store lists by
 * reference, and nothing here validates or orders the entries.
 */
package com.selveza.yhb.modles;

import java.io.Serializable;
import java.util.List;

public class RelationModel implements Serializable {


    private boolean hasChild;
    /**
     * cards is null until setCards is called.
     */
    private List<CardsBean> cards;

    public List<CardsBean> getCards() {
        return cards;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public void setCards(List<CardsBean> cards) {
        this.cards = cards;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public static class CardsBean implements Serializable {

        private String cardName;
        private String cardType;
        /**
         * Here relation is a List<RelationBean>, while inside RelationBean the same name is an
         * int. getRelation on the two types returns different kinds of value.
         */
        private List<RelationBean> relation;

        public String getCardName() {
            return cardName;
        }

        public String getCardType() {
            return cardType;
        }

        public List<RelationBean> getRelation() {
            return relation;
        }

        public void setCardName(String cardName) {
            this.cardName = cardName;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public void setRelation(List<RelationBean> relation) {
            this.relation = relation;
        }

        public static class RelationBean implements Serializable {

            /**
             * bgcolor is kept as raw text, with no parsing.
             */
            private String bgcolor;
            private String desc;
            private String idcard;
            private String name;
            /**
             * relation defaults to 0 when unset, and no constants in this class define its values.
             */
            private int relation;

            public String getBgcolor() {
                return bgcolor;
            }

            public String getDesc() {
                return desc;
            }

            public String getIdcard() {
                return idcard;
            }

            public String getName() {
                return name;
            }

            public int getRelation() {
                return relation;
            }

            public void setBgcolor(String bgcolor) {
                this.bgcolor = bgcolor;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setIdcard(String idcard) {
                this.idcard = idcard;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setRelation(int relation) {
                this.relation = relation;
            }
        }
    }
}
