/*
 * Drives the main screen with its bottom tabs (home, design, category, shop, personal), its left
 * drawer and its receivers. The tests cover log-in, push messages and the design tab's refresh.
 * The tab helper finds the visible fragment of a type, and other helpers read icon resource ids
 * and build drawer rows. Push messages arrive as broadcasts carrying the category
 * "com.galriren.store". Several tests log in through logIn first and then read counters that the
 * screen shares with BxzApplication and preferences. The last test checks, by reflection, that a
 * second start of NoticeService cancels the Timer of the first.
 */
package com.galriren.store.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.Slide_Function.Side_QueryGood.Query_Good;
import com.galriren.store.Slide_Function.Slide_Respon_Review.Slide_respon;
import com.galriren.store.Slide_Function.Slide_Respon_Review.Slide_review;
import com.galriren.store.Start;
import com.galriren.store.helper.CarItemSqlOpreate;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.page.DesignBanner;
import com.galriren.store.page.DsBan.MyWorkreview;
import com.galriren.store.page.FenLei;
import com.galriren.store.page.HomePage;
import com.galriren.store.page.OthersFocusPage.OtherFocus;
import com.galriren.store.page.PersonalHome;
import com.galriren.store.page.ShopHome;
import com.galriren.store.service.NoticeService;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.photo.PhotoActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import server.Store;

public class StartSlidingTest extends AccountTestBase {

    /**
     * The window is given focus after setup, and the main looper is settled before the activity is
     * returned to the test.
     */
    private StartSliding start() {
        StartSliding main = Robolectric.buildActivity(StartSliding.class).setup().windowFocusChanged(true).get();
        settle();
        return main;
    }

    private static <T extends Fragment> T tab(Activity main, Class<T> type) {
        // Idling first lets pending work, such as fragment transactions, run; the result is the
        // first fragment of the type that is not hidden, or null when none is shown.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && !fragment.isHidden()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static int icon(Activity main, int button) {
        // The shadow tells which drawable resource the button's image was created from, so pressed
        // and plain icons can be told apart.
        return shadowOf(((ImageButton) main.findViewById(button)).getDrawable()).getCreatedFromResId();
    }

