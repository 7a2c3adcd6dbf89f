package com.selveza.yhb.ui;

import b.b.a.a.c.d_2;

/**
 * Casting truncates toward zero, so 3.9f shows as "3人".
 */
public class PeopleCountFormatter extends d_2 {

    @Override
    public String getFormattedValue(float value) {
        return  (int)value + "人" ;
    }
}
