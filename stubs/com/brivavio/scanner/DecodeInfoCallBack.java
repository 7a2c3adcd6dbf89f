/* Stand-in for the handheld scan head SDK's decode callback (not served by any registry). */
package com.brivavio.scanner;

public interface DecodeInfoCallBack {

    void onDecodeComplete(DecodeInfo info);
}
