/* Stand-in for ImmersionBar 2.x (not served by any registry): the status bar is the host's, so this only lays the
   asked look on the activity's window in init(): transparent status bar, dark status bar icons. */
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

public class ImmersionBar {
    private final Activity activity;
    private boolean transparentStatusBar;
    private boolean darkFont;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar transparentStatusBar() {
        transparentStatusBar = true;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        darkFont = isDarkFont;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        if (transparentStatusBar) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        if (darkFont && Build.VERSION.SDK_INT >= 23) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void destroy() {
        // init() keeps nothing that needs releasing.
    }
}
