/*
 * Tests the main screen's data tab against AppServer. The tests cover per-card entry counts after
 * a QR check-in, counts after a server restart and after a config change, and the entry history
 * screen with its month picker and paging. They also check a virtual card's statistics screen with
 * its counters and bar chart. The scanned code and the picked month come from the system
 * properties stubs.qrcode and stubs.picker.month. Helpers turn screen state into strings: card
 * joins a card's counters, marks encodes each history row's layout, and chart and bars put chart
 * days into one comparable form.
 */
package com.selveza.yhb;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.selveza.anhui.R;
import com.selveza.yhb.activities.DataActivity;
import com.selveza.yhb.activities.EnterHistory;
import com.selveza.yhb.adapters.CustomFragmentPagerAdapter;
import com.selveza.yhb.fragments.DataStatistics;
import com.selveza.yhb.manager.HeartbeatManager;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Collections;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "数据中心" tab: entry counts, entry history, statistics of a virtual card. */
public class DataCentreTest extends AppTestBase {

    /** 王芳's reservation ticket (预约票), reserved for today. */
    static final String YY = "YY@YY-0002@1001@20250101@5001@4102444800@8f680ef893f728f66dfbbd83af88e6dd2de0015d6b4f4b5f8fab7907b5e65e7d";

    @After
    public void clearSettings() {
        // Both properties are set inside tests; clearing them after each test keeps a code or
        // month from reaching the next test in the same JVM.
        System.clearProperty("stubs.qrcode");
        System.clearProperty("stubs.picker.month");
    }

