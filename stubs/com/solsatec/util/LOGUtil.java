/* Stand-in for the NFC ID-reader SDK's log switch (not served by any registry): keeps the log level it is
 * told. */
package com.solsatec.util;

public class LOGUtil {
    private static int level;

    public static void receiveDictate(int newLevel) {
        level = newLevel;
    }
}
