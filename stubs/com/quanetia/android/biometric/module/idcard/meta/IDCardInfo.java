/* Stand-in for the biometric SDK's ID-card data (not served by any registry): the card number. */
package com.quanetia.android.biometric.module.idcard.meta;

public class IDCardInfo {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
