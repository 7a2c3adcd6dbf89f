/*
 * Carries the result of checking a group of ID cards: a hasChild flag and a list of per-person
 * entries. Each entry has a name, an ID number, a usage description and a background colour
 * string. Both classes are Serializable, and the setters and getters store and return the list
 * reference as is, without copying it.
 */
package com.selveza.yhb.modles;

import java.io.Serializable;
import java.util.List;

public class IdCardsCheckModel implements Serializable{

    private boolean hasChild;
    /**
     * list stays null until setList is called, so code that iterates getList must handle null.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean  implements Serializable{

        /**
         * bgcolor is kept as plain text, and nothing here parses or validates it.
         */
        private String bgcolor;
        private String useDesc;
        private String userIdCard;
        private String userName;

        public String getBgcolor() {
            return bgcolor;
        }

        public String getUseDesc() {
            return useDesc;
        }

        public String getUserIdCard() {
            return userIdCard;
        }

        public String getUserName() {
            return userName;
        }

        public void setBgcolor(String bgcolor) {
            this.bgcolor = bgcolor;
        }

        public void setUseDesc(String useDesc) {
            this.useDesc = useDesc;
        }

        public void setUserIdCard(String userIdCard) {
            this.userIdCard = userIdCard;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
