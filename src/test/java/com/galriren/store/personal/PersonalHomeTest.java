/*
 * Robolectric tests for the personal tab, driven the way a user reaches it: log in, start the main
 * screen and tap the fourth bottom-bar button. Most tests then wait for the fake server's profile
 * of user 2 to fill the header, switch the list between works, follows and fans, and act on rows.
 * Their assertions read both the widgets and the server's store and request log. Each test ends by
 * clearing the user id.
 */
package com.galriren.store.personal;

import static com.galriren.store.personal.CouponsTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.StoreTestBase;
import com.galriren.store.mainactivity.BXZ_Collection_mainActivity;
import com.galriren.store.mainactivity.ShopHm_AcceptAddressListActivity;
import com.galriren.store.mainactivity.ShopHm_CarItemListActivity;
import com.galriren.store.mainactivity.ShopHm_OrderListActivity;
import com.galriren.store.mainactivity.ShopHm_shouhou_DetailListActivity;
import com.galriren.store.mainactivity.StartSliding;
import com.galriren.store.mainactivity.User_Infomation_person_mainActivity;
import com.galriren.store.mainactivity.User_Information_LoginActivity;
import com.galriren.store.mainactivity.User_Information_commandActivity;
import com.galriren.store.mainactivity.User_Information_quanActivity;
import com.galriren.store.mainactivity.bxz_myAct_list_mainActivity;
import com.galriren.store.page.BasePsghAndOther.Adapter.MyFanAndFocusAdapter;
import com.galriren.store.page.BasePsghAndOther.Adapter.MyWorkAdapter;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.page.PersonalHome;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.page.DsBan.MyWorkreview;
import com.galriren.store.util.photo.PhotoActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import server.Store;

/** The personal tab, opened from the main screen's bottom bar. */
public class PersonalHomeTest extends StoreTestBase {

    /**
     * Clears the user id after each test, so a log-in from one test cannot carry into the next.
     */
    @After
    public void logout() {
        UrlAdress.setUserId(null);
    }

    /**
     * Set by open and read by the tests to tap bottom-bar buttons and to collect the intents of
     * activities started from the tab.
     */
    private Activity host;

