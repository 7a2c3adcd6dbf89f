/* Stand-in for the handheld scan head SDK's decode result (not served by any registry). */
package com.brivavio.scanner;

public class DecodeInfo {
    public String barcode;
}
