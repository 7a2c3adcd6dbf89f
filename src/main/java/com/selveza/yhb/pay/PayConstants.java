/*
 * Declares a class with no fields or methods, so it holds no constants.
 */
package com.selveza.yhb.pay;

public class PayConstants {
}
