/*
 * Declares a class with no fields or methods, so it holds no state.
 */
package com.selveza.yhb.pay;

public class PayCache {
}
