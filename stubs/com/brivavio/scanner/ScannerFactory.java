/* Stand-in for the handheld scan head SDK's factory (not served by any registry). */
package com.brivavio.scanner;

import android.content.Context;

public class ScannerFactory {

    public static Scanner getScanner(Context context) {
        return new Scanner();
    }
}
