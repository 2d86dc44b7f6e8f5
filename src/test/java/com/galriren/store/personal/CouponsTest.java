/*
 * Tests User_Information_quanActivity, a three-tab coupon screen whose tab labels carry a count
 * per state and whose pager pages each hold a coupon list. page, pageView and hint reach the page
 * fragments through the pager's FragmentPagerAdapter. They return null or -1 until the pager has
 * an adapter and the fragment a view, so they can be polled inside idleUntil. login is also used
 * by the other tests in this package.
 */
package com.galriren.store.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.StoreTestBase;
import com.galriren.store.mainactivity.User_Information_quanActivity;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.util.BxzApplication;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class CouponsTest extends StoreTestBase {

    /**
     * Sets the same id in both places the app reads a user from, BxzApplication and UrlAdress.
     */
    static void login(String id) {
        BxzApplication.getInstance().setId(id);
        UrlAdress.setUserId(id);
    }

    @After
    public void logout() {
        // Only UrlAdress is cleared.
        UrlAdress.setUserId(null);
    }

    private static String tab(TabLayout tabs, int i) {
        return tabs.getTabAt(i).getText().toString();
    }

    private static View pageView(User_Information_quanActivity screen, int i) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
        // getItem(i) is the adapter's fragment for page i; its getView is null until that fragment
        // has built its view.
        return pager.getAdapter() == null ? null : ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    private static ListView page(User_Information_quanActivity screen, int i) {
        View page = pageView(screen, i);
        return page == null ? null : (ListView) page.findViewById(R.id.lv_tishi_list);
    }

    private static int hint(User_Information_quanActivity screen, int i) {
        View page = pageView(screen, i);
        // -1 matches none of View's visibility constants, so a missing page never passes a check
        // for VISIBLE.
        return page == null ? -1 : page.findViewById(R.id.tv_quan_tishi).getVisibility();
    }

    @Test
    public void countsAndTheThreeTabs() {
        login("1");
        User_Information_quanActivity screen = Robolectric.buildActivity(User_Information_quanActivity.class).setup().get();
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tabs);
        // Waits for three tabs and for all three page lists to have adapters, not only the first
        // page.
        idleUntil(() -> tabs.getTabCount() == 3 && page(screen, 0) != null && page(screen, 0).getAdapter() != null
                && page(screen, 1).getAdapter() != null && page(screen, 2).getAdapter() != null);
        // c3 is still marked unused but its end date has passed: the server counts it as expired
        assertEquals("未使用(2)", tab(tabs, 0));
        assertEquals("已使用(1)", tab(tabs, 1));
        assertEquals("已过期(2)", tab(tabs, 2));
        assertEquals(2, page(screen, 0).getAdapter().getCount());
        assertEquals(1, page(screen, 1).getAdapter().getCount());
        assertEquals(2, page(screen, 2).getAdapter().getCount());
        // Page 1 is the used tab; its one coupon is drawn through getView with no recycled view.
        View row = page(screen, 1).getAdapter().getView(0, null, page(screen, 1));
        assertEquals("￥15.0", ((TextView) row.findViewById(R.id.tv_quan_amount)).getText().toString());
    }

    @Test
    public void pagesWhoseViewsAreMadeAgainListTheirCouponsAgain() {
        login("1");
        User_Information_quanActivity screen = Robolectric.buildActivity(User_Information_quanActivity.class).setup().get();
        idleUntil(() -> page(screen, 0) != null && page(screen, 0).getAdapter() != null
                && page(screen, 1).getAdapter() != null && page(screen, 2).getAdapter() != null);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) screen.findViewById(R.id.viewPager)).getAdapter();
        // Detaching and attaching each page fragment destroys its view and builds a new one;
        // running pending transactions after each step makes that happen before the next page.
        for (int i = 0; i < 3; i++) {
            screen.getSupportFragmentManager().beginTransaction().detach(pages.getItem(i)).commit();
            screen.getSupportFragmentManager().executePendingTransactions();
            screen.getSupportFragmentManager().beginTransaction().attach(pages.getItem(i)).commit();
            screen.getSupportFragmentManager().executePendingTransactions();
        }
        settle();
        // page reads the rebuilt views, whose lists must again hold 2, 1 and 2 coupons.
        assertEquals(2, page(screen, 0).getCount());
        assertEquals(1, page(screen, 1).getCount());
        assertEquals(2, page(screen, 2).getCount());
    }

    @Test
    public void aUserWithoutCouponsSeesZeroTabsAndTheHint() {
        // User 2 has no coupons.
        login("2");
        User_Information_quanActivity screen = Robolectric.buildActivity(User_Information_quanActivity.class).setup().get();
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tabs);
        idleUntil(() -> tabs.getTabCount() == 3 && hint(screen, 0) == View.VISIBLE
                && hint(screen, 1) == View.VISIBLE && hint(screen, 2) == View.VISIBLE);
        assertEquals("未使用(0)", tab(tabs, 0));
        assertEquals("已过期(0)", tab(tabs, 2));
        // With no coupons no adapter is set on any page; the hint shows instead.
        for (int i = 0; i < 3; i++) {
            assertNull(page(screen, i).getAdapter());
        }
    }
}
