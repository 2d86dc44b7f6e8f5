/*
 * Drives the flash-sale screen in Robolectric against the fake store server from the shared test
 * base, checking its session tabs, countdown, banner and item list. Each test builds the activity,
 * then waits for the asynchronous loads with idleUntil and settle, and checks requests and data
 * through server.log and server.store. Where a countdown must run out or cross midnight, a test
 * first rewrites session times relative to the current clock and then advances the main looper so
 * the countdown and its reload fire.
 */
package com.galriren.store.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.StoreTestBase;
import com.galriren.store.domain.ToSnapUPListInfo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ToSnapUpTest extends StoreTestBase {

    /**
     * Casts the found view to TextView, so the id must name one; every test reads labels and the
     * countdown through it.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsBannersSlotsCountdownAndItems() {
        BXZ_ToSnapUp_mainActivity sale = Robolectric.buildActivity(BXZ_ToSnapUp_mainActivity.class).setup().get();
        ListView lv = (ListView) sale.findViewById(R.id.lv_snapup_list);
        ViewPager banner = (ViewPager) sale.findViewById(R.id.vp_tosnapup_guanggao);
        // The tabs and countdown are filled only after the asynchronous loads, so both adapters
        // and a non-empty countdown are awaited before any check.
        idleUntil(() -> lv.getAdapter() != null && banner.getAdapter() != null && text(sale, R.id.tv_snapup_time).length() > 0);

        // The seeded sessions recur daily; the tabs start at the one running now.
        List<String> times = new ArrayList<>(Arrays.asList("00:00", "08:00", "12:00", "16:00", "20:00"));
        int hour = LocalTime.now().getHour();
        // Mirrors the seeded daily schedule: before 8 the 00:00 session runs, otherwise hour / 4 -
        // 1 picks it, e.g. 13 gives 3 - 1 = 2, the 12:00 session, and 23 gives 5 - 1 = 4, the
        // 20:00 one.
        int running = hour < 8 ? 0 : hour / 4 - 1;
        // Rotates left once per step of the running index, so at 13 the expected tabs read 12:00,
        // 16:00, 20:00, 00:00, 08:00.
        for (int i = 0; i < running; i++) {
            times.add(times.remove(0));
        }
        int[] tabs = {R.id.tv_time_1, R.id.tv_time_2, R.id.tv_time_3, R.id.tv_time_4, R.id.tv_time_5};
        for (int i = 0; i < 5; i++) {
            assertEquals(times.get(i), text(sale, tabs[i]));
        }
        // Only the two-digits-per-field shape is checked, because the remaining time depends on
        // the clock.
        assertTrue(text(sale, R.id.tv_snapup_time).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(2, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        assertEquals("205", shadowOf(sale).getNextStartedActivity().getStringExtra("itemId"));
        assertTrue(lv.getAdapter().getCount() > 0);

        sale.findViewById(R.id.ll_time_2).performClick();
        // Tapping the second tab, a session not yet begun, switches the label to the to-start
        // wording; waiting for that text shows the tab's reload has begun.
        idleUntil(() -> "距抢购：".equals(text(sale, R.id.tv_time_tt)));
        // The expected first item comes from the store: the session row whose time matches the
        // second tab, then the first item row tied to that session's id.
        String session = server.store.first("actTimer", "act_time", times.get(1)).get("id").getAsString();
        String firstItem = server.store.where("actTimerItems", "timerId", session).get(0).get("itId").getAsString();
        idleUntil(() -> firstItem.equals(((ToSnapUPListInfo.DatasBean.ItemsBean) lv.getAdapter().getItem(0)).getItId()));

        // performItemClick fires the list's click listener with row 0, so the tapped item's id
        // must travel in the itemId extra.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent next = shadowOf(sale).getNextStartedActivity();
        assertEquals(ShopHm_ItemDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(firstItem, next.getStringExtra("itemId"));
    }

    @Test
    public void aTapBeforeTheSessionsLoadsNothingAndAClosedPageReloadsNothing() {
        // The previous port is kept so the finally block can put it back for later requests; while
        // it is 1 the first activity's loads should not reach the server, and the tab tap made
        // before any sessions arrive must not fail.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            BXZ_ToSnapUp_mainActivity offline = Robolectric.buildActivity(BXZ_ToSnapUp_mainActivity.class).setup().get();
            offline.findViewById(R.id.ll_time_2).performClick();
            settle();
        } finally {
            System.setProperty("http.proxyPort", port);
        }

        // A second, working activity loads fully and is then torn down, so any timer it left
        // running would show up as new requests.
        ActivityController<BXZ_ToSnapUp_mainActivity> controller = Robolectric.buildActivity(BXZ_ToSnapUp_mainActivity.class).setup();
        idleUntil(() -> text(controller.get(), R.id.tv_snapup_time).length() > 0);
        settle();
        controller.pause().stop().destroy();
        int asked = server.log.size();
        // A full day on the main looper passes every daily session boundary, yet the log must keep
        // its size.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(24));
        settle();
        assertEquals(asked, server.log.size());
    }

    /** Sets the five sessions' times, "HH:mm", to now and the given minutes from now. */
    private void sessionsFromNow(int... minutes) {
        // Only the last minutes.length rows of actTimer change, in order; with five rows and four
        // offsets the first row keeps its seeded time. plusMinutes wraps past midnight, and
        // addProperty replaces act_time in the stored row itself.
        LocalTime now = LocalTime.now();
        List<JsonObject> sessions = server.store.rows("actTimer");
        for (int i = 0; i < minutes.length; i++) {
            sessions.get(sessions.size() - minutes.length + i).addProperty("act_time", now.plusMinutes(minutes[i]).format(DateTimeFormatter.ofPattern("HH:mm")));
        }
    }

    private boolean adsAskedAfter(int asked) {
        // The snapshot fixes the size, so subList covers exactly the requests made since the log
        // held asked entries; asked must not exceed that size.
        List<String> log = new ArrayList<>(server.log);
        return log.subList(asked, log.size()).contains("advert.do?getList");
    }

    @Test
    public void aReloadAfterTheCountdownStartsAtTheRunningSessionAndItsAdsStillOpen() {
        // Gives ad32 type 01 before the screen loads; the end of the test expects some banner page
        // to open a work page with identity hot and desId 215.
        server.store.first("adverts", "id", "ad32").addProperty("advertType", "01");
        // With offsets -30, -20, -10, 10 and 20 the third session is running, so the second tab is
        // the one starting in ten minutes.
        sessionsFromNow(-30, -20, -10, 10, 20);
        BXZ_ToSnapUp_mainActivity sale = Robolectric.buildActivity(BXZ_ToSnapUp_mainActivity.class).setup().get();
        ViewPager banner = (ViewPager) sale.findViewById(R.id.vp_tosnapup_guanggao);
        idleUntil(() -> banner.getAdapter() != null && text(sale, R.id.tv_snapup_time).length() > 0);
        sale.findViewById(R.id.ll_time_2).performClick();
        idleUntil(() -> "距抢购：".equals(text(sale, R.id.tv_time_tt)));
        settle();

        // the countdown to that session runs out, and the sessions and ads load again
        int asked = server.log.size();
        // Time moves a minute at a time, at most 30 steps, stopping as soon as a new advert
        // request appears; the countdown target is ten minutes away, well inside the bound.
        for (int i = 0; i < 30 && !adsAskedAfter(asked); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        }
        idleUntil(() -> adsAskedAfter(asked));
        settle();
        // After the reload the session that has just begun is running and comes first, so the
        // label shows the to-end wording, tab 1 is red and tab 2 grey.
        assertEquals("距结束：", text(sale, R.id.tv_time_tt));
        assertEquals(0xff696969, ((TextView) sale.findViewById(R.id.tv_time_2)).getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) sale.findViewById(R.id.tv_time_1)).getCurrentTextColor());

        String desId = null;
        // Each banner page is clicked in turn and only intents marked hot are kept, since other
        // pages may open other screens or nothing.
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            Intent next = shadowOf(sale).getNextStartedActivity();
            if (next != null && "hot".equals(next.getStringExtra("identity"))) {
                desId = next.getStringExtra("desId");
            }
        }
        assertEquals("215", desId);
    }

    @Test
    public void theLastSessionOfTheDayCountsDownToTomorrowsFirst() {
        // midnight, and four sessions that began in the last minutes, the last one running
        sessionsFromNow(-4, -3, -2, -1);
        BXZ_ToSnapUp_mainActivity sale = Robolectric.buildActivity(BXZ_ToSnapUp_mainActivity.class).setup().get();
        idleUntil(() -> text(sale, R.id.tv_snapup_time).length() > 0);
        settle();
        // The first tab is the running last session, so its countdown runs to the day's end, where
        // tomorrow's first session begins.
        sale.findViewById(R.id.ll_time_1).performClick();
        settle();
        // One second on the main looper lets the countdown tick and write its text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long shown = LocalTime.parse(text(sale, R.id.tv_snapup_time)).toSecondOfDay();
        // LocalTime.MAX gives 86399 seconds of day; two minutes of slack cover the time between
        // reading the clock and the label.
        long toMidnight = LocalTime.MAX.toSecondOfDay() - LocalTime.now().toSecondOfDay();
        assertTrue(shown + " vs " + toMidnight, Math.abs(shown - toMidnight) < 120);
    }

    @Test
    public void leavingBeforeTheSessionsAnswerClosesTheDialogAndLoadsNothingMore() {
        // Delegates to the base helper, which checks that leaving before the reply closes the
        // dialog and starts no further loads.
        leaveBeforeTheReply(BXZ_ToSnapUp_mainActivity.class);
    }
}