    /** Opens the design tab and waits until its list shows the three hot works. */
    private static RecyclerView hotWorks(StartSliding main) {
        main.findViewById(R.id.second).performClick();
        RecyclerView works = (RecyclerView) tab(main, DesignBanner.class).getView().findViewById(R.id.desban_hot_focus_recycle);
        idleUntil(() -> works.getAdapter() != null && works.getAdapter().getItemCount() == 3);
        // The extra idle after the count reaches three lets posted work finish before callers look
        // up view holders with row.
        shadowOf(Looper.getMainLooper()).idle();
        return works;
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void drawer(Activity main, int position) {
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // A row view is built fresh from the adapter for the click, so it exists even when the
        // drawer is not laid out.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
    }

    private static TextView drawerText(Activity main, int position, int id) {
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // Each call builds a new row from the adapter, so the text reflects the drawer's data at
        // the moment of the call.
        return (TextView) drawer.getAdapter().getView(position, null, drawer).findViewById(id);
    }

    private static void push(String action, String extra, String value) {
        // Every broadcast gets the category "com.galriren.store"; the extra is left out when its
        // name is null.
        Intent intent = new Intent(action).addCategory("com.galriren.store");
        if (extra != null) {
            intent.putExtra(extra, value);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    @Test
    public void startsOnTheHomeTabWithItsDataAndRecordsTheDevice() {
        StartSliding main = start();
        View home = tab(main, HomePage.class).getView();
        ListView specials = (ListView) home.findViewById(R.id.lv_homepage_list);
        RecyclerView designers = (RecyclerView) home.findViewById(R.id.rv_hotdesign);
        ListView projects = (ListView) home.findViewById(R.id.lv_project_list);
        idleUntil(() -> ((ViewPager) home.findViewById(R.id.vp_home_guanggao)).getAdapter() != null
                && specials.getAdapter() != null && designers.getAdapter() != null && projects.getAdapter() != null);
        // Two dots under the banner and two rows in each list are the counts the test server
        // provides.
        assertEquals(2, ((LinearLayout) home.findViewById(R.id.points)).getChildCount());
        assertEquals(2, specials.getAdapter().getCount());
        assertEquals(2, designers.getAdapter().getItemCount());
        assertEquals(2, projects.getAdapter().getCount());
        // Starting the screen records the device on the server with Build.BRAND as its brand.
        assertEquals(Build.BRAND, Store.str(server.store.rows("devices").get(0), "devBrand"));

        int[] entries = {R.id.img_homepage_img1, R.id.img_homepage_img2, R.id.img_homepage_img3, R.id.img_homepage_img4,
                R.id.tv_designer_more, R.id.tv_project_more};
        Class<?>[] screens = {BXZ_ToSnapUp_mainActivity.class, BXZ_ExclusiveWeekend_mainActivity.class,
                BXZ_HuiShare_mainActivity.class, BXZ_SetWhoSend_mainActivity.class, BXZ_SearchDesign_mainActivity.class,
                BXZ_ProJect_ListActivity.class};
        // The two arrays pair by index: each entry view must start the screen at the same
        // position.
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            next(main, screens[i]);
        }
        shadowOf(Looper.getMainLooper()).idle();
        row(designers, 0).performClick();
        // Row 0 of the hot designers opens OtherFocus for designer "4".
        assertEquals("4", next(main, OtherFocus.class).getStringExtra("FoucusId"));
    }

    @Test
    public void bottomBarSwitchesTabsAndPersonalNeedsALogIn() {
        StartSliding main = start();
        int[] bar = {R.id.second, R.id.fenlei, R.id.third};
        List<Class<? extends Fragment>> tabs = Arrays.asList(DesignBanner.class, FenLei.class, ShopHome.class);
        // Each tab pressed must show its fragment and hide the home fragment.
        for (int i = 0; i < bar.length; i++) {
            main.findViewById(bar[i]).performClick();
            assertTrue(tab(main, tabs.get(i)) != null);
            assertNull(tab(main, HomePage.class));
        }
        // The shop button pressed last shows its pressed icon, while home is back to its plain
        // one.
        assertEquals(R.drawable.shoppress, icon(main, R.id.btn_third));
        assertEquals(R.drawable.home, icon(main, R.id.btn_frist));
        main.findViewById(R.id.fourth).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Without a log-in, the personal tab shows a toast and is not shown.
        assertNull(tab(main, PersonalHome.class));

        idleUntil(logIn("13800000001", "123456")::isFinishing);
        main.findViewById(R.id.fourth).performClick();
        assertTrue(tab(main, PersonalHome.class) != null);
        assertEquals(R.drawable.personpress, icon(main, R.id.btn_fourth));
        main.findViewById(R.id.frist).performClick();
        assertTrue(tab(main, HomePage.class) != null);
    }

    @Test
    public void drawerOpensItsScreensAndClearsTheCountersOnlyForAUser() {
        StartSliding main = start();
        assertEquals("未登录", drawerText(main, 0, R.id.tv_drawer_name).getText().toString());
        // Drawer positions 1 to 3 start nothing while nobody is logged in.
        for (int position = 1; position <= 3; position++) {
            drawer(main, position);
        }
        assertNull(shadowOf(main).getNextStartedActivity());
        drawer(main, 5);
        next(main, BXZ_System_Setting.class);
        drawer(main, 6);
        next(main, BXZ_About_mainActivity.class);

        idleUntil(logIn("13800000001", "123456")::isFinishing);
        assertEquals("小明", drawerText(main, 0, R.id.tv_drawer_name).getText().toString());
        BxzApplication.getInstance().setType0(2);
        BxzApplication.getInstance().setType1(3);
        // Position 3 shows the type1 count, here 3, not the sum with type0.
        assertEquals("3", drawerText(main, 3, R.id.tv_drawer_count).getText().toString());
        drawer(main, 1);
        next(main, Query_Good.class);
        drawer(main, 2);
        assertEquals("1", next(main, Slide_review.class).getStringExtra("userId"));
        drawer(main, 3);
        assertEquals("1", next(main, Slide_respon.class).getStringExtra("userId"));
        // Opening positions 2 and 3 as user "1" resets both counters to zero, which also hides the
        // drawer count and the home badge.
        assertEquals(0, BxzApplication.getInstance().getType0() + BxzApplication.getInstance().getType1());
        assertEquals(View.GONE, drawerText(main, 3, R.id.tv_drawer_count).getVisibility());
        assertEquals(View.GONE, tab(main, HomePage.class).getView().findViewById(R.id.tv_badge).getVisibility());
    }

    @Test
    public void designTabShowsHotAndFollowedWorksThatCanBeLikedSharedAndOpened() {
        idleUntil(logIn("13800000003", "123456")::isFinishing);
        StartSliding main = start();
        RecyclerView works = hotWorks(main);
        View design = tab(main, DesignBanner.class).getView();
        assertEquals("设计师小林", ((TextView) row(works, 1).findViewById(R.id.desban_name)).getText().toString());
        row(works, 1).findViewById(R.id.dsban_favour).performClick();
        // User 3 already has one like, so a second row in "designLikes" marks this like as stored,
        // and the row shows "2".
        idleUntil(() -> server.store.where("designLikes", "userId", "3").size() == 2);
        assertEquals("2", ((TextView) row(works, 1).findViewById(R.id.dsban_favour_num)).getText().toString());
        row(works, 1).findViewById(R.id.share).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        row(works, 0).performClick();
        assertEquals("101", next(main, MyWorkreview.class).getStringExtra("desId"));
        // Opening work 101 makes the server's view count reach 13.
        idleUntil(() -> server.store.first("designs", "id", "101").get("viewCounts").getAsInt() == 13);

        design.findViewById(R.id.d_focus).performClick();
        // The followed tab for user 3 lists two works in place of the three hot ones.
        idleUntil(() -> works.getAdapter().getItemCount() == 2);
    }

    @Test
    public void designTabSharesAWorkWithoutPicturesAndToWeChatTwiceWithItsPicture() {
        // An empty "pics" array on work 101, row 0, makes the QQ share go out without a picture.
        server.store.first("designs", "id", "101").add("pics", new JsonArray());
        StartSliding main = start();
        RecyclerView works = hotWorks(main);
        row(works, 0).findViewById(R.id.share).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_qq).performClick();
        assertEquals("设计师阿兰的设计作品分享", ((Tencent) UrlAdress.mTencent).lastShare.getString(QQShare.SHARE_TO_QQ_TITLE));
        for (int i = 0; i < 2; i++) {
            // before indexes the message this round sends, so each of the two WeChat shares must
            // add a message that has a thumbnail.
            int before = WXAPIFactory.SENT.size();
            row(works, 1).findViewById(R.id.share).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_weixin).performClick();
            idleUntil(() -> WXAPIFactory.SENT.size() > before);
            assertTrue(WXAPIFactory.SENT.get(before).message.hasThumb);
        }
    }

