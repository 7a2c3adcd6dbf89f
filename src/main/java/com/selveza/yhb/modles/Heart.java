/*
 * Declares Heart, an empty class with no fields or methods.
 */
package com.selveza.yhb.modles;

public class Heart {
}
