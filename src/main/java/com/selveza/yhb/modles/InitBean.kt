package com.selveza.yhb.modles

/**
 * Holds a login alert text and a registration URL, both empty by default.
 */
data class InitBean(var loginAlert:String="",var registerUrl:String="")
