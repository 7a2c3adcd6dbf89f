/*
 * Covers the first-run agreement screen. Ticking the agreement and tapping start opens the main
 * screen, which shows its tabs, a login prompt and a drawer holding the update row; a later launch
 * skips the agreement. Tapping start without the tick only shows a toast, and the agreement link
 * opens a web page.
 */
package com.selveza.yhb;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;

import com.selveza.anhui.R;
import com.selveza.yhb.activities.MainActivity;
import com.selveza.yhb.activities.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void firstLaunchShowsTheAgreementThenTheMainScreen() {
        Activity welcome = launchApp();
        assertTrue(texts(welcome).contains("《隐私政策和用户协议》"));
        tap(welcome, "我已阅读并同意");
        tap(welcome, "开始");
        Activity main = next();
        assertTrue(main instanceof MainActivity);
        assertTrue(texts(main).containsAll(java.util.Arrays.asList("首页", "数据中心")));
        assertTrue(texts(main).toString(), texts(main).stream().anyMatch(t -> t.contains("请登录")));
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer opens without animation, and the test waits until it reports open before its
        // texts are read.
        drawer.openDrawer(android.view.Gravity.START, false);
        waitFor(() -> drawer.isDrawerOpen(android.view.Gravity.START));
        assertTrue(texts(main).toString(), texts(main).contains("版本更新"));

        // a later launch goes straight to the main screen
        launchApp();
        // The acceptance is kept across launches, so the welcome screen passes straight on to the
        // main screen.
        assertTrue(next() instanceof MainActivity);
    }

    @Test
    public void startWithoutTheTickOnlyAsks() {
        Activity welcome = launchApp();
        tap(welcome, "开始");
        assertEquals("请阅读并同意《隐私政策和用户协议》", ShadowToast.getTextOfLatestToast());
        // Null means no activity start was recorded.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theAgreementLinkOpensTheWebPage() {
        tap(launchApp(), "《隐私政策和用户协议》");
        Activity web = next();
        assertTrue(web instanceof WebViewActivity);
    }
}
