/* Stand-in for the handheld's USB ID-reader API (not served by any registry): the reader's USB link. There
 * is no reader behind it, so each step does nothing; the card itself is read through com.sdt.Sdtapi. */
package com.brivavio.idcard.idapi;

import android.app.Activity;
import android.content.Intent;

public class IDReader {

    public void init(Activity activity) {
    }

    public void pause(Activity activity) {
    }

    public void connect(Intent intent) {
    }

    public void open() {
    }

    public void close() {
    }
}
