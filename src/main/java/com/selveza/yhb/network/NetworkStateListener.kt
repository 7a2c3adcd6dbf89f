/*
 * Callback pair for network changes; a connect carries the detected NetworkUtil.NetworkType.
 */
package com.selveza.yhb.network

import com.selveza.yhb.utils.NetworkUtil

/**
 * network status monitoring interface
 */
interface NetworkStateListener {
    fun onNetConnected(type: NetworkUtil.NetworkType)
    fun onNetDisconnected()
}
