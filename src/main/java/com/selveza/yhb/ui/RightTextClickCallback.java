/*
 * Single-method callback with no arguments or result, fired for a right-text click.
 */
package com.selveza.yhb.ui;

public interface RightTextClickCallback {
    void rightTextClickCallBack();
}
