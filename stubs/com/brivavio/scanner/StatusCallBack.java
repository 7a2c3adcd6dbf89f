/* Stand-in for the handheld scan head SDK's status callback (not served by any registry). */
package com.brivavio.scanner;

public interface StatusCallBack {

    void onStatusCallBack(int code, int value);
}
