/*
 * Drives the account book end to end. A test logs in, records an offline payment, and opens the
 * book from the data tab to check today's totals and rows. It then picks yesterday in the calendar
 * chooser and pages through yesterday's orders with finger drags on the SmartRefreshLayout. The
 * screen-driving helpers return only after idle or waitFor has run the main looper, so the caller
 * can read the screen right away. Stopping AppServer partway through makes every later request
 * fail.
 */
package com.selveza.yhb;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.selveza.anhui.R;
import com.selveza.yhb.adapters.AccountBookListAdapter;
import com.selveza.yhb.utils.CommonUtils;
import com.selveza.yhb.widget.OfflineAccountDialog;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account book: the takings of a day, from the orders and past takings the server stand-in holds (its data has 21 yesterday). */
public class AccountBookTest extends AppTestBase {

    @Rule
    public final PaymentTest.Screens screens = new PaymentTest.Screens();

    /** The data tab's "账本" (the tab is switched as tapping it does: Robolectric's TabHost keeps no clickable tab views). */
    static Activity openBook(Activity main) {
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(1);
        // Idling lets the data tab lay out first; find skips views that are not shown, so tap
        // would fail on 账本.
        idle();
        tap(main, "账本");
        Activity book = next();
        // The totals row begins with 线上 (for example 线上0笔), so this waits until the first load has
        // filled the screen.
        waitFor(() -> texts(book).stream().anyMatch(text -> text.startsWith("线上")));
        return book;
    }

    static int rows(Activity book) {
        // Counts the adapter's items rather than the children on screen, so rows scrolled out of
        // view are included.
        return ((RecyclerView) book.findViewById(R.id.recycle_view)).getAdapter().getItemCount();
    }

    /** Pulls the list down (dy > 0: refresh) or up (dy < 0: load more) with a finger, then lets go. */
    static void pull(Activity book, float dy) {
        SmartRefreshLayout layout = book.findViewById(R.id.refreshLayout);
        float x = layout.getWidth() / 2f;
        // A refresh drag starts 10 px below the top edge and moves down. A load-more drag starts
        // 10 px above the bottom edge and moves up. Either way the finger starts inside the
        // layout.
        float y = dy > 0 ? 10 : layout.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 16 ms apart spread the drag evenly; with dy = 600 the finger is 60, 120, … 600
        // px from its start.
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        // Lifting the finger at the full offset 200 ms after touch-down releases the drag, and the
        // idle then lets the layout react to it.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    static void spinnerStops(Activity book) {
        SmartRefreshLayout layout = book.findViewById(R.id.refreshLayout);
        // RefreshState.None is the layout's resting state after a refresh or load ends; waitFor
        // fails after 10 s if it never returns.
        waitFor(() -> layout.getState() == RefreshState.None);
    }

    /** In the calendar, pages back a month (what the arrow before the title does) when the day is in it, and taps the day. */
    static void pickDay(Activity chooser, Calendar day) {
        MaterialCalendarView calendar = chooser.findViewById(R.id.calendarView);
        // Pages back at most once. Yesterday lies in the month shown or, on the 1st, in the month
        // before it.
        if (calendar.getCurrentDate().getMonth() != day.get(Calendar.MONTH)) {
            calendar.goToPrevious();
            idle();
        }
        View cell = dayView(calendar, CalendarDay.from(day));
        cell.performClick();
        idle();
    }

