/*
 * Receives connection results and forwarded charging device events from ChargeManager, each
 * through a method with no arguments.
 */
package com.brivavio.chargelibary;

public interface ConnectCallback {

    void onServiceConnect();

    void onServiceDisconnect();

    void onServiceConnectFailed();

    void onServiceDisconnectException();

    void onDeviceAttach();

    void onDeviceNotFound();

    void onLowChargeOfUsb();

    void onDeviceDetach();
}