    @Test
    public void entryCountsComeFromTheServersEntries() {
        Activity main = logIn("gate01", "gate0101");
        // The check-in happens on the home tab before the data tab opens, so the tab's first load
        // already counts it.
        checkIn(main, YY);
        showTab(main, 1);
        // Waits for the title and the expected counts together, because the title can be found
        // before these counts are there.
        waitFor(() -> find(main.getWindow().getDecorView(), "预约票") != null
                && card(main, "预约票").equals("今日入园：1 在线验证：1 离线验证：0"));
        assertEquals("今日入园：0 在线验证：0 离线验证：0", card(main, "年卡"));
        assertFalse(main.findViewById(R.id.tv_qrs_wait_verify_size).isShown());   // nothing pending

        pull(main);
        // With a network present, a pull ends in this success toast.
        waitFor(() -> "数据刷新成功!".equals(ShadowToast.getTextOfLatestToast()));

        // without network a pull sends nothing and keeps the list
        ShadowToast.reset();
        ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectivityManager report that no network is connected.
        shadowOf(net).setActiveNetworkInfo(null);
        pull(main);
        idle();
        // pull turned the spinner on, so it must have been turned off again even though nothing
        // was sent.
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.pull_to_refresh)).isRefreshing());
        // Neither a success nor a failure toast appears.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("今日入园：1 在线验证：1 离线验证：0", card(main, "预约票"));
    }

    @Test
    public void countsFollowLogoutLoginAndANewConfig() throws Exception {
        HeartbeatManager.getInstance().setLastHeartComingTime(0);   // as in a fresh process
        Activity main = logIn("gate01", "gate0101");
        showTab(main, 1);
        waitFor(() -> texts(main).contains("预约票"));

        // the server restarts, so the session has expired: the next call logs out
        AppServer.stop();
        AppServer.start(7001);
        pull(main);
        waitFor(() -> texts(main).contains("暂无数据"));   // no config, no cards

        // The login screen opened by the logout; logging in again brings the cards back.
        Activity login = next();
        type(login, R.id.login_name, "gate01");
        type(login, R.id.login_pwd, "gate0101");
        tap(login, "登录");
        waitFor(() -> texts(main).contains("预约票"));

        // the config changes on the server; the heartbeat learns it and the new config is fetched
        AppServer.renameCard("YY", "预约门票");
        // Advances main-looper time by two minutes in one step, so work scheduled within that span
        // runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        waitFor(() -> texts(main).contains("预约门票"));
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void entryHistoryShowsAMonthByDayAndPages() {
        Activity main = logIn("gate01", "gate0101");
        showTab(main, 1);
        waitFor(() -> texts(main).contains("年卡"));
        press(main, "年卡");
        Activity history = next();
        assertTrue(history instanceof EnterHistory);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the first load starts
        // None again means the first load has finished.
        waitFor(() -> refreshLayout(history).getState() == RefreshState.None);
        assertTrue(texts(history).contains("暂无数据"));   // no 年卡 entry this month
        // LocalDate's ISO text cut to its first 7 characters is the yyyy-MM month the label shows.
        assertTrue(texts(history).contains("当前选择：" + LocalDate.now().toString().substring(0, 7)));

        // June 2025 holds 5 entries on the 5th, 8 on the 4th, 10 on the 3rd: the first page of 20, newest day first
        System.setProperty("stubs.picker.month", "2025-06");
        // The label still names the current month; pressing it opens the picker, which takes
        // 2025-06 from the property.
        press(history, "当前选择：" + LocalDate.now().toString().substring(0, 7));
        waitFor(() -> marks(history).length() == 20);
        // Reading the marks: F---L is the 5 rows of the 5th, F------L the 8 of the 4th, and
        // F-----L 7 of the 3rd's 10, so 5 + 8 + 7 = 20. The last loaded row shows no divider.
        assertEquals("F---LF------LF-----L", marks(history));
        String shown = texts(history).toString();
        assertTrue(shown, shown.startsWith("[当前选择：2025-06, 2025-06-05, 共5条入园记录, 孙悦, 138****0007, 年卡, 09:28:00, 孙悦"));
        assertTrue(shown, shown.contains("2025-06-04, 共8条入园记录, 赵磊") && shown.contains("2025-06-03, 共10条入园记录, 张伟"));


        // Loading more brings the 3rd's other 3 rows: 20 + 3 = 23.
        pullUp(refreshLayout(history));
        waitFor(() -> marks(history).length() == 23);
        // The 3rd now reads F--------L, all 10 rows under one header. The new rows joined the day
        // already shown, and the single 2025-06-03 text below confirms it.
        assertEquals("F---LF------LF--------L", marks(history));
        assertEquals(1, Collections.frequency(texts(history), "2025-06-03"));
        // 5 + 8 + 10 = 23 is all of June, so a further load reports that nothing is left.
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

        // Choosing the month already shown is refused; the property still holds 2025-06.
        press(history, "当前选择：2025-06");
        idle();
        assertEquals("请选择不同的月份", ShadowToast.getTextOfLatestToast());

        // autoRefresh returns whether it started a refresh, so waitFor retries until it is
        // accepted; the refresh reloads the first page of 20.
        waitFor(() -> refreshLayout(history).autoRefresh());
        waitFor(() -> marks(history).length() == 20);
    }

    @Test
    public void aVirtualCardsStatisticsShowCountersAndChart() {
        Activity main = logIn("gate01", "gate0101");
        showTab(main, 1);
        waitFor(() -> texts(main).contains("预约票"));
        longPress(main, "年卡");   // not a virtual card
        // A long press on a card that is not virtual starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        longPress(main, "预约票");
        Activity data = next();
        assertTrue(data instanceof DataActivity);
        // Each statistic is one TextView holding its title and value split by a newline.
        waitFor(() -> texts(data).contains("总预约人数\n4"));
        assertTrue(texts(data).toString(), texts(data).containsAll(java.util.Arrays.asList("今日入园数\n0", "总入园人数\n0")));
        // reservations of the 预约票 cards: 2 days ago, today, in 2 and in 3 days; the chart runs from 6 days ago
        BarChart chart = data.findViewById(R.id.chart1);
        // One chart(...) per day with bars: each of the four days has 1 reservation and 0 entries.
        assertEquals(chart(-2, 1, 0) + chart(0, 1, 0) + chart(2, 1, 0) + chart(3, 1, 0), bars(chart));

        // Back to the home tab, where the 二维码 button sits, for the check-in.
        showTab(main, 0);
        checkIn(main, YY);
        // A pull on the statistics screen fetches its counts and chart again.
        pull(data);
        waitFor(() -> texts(data).contains("今日入园数\n1"));
        assertTrue(texts(data).contains("总入园人数\n1"));
        // Today's bar gains the entry, going from 1/0 to 1/1; the other days are unchanged.
        assertEquals(chart(-2, 1, 0) + chart(0, 1, 1) + chart(2, 1, 0) + chart(3, 1, 0), bars(chart));
    }

    // ---------------------------------------------------------------- helpers

    /** The online QR check-in from the home tab, up to its result. */
    private static void checkIn(Activity main, String code) {
        // Set before the press, so the scan that 二维码 starts gets this code.
        System.setProperty("stubs.qrcode", code);
        press(main, "二维码");
        Activity result = next();
        waitFor(() -> texts(result).contains("验证成功，请入园"));
    }

    static void showTab(Activity main, int tab) {
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(tab);
        idle();
    }

    /** The items of a card on the data tab, e.g. "今日入园：1 在线验证：1 离线验证：0". */
    static String card(Activity main, String name) {
        View title = find(main.getWindow().getDecorView(), name);
        assertNotNull(name + " not shown: " + texts(main), title);
        // The counters are looked up under the title's parent, in its count_parent view.
        ViewGroup items = ((View) title.getParent()).findViewById(R.id.count_parent);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            // Each counter is its title followed by its value, joined by single spaces with none
            // before the first.
            sb.append(i == 0 ? "" : " ").append(((TextView) item.findViewById(R.id.title)).getText())
                    .append(((TextView) item.findViewById(R.id.value)).getText());
        }
        return sb.toString();
    }

    /** Per history row: F first of its day (date header shown), L last (no divider), - between. */
    private static String marks(Activity history) {
        RecyclerView list = history.findViewById(R.id.recycleView);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A shown top_container marks a day's first row, and otherwise a gone bottom_line
            // marks its last; a row that is both first and last reads F.
            sb.append(row.findViewById(R.id.top_container).isShown() ? "F"
                    : row.findViewById(R.id.bottom_line).getVisibility() == View.GONE ? "L" : "-");
        }
        return sb.toString();
    }

    private static com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout(Activity history) {
        return history.findViewById(R.id.refreshLayout);
    }

    /** A finger drags the list up past its end. */
    private static void pullUp(View layout) {
        long t = android.os.SystemClock.uptimeMillis();
        // Starts mid-layout and moves the finger up 40 px every 20 ms, 400 px in all, so the drag
        // passes the list's end.
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - 40 * i, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y - 400, 0));
        idle();
    }

    /** "date:appointments/entries " for a day (days from today) of the chart. */
    private static String chart(int day, int appointments, int entries) {
        // For example, chart(0, 1, 1) gives today's ISO date followed by ":1/1 ", ending in the
        // same space that bars appends.
        return LocalDate.now().plusDays(day) + ":" + appointments + "/" + entries + " ";
    }

    /** The chart's non-empty dates as chart(...) gives them, from the data the chart holds. */
    private static String bars(BarChart chart) {
        BarData data = chart.getData();
        assertEquals("预约人数", data.getDataSetByIndex(0).getLabel());
        assertEquals("入园人数", data.getDataSetByIndex(1).getLabel());
        // The chart covers 13 days, one reservation value per day.
        assertEquals(13, data.getDataSetByIndex(0).getValues().size());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 13; i++) {
            int appointments = (int) data.getDataSetByIndex(0).getValues().get(i).getY();
            int entries = (int) data.getDataSetByIndex(1).getValues().get(i).getY();
            // Days with no reservations and no entries are left out, so only non-empty days are
            // compared.
            if (appointments + entries > 0) {
                // The X-axis formatter turns index i into a date text; it must match LocalDate's
                // ISO form for the strings to compare. With the chart starting 6 days back, i = 6
                // is today.
                sb.append(chart.getXAxis().getValueFormatter().getFormattedValue(i)).append(":")
                        .append(appointments).append("/").append(entries).append(" ");
            }
        }
        return sb.toString();
    }

    /** A pull on the screen's refresh layout. */
    private static void pull(Activity activity) {
        SwipeRefreshLayout layout = activity.findViewById(R.id.pull_to_refresh);
        // setRefreshing only shows the spinner. The listener, read from the private mListener
        // field, is then called directly because no drag is made.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
        idle();
    }

    @Test
    public void aPagerAdapterMadeWithoutFragmentsTakesThemLater() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CustomFragmentPagerAdapter adapter = new CustomFragmentPagerAdapter(host.getSupportFragmentManager());
        // A new adapter reports 0 pages until fragments are added to it.
        assertEquals(0, adapter.getCount());
        adapter.addFragmentList(Collections.singletonList(new DataStatistics()));
        assertEquals(1, adapter.getCount());
    }

    /** Taps the text as a finger does: the touch goes to the clickable view that holds it. */
    static void press(Activity activity, String text) {
        // tap clears the double-tap guards before clicking, so presses in quick succession all
        // register.
        tap(clickable(activity, text));
    }

    private static void longPress(Activity activity, String text) {
        clickable(activity, text).performLongClick();
        idle();
    }

    private static View clickable(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " not shown: " + texts(activity), view);
        // Climbs to the first clickable ancestor, the view a touch on the text is delivered to.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }
}
