/*
 * Robolectric tests for the referral screens, each reached from the referral menu or started
 * directly. The tests log in as users 1, 2 and 3 of the fake server, then check the
 * referred-people list, the empty hint, the current referrer and binding a referrer by phone.
 * Their assertions read both the screens and the server's store and request log. The rewards entry
 * and the exchange entry are checked as well.
 */
package com.galriren.store.personal;

import static com.galriren.store.personal.CouponsTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.StoreTestBase;
import com.galriren.store.mainactivity.User_Information_commandActivity;
import com.galriren.store.mainactivity.User_Information_command_jiang;
import com.galriren.store.mainactivity.User_command_mylistActivity;
import com.galriren.store.mainactivity.User_information_comm_renActivity;
import com.galriren.store.page.Data.UrlAdress;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Store;

public class ReferralsTest extends StoreTestBase {

    /**
     * Clears the user id after each test, so a log-in does not leak into the next one.
     */
    @After
    public void logout() {
        UrlAdress.setUserId(null);
    }

    /** Opens the referral menu, taps a row and starts the screen it asks for. */
    private static <T extends Activity> T fromMenu(int row, Class<T> expected) {
        User_Information_commandActivity menu = Robolectric.buildActivity(User_Information_commandActivity.class).setup().get();
        menu.findViewById(row).performClick();
        // If the menu row starts a different screen, the assertion fails before anything is built.
        // The target is then built from the menu's own intent, so it keeps any extras the menu
        // set.
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void peopleIReferred() {
        // User 1 has referred exactly one person. With the list filled, the hint stays hidden.
        login("1");
        User_command_mylistActivity list = fromMenu(R.id.ll_command_list, User_command_mylistActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.lv_tishi_list);
        // The adapter is set only after the server's reply, so the count is read after this wait.
        idleUntil(() -> lv.getAdapter() != null);
        assertEquals(1, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("小红", ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.tv_tishi).getVisibility());
    }

    @Test
    public void noReferralsShowsTheHint() {
        // User 2 has referred nobody, so the hint is shown in place of the list.
        login("2");
        User_command_mylistActivity list = fromMenu(R.id.ll_command_list, User_command_mylistActivity.class);
        idleUntil(() -> list.findViewById(R.id.tv_tishi).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_tishi).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.lv_tishi_list).getVisibility());
    }

    @Test
    public void myReferrer() {
        // User 3 already has a referrer, so the binding form is hidden and the referrer's name and
        // binding time are shown.
        login("3");
        User_information_comm_renActivity ren = fromMenu(R.id.ll_command_pepo, User_information_comm_renActivity.class);
        idleUntil(() -> ren.findViewById(R.id.ll_ren).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ren.findViewById(R.id.ll_command_parent).getVisibility());
        assertEquals("小明", text(ren, R.id.tv_nickname));
        assertEquals("2016-05-02 10:00:00", text(ren, R.id.tv_mome));
    }

    @Test
    public void bindAReferrerByPhone() {
        login("1");
        User_information_comm_renActivity ren = fromMenu(R.id.ll_command_pepo, User_information_comm_renActivity.class);
        // User 1 has no referrer, so the form is visible. The phone entered is that of user 2.
        idleUntil(() -> ren.findViewById(R.id.ll_command_parent).getVisibility() == View.VISIBLE);
        ((EditText) ren.findViewById(R.id.edt_command_content)).setText("13800000002");
        ren.findViewById(R.id.btn_command_requet).performClick();
        // The button is disabled while the request runs, so its becoming enabled again marks the
        // reply as handled.
        idleUntil(() -> ren.findViewById(R.id.btn_command_requet).isEnabled());
        assertEquals("登记成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("已登记的推荐号码:13800000002", text(ren, R.id.tv_command_tishi));
        assertEquals(View.GONE, ren.findViewById(R.id.ll_command_parent).getVisibility());
        assertEquals("2", Store.str(server.store.first("referrers", "userId", "1"), "referrerId"));

        // A freshly built screen reloads from the server and now shows the new referrer, user 2.
        User_information_comm_renActivity again = Robolectric.buildActivity(User_information_comm_renActivity.class).setup().get();
        idleUntil(() -> again.findViewById(R.id.ll_ren).getVisibility() == View.VISIBLE);
        assertEquals("设计师阿兰", text(again, R.id.tv_nickname));
    }

    @Test
    public void emptyPhoneIsCaughtByTheAppAndUnknownOneRefusedByTheServer() {
        login("1");
        User_information_comm_renActivity ren = Robolectric.buildActivity(User_information_comm_renActivity.class).setup().get();
        idleUntil(() -> ren.findViewById(R.id.ll_command_parent).getVisibility() == View.VISIBLE);
        EditText phone = (EditText) ren.findViewById(R.id.edt_command_content);
        // A phone of only spaces is rejected with a toast before any bind request appears in the
        // log.
        phone.setText("  ");
        ren.findViewById(R.id.btn_command_requet).performClick();
        assertEquals("推荐人的手机号不能为空!", ShadowToast.getTextOfLatestToast());
        assertFalse(server.log.contains("userReferrer.do?bind"));

        phone.setText("13900000000");
        ren.findViewById(R.id.btn_command_requet).performClick();
        // A well-formed but unregistered phone does reach the server. The button is disabled at
        // once, and after the refusal the form stays open and no referrer record is stored.
        assertFalse(ren.findViewById(R.id.btn_command_requet).isEnabled());
        idleUntil(() -> ren.findViewById(R.id.btn_command_requet).isEnabled());
        assertEquals("该手机号尚未注册", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, ren.findViewById(R.id.ll_command_parent).getVisibility());
        assertTrue(server.store.where("referrers", "userId", "1").isEmpty());
    }

    @Test
    public void rewardsOpenAndExchangeIsNotOpenYet() {
        // No log-in is needed here. The rewards screen has its title but no save button, and the
        // exchange entry only shows a toast.
        User_Information_command_jiang jiang = fromMenu(R.id.ll_command_jiang, User_Information_command_jiang.class);
        assertEquals("推荐奖励", text(jiang, R.id.tv_accept_title));
        assertNull(jiang.findViewById(R.id.btn_address_save));
        User_Information_commandActivity menu = Robolectric.buildActivity(User_Information_commandActivity.class).setup().get();
        menu.findViewById(R.id.ll_command_huan).performClick();
        assertEquals("功能暂未开放，敬请期待！", ShadowToast.getTextOfLatestToast());
    }
}