    static View dayView(View view, CalendarDay day) {
        // Day cells are matched by class name and by their getDate result, which is read through
        // reflection.
        if (view.getClass().getSimpleName().equals("DayView") && day.equals(ReflectionHelpers.callInstanceMethod(view, "getDate"))) {
            return view;
        }
        // Searches depth-first and returns the first match, or null when no cell in this subtree
        // holds the day.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = dayView(((ViewGroup) view).getChildAt(i), day);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Picks yesterday in the date chooser that the shown date opens; its first 20 orders come. */
    static Calendar showYesterday(Activity book, String shown) {
        tap(book, shown);
        Activity chooser = next();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pickDay(chooser, yesterday);
        // Picking a day finishes the chooser. receiveResult then hands the chooser's result code
        // and intent back to the book, as a return from it would.
        assertTrue(chooser.isFinishing());
        shadowOf(book).receiveResult(shadowOf(book).getNextStartedActivityForResult().intent,
                shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // 1260.00 is yesterday's total and 20 rows is the first page; both must hold before the
        // caller reads the screen.
        waitFor(() -> texts(book).contains("1260.00") && rows(book) == 20);
        return yesterday;
    }

    /** Scrolls the list up to its end and on, until the condition holds (the layout loads more at the end). */
    static void loadMoreUntil(Activity book, BooleanSupplier condition) {
        // Each round drags once and then checks, so loads that need several drags or arrive late
        // are still awaited, for up to 10 s.
        waitFor(() -> {
            pull(book, -600);
            return condition.getAsBoolean();
        });
        // Also waits out the last load, so the next drag does not land on a layout that is still
        // busy.
        spinnerStops(book);
    }

    @Test
    public void theDaysTotalsAndOrdersAnotherDayLoadMoreAndRefresh() {
        Activity main = logIn("gate01", "gate0101");
        Activity result = PaymentTest.paymentNeeded(main);
        tap(result, "线下收款");
        // The confirm button is in the dialog's own window, so it is looked up from the dialog's
        // decor view.
        find(PaymentTest.shown(OfflineAccountDialog.class).getWindow().getDecorView(), "确认已收款").performClick();
        waitFor(() -> texts(result).contains("支付成功，请入园"));

        Activity book = openBook(main);
        // One row: the 60.00 offline payment just recorded.
        waitFor(() -> rows(book) == 1);
        String today = CommonUtils.convertD(System.currentTimeMillis());
        // Totals add up: 0.00 online + 60.00 offline = 60.00, with 0 + 1 orders.
        assertEquals(Arrays.asList(today, "收款总额", "60.00", "线上0笔", "0.00", "线下1笔", "60.00", "陈静"), texts(book).subList(0, 8));
        assertTrue(texts(book).toString(), texts(book).containsAll(Arrays.asList("60.00元", "线下收款")));

        Calendar yesterday = showYesterday(book, today);
        // 720.00 + 540.00 = 1260.00 and 12 + 9 = 21 orders, which is the 21 rows the list reaches
        // after one more page.
        assertEquals(Arrays.asList(CommonUtils.convertD(yesterday.getTimeInMillis()), "收款总额", "1260.00", "线上12笔", "720.00", "线下9笔", "540.00"),
                texts(book).subList(0, 7));
        spinnerStops(book);

        // The second page adds the last order: 20 + 1 = 21.
        loadMoreUntil(book, () -> rows(book) == 21);
        // Cleared so the next wait only sees a toast raised by the drags that follow.
        ShadowToast.reset();
        loadMoreUntil(book, () -> "没有更多数据了...".equals(ShadowToast.getTextOfLatestToast()));
        // The extra drags past the end added no rows.
        assertEquals(21, rows(book));
        ((RecyclerView) book.findViewById(R.id.recycle_view)).scrollToPosition(0);
        idle();
        // A refresh from the top swaps the 21 rows for the first page of 20 again.
        pull(book, 600);
        spinnerStops(book);
        assertEquals(20, rows(book));
    }

    @Test
    public void aFailedRequestStopsTheSpinner() {
        Activity book = openBook(logIn("gate01", "gate0101"));
        // With AppServer stopped, both the refresh and the load-more fail, and each must still let
        // the layout come back to None.
        AppServer.stop();
        pull(book, 600);
        spinnerStops(book);
        pull(book, -600);
        spinnerStops(book);
    }

    @Test
    public void rowsAnswerTapsOnlyAFailedNextPageKeepsThemAFailedRefreshEmptiesThem() {
        Activity book = openBook(logIn("gate01", "gate0101"));
        showYesterday(book, CommonUtils.convertD(System.currentTimeMillis()));
        spinnerStops(book);
        RecyclerView list = book.findViewById(R.id.recycle_view);
        List<Integer> tapped = new ArrayList<>();
        ((AccountBookListAdapter) list.getAdapter()).setOnItemClickListener((item, position) -> tapped.add(position));
        list.getAdapter().notifyDataSetChanged();   // the rows are bound again, as scrolling does
        idle();
        // Binding the rows again must not fire the click listener.
        assertEquals(Collections.emptyList(), tapped);
        // Only a real tap on the second child reports position 1.
        tap(list.getChildAt(1));
        assertEquals(Collections.singletonList(1), tapped);

        AppServer.stop();
        ShadowToast.reset();
        // Drags until the failed next page shows a toast; the 20 rows already loaded must stay.
        loadMoreUntil(book, () -> ShadowToast.shownToastCount() > 0);
        assertEquals(20, rows(book));
        list.scrollToPosition(0);
        idle();
        // The failed refresh empties the list, so no row shows 线下收款.
        pull(book, 600);
        spinnerStops(book);
        assertFalse(texts(book).toString(), texts(book).contains("线下收款"));
        list.scrollBy(0, 800);
    }
}
