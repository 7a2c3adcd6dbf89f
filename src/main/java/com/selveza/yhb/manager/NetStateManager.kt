/*
 * Turns connectivity-change broadcasts into calls on a shared list of listeners. registerReceiver
 * attaches the single receiver to a context. Each matching broadcast reads the current network
 * type and passes it to notifyObservers. Listeners join and leave through registerObserver and
 * unRegisterObserver, independently of the receiver.
 */
package com.selveza.yhb.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.selveza.yhb.network.NetworkStateListener
import com.selveza.yhb.utils.NetworkUtil

import java.util.ArrayList

/**
 * 描述　: 网络状态监听
 */
object NetStateManager {
    /**
     * Shared by every caller; registerObserver adds each listener at most once.
     */
    val mObservers = ArrayList<NetworkStateListener>()

    /**
     * A single instance, so unRegisterReceiver detaches the same object that registerReceiver
     * attached.
     */
    val netStateChangeObserver = NetStateReceiver()

    /**
     * 广播接收者
     */
    class NetStateReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            //如果相等的话就说明网络状态发生了变化
            if ("android.net.conn.CONNECTIVITY_CHANGE" == intent.action) {
                val availableNetworkType = NetworkUtil.getNetworkType(context)
                notifyObservers(availableNetworkType)
            }
        }
    }

    fun notifyObservers(networkType: NetworkUtil.NetworkType) {
        // NETWORK_NO counts as disconnected; every other type is reported as connected along with
        // that type.
        if (NetworkUtil.NetworkType.NETWORK_NO == networkType) {
            for (observer in mObservers) {
                observer.onNetDisconnected()
            }
        } else {
            for (observer in mObservers) {
                observer.onNetConnected(networkType)
            }
        }
    }

    /**
     * 功能描述: 注册
     */
    fun registerObserver(observer: NetworkStateListener) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer)
        }
    }


    /**
     * 功能描述: 注册监听
     */
    fun registerReceiver(context: Context) {
        val filter = IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE")
        // Must be paired with unRegisterReceiver on the same context.
        context.registerReceiver(netStateChangeObserver, filter)
    }

    /**
     * 功能描述: 取消
     */
    fun unRegisterObserver(observer: NetworkStateListener) {
        mObservers.remove(observer)
    }


    /**
     * 功能描述: 注销监听
     */
    fun unRegisterReceiver(context: Context) {
        context.unregisterReceiver(netStateChangeObserver)
    }
}
