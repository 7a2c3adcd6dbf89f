/*
 * Holds a single string, idcardResult, with no parsing; it is null until it is set.
 */
package com.selveza.yhb.modles;

public class OcrResultBean {

    private String idcardResult;

    public String getIdcardResult() {
        return idcardResult;
    }

    public void setIdcardResult(String idcardResult) {
        this.idcardResult = idcardResult;
    }
}