    @Test
    public void designTabSwitchedShowsNoOldRowsBeforeTheReply() {
        StartSliding main = start();
        RecyclerView works = hotWorks(main);
        View design = tab(main, DesignBanner.class).getView();
        design.findViewById(R.id.d_focus).performClick();
        // The list is measured and laid out again at its own size, so the old rows would show as
        // children if they were still bound.
        works.measure(View.MeasureSpec.makeMeasureSpec(works.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(works.getHeight(), View.MeasureSpec.EXACTLY));
        works.layout(works.getLeft(), works.getTop(), works.getRight(), works.getBottom());
        assertEquals(0, works.getChildCount());
    }

    @Test
    public void designTabSwitchedBeforeTheHotReplyShowsOnlyFollowedWorks() {
        idleUntil(logIn("13800000003", "123456")::isFinishing);
        StartSliding main = start();
        main.findViewById(R.id.second).performClick();
        // Running the pending transactions makes the design tab's views present before d_focus is
        // looked up, without waiting for the hot reply.
        main.getFragmentManager().executePendingTransactions();
        main.findViewById(R.id.d_focus).performClick();
        settle();
        // Only the two followed works may remain, so a late hot reply did not replace them.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.desban_hot_focus_recycle)).getAdapter().getItemCount());
    }

    @Test
    public void postButtonOpensPostingForADesignerAndSaysWhyNotOtherwise() {
        StartSliding main = start();
        main.findViewById(R.id.second).performClick();
        View post = tab(main, DesignBanner.class).getView().findViewById(R.id.search);
        post.performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        next(main, User_Information_LoginActivity.class);
        // Start.logIn switches users directly: user 2 is told their designer review is pending,
        // and user 1 gets a dialog that leads to the designer application.
        Start.logIn(server.store.first("users", "id", "2"));
        post.performClick();
        assertEquals("设计师身份审核中，稍后再试!", ShadowToast.getTextOfLatestToast());
        Start.logIn(server.store.first("users", "id", "1"));
        post.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog_queren).performClick();
        next(main, User_Infomation_ApplyForDesigner.class);
        Start.logIn(server.store.first("users", "id", "4"));
        post.performClick();
        // User 4 is allowed to post, so the button opens PhotoActivity.
        next(main, PhotoActivity.class);
    }