    /**
     * Logs in, starts the main screen and taps the fourth tab. executePendingTransactions makes
     * the fragment transaction run at once, so the search that follows can find the attached
     * PersonalHome; without one, get() throws NoSuchElementException.
     */
    private PersonalHome open(String user) {
        login(user);
        host = Robolectric.buildActivity(StartSliding.class).setup().windowFocusChanged(true).get();
        host.findViewById(R.id.fourth).performClick();
        host.getFragmentManager().executePendingTransactions();
        return (PersonalHome) host.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PersonalHome).findFirst().get();
    }

    /** The adapter the list shows under its header. */
    private static ListAdapter shown(ListView list) {
        // Only works while the list has a header or footer, since only then does ListView wrap its
        // adapter in a HeaderViewListAdapter; otherwise the cast throws ClassCastException.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if it is not
     * in the view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void headerWorksFollowsFansAndRemovingAWork() {
        PersonalHome home = open("2");
        View root = home.getView();
        ListView list = (ListView) root.findViewById(R.id.mainlistview);
        // The header fills in only after the profile response arrives, so every check waits for
        // the nickname first.
        idleUntil(() -> "设计师阿兰".equals(text(root, R.id.personalName)));
        View head = root.findViewById(R.id.four_btn_top);
        // The greedy pattern drops everything up to the last bar, so for example "a|b|上海" leaves
        // "上海".
        assertEquals("上海", text(root, R.id.personalinstruction).replaceAll(".*\\|", ""));
        assertEquals("设计让生活更美", text(root, R.id.personalmess));
        assertEquals("2", text(head, R.id.work_num));
        assertEquals("2", text(head, R.id.fan_num));
        assertEquals("1", text(head, R.id.focus_num));

        head.findViewById(R.id.myfocus).performClick();
        idleUntil(() -> shown(list) instanceof MyFanAndFocusAdapter);
        // The follows adapter is kept so that the wait below ends only when the fans tab has set a
        // different adapter instance. Waiting on the type alone would pass at once, because the
        // follows adapter is already a MyFanAndFocusAdapter.
        ListAdapter follows = shown(list);
        assertEquals(1, follows.getCount());
        head.findViewById(R.id.myfans).performClick();
        idleUntil(() -> shown(list) != follows && shown(list) instanceof MyFanAndFocusAdapter);
        assertEquals(2, shown(list).getCount());

        head.findViewById(R.id.mywork).performClick();
        idleUntil(() -> shown(list) instanceof MyWorkAdapter);
        // HeaderViewListAdapter counts the header too, so 3 is the header row plus the two works
        // that work_num reports. For the same reason, position 1 below is the first work.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.person_sendmess).getVisibility());
        list.getAdapter().getView(1, null, list).performLongClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "删除设计说成功".equals(ShadowToast.getTextOfLatestToast()));
        // The deleted work remains in the store, so the check counts works of user 2 still in
        // state "1": one of the two.
        assertEquals(1, server.store.where("designs", d -> "2".equals(Store.str(d, "userId")) && "1".equals(Store.str(d, "state"))).size());
        // The list drops the deleted row: the header plus the one remaining work.
        idleUntil(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void aTabTappedBeforeTheHeaderLoadsIsShownInBothBars() {
        // The focus tab is tapped before the header data has loaded. Both the top bar and the
        // outside section bar must show it in the highlight colour, so a late header load must not
        // reset either of them.
        PersonalHome home = open("2");
        View root = home.getView();
        root.findViewById(R.id.four_btn_top).findViewById(R.id.myfocus).performClick();
        ListView list = (ListView) root.findViewById(R.id.mainlistview);
        idleUntil(() -> shown(list) instanceof MyFanAndFocusAdapter);
        int highlighted = host.getResources().getColor(R.color.maincolor);
        for (int bar : new int[]{R.id.four_btn_top, R.id.main_section_outside}) {
            assertEquals(highlighted, ((TextView) root.findViewById(bar).findViewById(R.id.focus)).getCurrentTextColor());
        }
    }

    /** Opens the work tab of user 2, whose works are 102 and then 101. */
    private ListView works(PersonalHome home) {
        View root = home.getView();
        // Waits for the header before tapping the work tab, so the tap is not applied to a header
        // that is still loading.
        idleUntil(() -> "设计师阿兰".equals(text(root, R.id.personalName)));
        root.findViewById(R.id.four_btn_top).findViewById(R.id.mywork).performClick();
        ListView list = (ListView) root.findViewById(R.id.mainlistview);
        idleUntil(() -> shown(list) instanceof MyWorkAdapter);
        return list;
    }

    @Test
    public void aReloadOfTheHeaderLeavesTheShownWorksToRemove() {
        PersonalHome home = open("2");
        ListView list = works(home);
        // A third work of user 2 is added after the tab has shown its list. Leaving for the first
        // tab and returning reloads the header, which then reports 3 works.
        JsonObject newer = new JsonObject();
        newer.addProperty("id", "105");
        newer.addProperty("userId", "2");
        newer.addProperty("content", "新作品");
        newer.addProperty("pubTime", "2016-06-01 10:00:00");
        newer.addProperty("state", "1");
        newer.add("pics", new JsonArray());
        server.store.insert("designs", newer);
        host.findViewById(R.id.frist).performClick();
        host.findViewById(R.id.fourth).performClick();
        idleUntil(() -> "3".equals(text(home.getView().findViewById(R.id.four_btn_top), R.id.work_num)));

        // Row 1 must still be work 102, as it was before the reload. The state checks show that
        // 102 was deleted and 105 was left untouched, and the list then holds the header plus two
        // works.
        list.getAdapter().getView(1, null, list).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "删除设计说成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", Store.str(server.store.first("designs", "id", "102"), "state"));
        assertEquals("1", Store.str(server.store.first("designs", "id", "105"), "state"));
        idleUntil(() -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void aRecycledRowShowsAndActsOnItsNewWork() {
        // The stored work 101 is changed before the tab opens, so its row has no text and no
        // pictures, while 102 keeps both.
        JsonObject bare = server.store.first("designs", "id", "101");
        bare.addProperty("content", "");
        bare.add("pics", new JsonArray());
        PersonalHome home = open("2");
        ListView list = works(home);
        settle();
        // Child 0 is the header, so child 1 is the row of work 102, whose text block is shown.
        View row = list.getChildAt(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.dsban_mess).getVisibility());
        // Binds the same row view to position 2 (work 101). The text block must now be hidden, and
        // the share, click and long-click actions below must act on 101 rather than 102.
        list.getAdapter().getView(2, row, list);
        assertEquals(View.GONE, row.findViewById(R.id.dsban_mess).getVisibility());

        row.findViewById(R.id.share).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        row.performClick();
        // The work's id reaches the opened screen as the "desId" extra.
        assertEquals("101", shadowOf(host).getNextStartedActivity().getStringExtra("desId"));
        row.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> list.getAdapter().getCount() == 2);
        // Deleting 101 leaves its record with state "0".
        assertEquals("0", Store.str(server.store.first("designs", "id", "101"), "state"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongTextKeepsItsExpandToggleWhenItsRowIsBoundAgain() {
        // Forty copies of a 7-character phrase make 280 characters, enough to overflow the
        // collapsed text.
        server.store.first("designs", "id", "102").addProperty("content", String.join("", Collections.nCopies(40, "很长的说明文字")));
        ListView list = works(open("2"));
        settle();
        // The toggle is the second child of the text block.
        View toggle = ((ViewGroup) list.getChildAt(1).findViewById(R.id.dsban_mess)).getChildAt(1);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        // Tapping like rebinds the row, and after settle the toggle must still be visible.
        list.getChildAt(1).findViewById(R.id.dsban_favour).performClick();
        settle();
        assertEquals(View.VISIBLE, ((ViewGroup) list.getChildAt(1).findViewById(R.id.dsban_mess)).getChildAt(1).getVisibility());
    }

    @Test
    public void aLikeOnAWorkWithoutReviewsReachesTheList() {
        ListView list = works(open("2"));
        list.getAdapter().getView(1, null, list).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        // A work opened from the tab is marked with identity "person". The test starts the review
        // screen from that same intent.
        assertEquals("person", opened.getStringExtra("identity"));
        MyWorkreview work = Robolectric.buildActivity(MyWorkreview.class, opened).setup().get();
        View page = work.getWindow().getDecorView();
        idleUntil(() -> "0".equals(text(page, R.id.desban_person_count)));
        // The work starts with no likes. One like must raise the count to 1, and after going back,
        // a rebound row 1 must show that same count.
        page.findViewById(R.id.desban_clickfavour).performClick();
        idleUntil(() -> "1".equals(text(page, R.id.desban_person_count)));
        settle();
        page.findViewById(R.id.go_back).performClick();
        settle();
        assertEquals("1", text(list.getAdapter().getView(1, null, list), R.id.dsban_favour_num));
    }

    @Test
    public void aPersonalTabRebuiltAfterLogOutIsTheOnlyOneToReload() {
        works(open("2"));
        // A "com.galriren.notify" broadcast with flag "0" (the log-out case, going by the test
        // name) rebuilds the personal tab. The tab is then tapped again and the new fragment is
        // looked up.
        host.sendBroadcast(new Intent("com.galriren.notify").putExtra("flag", "0"));
        settle();
        host.findViewById(R.id.fourth).performClick();
        host.getFragmentManager().executePendingTransactions();
        View again = host.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PersonalHome).findFirst().get().getView();
        idleUntil(() -> "设计师阿兰".equals(text(again, R.id.personalName)));
        settle();
        // The log is cleared once the rebuilt tab has loaded. After the "refresh" broadcast,
        // exactly one getPersonal request is allowed, so any earlier instance that also reloaded
        // would show up as a second entry.
        server.log.clear();
        host.sendBroadcast(new Intent("refresh"));
        idleUntil(() -> server.log.contains("design.do?getPersonal"));
        settle();
        assertEquals(1, server.log.stream().filter("design.do?getPersonal"::equals).count());
    }

    @Test
    public void sendOpensPostingAndSettingsOpenTheProfile() {
        PersonalHome home = open("2");
        View root = home.getView();
        idleUntil(() -> "设计师阿兰".equals(text(root, R.id.personalName)));
        root.findViewById(R.id.four_btn_top).findViewById(R.id.mywork).performClick();
        // The send button, shown on the work tab, starts PhotoActivity.
        root.findViewById(R.id.person_sendmess).performClick();
        assertEquals(PhotoActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        root.findViewById(R.id.psgh_setting).performClick();
        // The settings button opens a popup. Its first entry opens the profile screen with flag
        // "0".
        PopupWindow settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(settings.isShowing());
        settings.getContentView().findViewById(R.id.psgh_frist).performClick();
        Intent profile = shadowOf(host).getNextStartedActivity();
        assertEquals(User_Infomation_person_mainActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("0", profile.getStringExtra("flag"));
    }

    @Test
    public void eachOrderMenuEntryOpensItsScreenWithItsFlag() {
        // User 1 is used here, and adapter position 1 is the row that holds the order and service
        // entries.
        PersonalHome home = open("1");
        ListView list = (ListView) home.getView().findViewById(R.id.mainlistview);
        View menu = list.getAdapter().getView(1, null, list);
        // Each entry is the view id, the screen it must start, and the expected "flag" extra. A
        // null flag means the intent carries no such extra, and assertEquals compares null to
        // null.
        Object[][] entries = {
                {R.id.obligation, ShopHm_OrderListActivity.class, "0"},
                {R.id.waitfahuo, ShopHm_OrderListActivity.class, "1"},
                {R.id.waitReceipt, ShopHm_OrderListActivity.class, "2"},
                {R.id.to_evaluate, ShopHm_OrderListActivity.class, "3"},
                {R.id.psgh_order_myorders, ShopHm_OrderListActivity.class, "4"},
                {R.id.exchange_a_purchase, ShopHm_shouhou_DetailListActivity.class, null},
                {R.id.psgn_quan, User_Information_quanActivity.class, null},
                {R.id.psgn_shopcar, ShopHm_CarItemListActivity.class, null},
                {R.id.psgn_collect, BXZ_Collection_mainActivity.class, null},
                {R.id.psgn_myadress, ShopHm_AcceptAddressListActivity.class, "1"},
                {R.id.psgn_myact, bxz_myAct_list_mainActivity.class, null},
                {R.id.psgn_mycomm, User_Information_commandActivity.class, null},
        };
        for (Object[] entry : entries) {
            menu.findViewById((Integer) entry[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass reads the intent
            // from its own click.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            assertEquals(entry[2], next.getStringExtra("flag"));
        }

        // logged out, every entry asks for the log-in first
        BxzApplication.getInstance().setId(null);
        // Only the coupons entry is checked once logged out; it must start the log-in screen
        // instead of its own.
        menu.findViewById(R.id.psgn_quan).performClick();
        assertEquals(User_Information_LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
