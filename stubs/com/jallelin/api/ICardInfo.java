/* Stand-in for the terminal SDK's ID-card data (not served by any registry): the card number. */
package com.jallelin.api;

public class ICardInfo {
    public String id_num;
}
