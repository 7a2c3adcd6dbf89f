/*
 * Wraps one public boolean, set at construction and changeable directly, so holders share it by
 * reference.
 */
package com.selveza.yhb.pay;

/**
 * 流程控制标志符
 */
public class PayFlag {
    public boolean enabled;

    public PayFlag(boolean enabled) {
        this.enabled = enabled;
    }
}
