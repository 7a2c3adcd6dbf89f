/*
 * Holds one row of the SERVICE_COUNT_MODEL table mapped by ServiceCountModelDao: an id, a date
 * string, a card type and an entry count, all set through plain accessors.
 */
package com.selveza.yhb.db.models;

public class ServiceCountModel {
    private Long id;

    /**
     * These defaults apply only to the no-argument constructor; the four-argument constructor and
     * the setters can replace them with null, as the DAO does for NULL columns.
     */
    private String date = "";
    private String cardType = "";
    private Integer enterCount = 0;


    /**
     * Used by ServiceCountModelDao.readEntity, which passes the cursor values in column order.
     */
    public ServiceCountModel(Long id, String date, String cardType, Integer enterCount) {
        this.id = id;
        this.date = date;
        this.cardType = cardType;
        this.enterCount = enterCount;
    }

    public ServiceCountModel() {
    }

    public String getCardType() {
        return this.cardType;
    }

    public String getDate() {
        return this.date;
    }

    public Integer getEnterCount() {
        return this.enterCount;
    }

    public Long getId() {
        return this.id;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEnterCount(Integer enterCount) {
        this.enterCount = enterCount;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