    @Test
    public void aPostedWorkReloadsTheDesignTab() {
        StartSliding main = start();
        RecyclerView works = hotWorks(main);
        // Setting state "1" on work 104 makes it the fourth hot work, which the "refresh"
        // broadcast must load.
        server.store.first("designs", "id", "104").addProperty("state", "1");
        main.sendBroadcast(new Intent("refresh"));
        idleUntil(() -> works.getAdapter().getItemCount() == 4);
    }

    @Test
    public void logInSendsTheLocalCartAndRefreshesAndLogOutGoesHome() {
        Application app = RuntimeEnvironment.getApplication();
        CarItemSqlOpreate cart = new CarItemSqlOpreate(app);
        cart.add("s1", "201", "纯棉圆领T恤", "白色", "http://www.shop.example/pic/item201.png", "59.00", "M",
                "2016-05-01 10:00:00", "2", "c2011", "c2011S");
        StartSliding main = start();
        idleUntil(logIn("13800000001", "123456")::isFinishing);
        // The local cart is empty once its line has been sent, and the server then holds it for
        // user 1 with amount "2".
        idleUntil(() -> cart.foundall().isEmpty());
        JsonObject line = server.store.where("carts", row -> "1".equals(Store.str(row, "userId"))
                && "c2011S".equals(Store.str(row, "sizeId"))).get(0);
        assertEquals("2", Store.str(line, "amount"));
        assertEquals("小明", drawerText(main, 0, R.id.tv_drawer_name).getText().toString());

        main.findViewById(R.id.fourth).performClick();
        assertTrue(tab(main, PersonalHome.class) != null);
        settle();
        // A "com.galriren.notify" broadcast with flag "0" leaves the personal tab and shows home
        // with its pressed icon.
        main.sendBroadcast(new Intent("com.galriren.notify").putExtra("flag", "0"));
        assertTrue(tab(main, HomePage.class) != null);
        assertNull(tab(main, PersonalHome.class));
        assertEquals(R.drawable.homepress, icon(main, R.id.btn_frist));
    }

    @Test
    public void pushRegistersCountsMessagesOnTheBadgeAndOpensLogIn() {
        StartSliding main = start();
        push(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, "reg-42");
        idleUntil(() -> server.store.first("pushIds", "registrationId", "reg-42") != null);

        // Two type "1" messages and one type "0" message give type1 == 2 and type0 == 1.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "{\"type\":\"1\",\"content\":\"回复了你\"}");
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "{\"type\":\"0\",\"content\":\"评论了你\"}");
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "{\"type\":\"1\",\"content\":\"又回复了你\"}");
        idleUntil(() -> BxzApplication.getInstance().getType1() == 2);
        assertEquals(1, BxzApplication.getInstance().getType0());
        // The "pushinfo" preference under key "1" keeps the same count of two.
        assertEquals(2, main.getSharedPreferences("pushinfo", Context.MODE_PRIVATE).getInt("1", 0));
        assertEquals("2", drawerText(main, 3, R.id.tv_drawer_count).getText().toString());
        assertEquals(View.VISIBLE, tab(main, HomePage.class).getView().findViewById(R.id.tv_badge).getVisibility());

        // Opening the notification with no user logged in starts the log-in screen.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, null, null);
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        next(main, User_Information_LoginActivity.class);
    }

    @Test
    public void backAsksAndYesClosesEveryScreen() {
        StartSliding main = start();
        // A second activity is started so the check can show that a yes closes it along with the
        // main screen.
        Activity about = Robolectric.buildActivity(BXZ_About_mainActivity.class).setup().get();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否退出？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertTrue(about.isFinishing());
    }

    @Test
    public void aSecondStartOfTheNoticeServiceStopsTheFirstTimer() throws Exception {
        // NoticeService is built with a "userid" extra and started once; its private timer field
        // is read to keep the first Timer.
        ServiceController<NoticeService> service = Robolectric.buildService(NoticeService.class,
                new Intent().putExtra("userid", "1")).create().startCommand(0, 1);
        Field timer = NoticeService.class.getDeclaredField("timer");
        timer.setAccessible(true);
        Timer first = (Timer) timer.get(service.get());
        service.startCommand(0, 2);
        try {
            // Timer.schedule throws IllegalStateException once the timer is cancelled, so reaching
            // fail means the second start left the first timer running.
            first.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            fail("the first timer still runs");
        } catch (IllegalStateException cancelled) {
            // the first timer is cancelled
        }
        // Destroying the service stops the timer it still holds.
        service.destroy();
    }
}
