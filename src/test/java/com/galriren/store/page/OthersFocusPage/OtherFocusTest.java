/*
 * Robolectric tests of the OtherFocus screen, which shows one user's profile to a viewer, run
 * against the in-process server whose server.store they both seed and inspect. open sets the
 * viewer through UrlAdress and starts OtherFocus with the profile owner under the "FoucusId"
 * extra. It then waits until the list's inner adapter is a MyWorkAdapter, meaning the works tab
 * has its data. The header fields sit in a list header, so header, row and shown all go through
 * the same ListView, and the positions row counts include that header.
 */
package com.galriren.store.page.OthersFocusPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.StoreTestBase;
import com.galriren.store.page.BasePsghAndOther.Adapter.MyFanAndFocusAdapter;
import com.galriren.store.page.BasePsghAndOther.Adapter.MyWorkAdapter;
import com.galriren.store.page.BasePsghAndOther.bean.fan_focus_bean;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.page.DsBan.MyWorkreview;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.Store;

/** Someone's page: user 2, with works 101 and 102, fans 3 and 4, following 4. */
public class OtherFocusTest extends StoreTestBase {
    /**
     * The activity built by the latest open; a second open in one test replaces it, and list along
     * with it.
     */
    private OtherFocus page;
    private ListView list;

    @After
    public void logOut() {
        // The viewer id is set through a static call, so it is cleared after each test to start
        // the next one logged out.
        UrlAdress.setUserId(null);
    }

    /**
     * A null viewer opens the page logged out, which the last checks of
     * noFollowingYourselfOrLoggedOut rely on.
     */
    private void open(String viewer, String whose) {
        UrlAdress.setUserId(viewer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherFocus.class).putExtra("FoucusId", whose);
        page = Robolectric.buildActivity(OtherFocus.class, intent).setup().get();
        list = (ListView) page.findViewById(R.id.other_mainlistview);
        // The inner adapter's type tells which tab the list shows, so this waits on the type
        // rather than on a count.
        idleUntil(() -> shown() instanceof MyWorkAdapter);
        settle();
    }

    private ListAdapter shown() {
        // The list has header views, so ListView.getAdapter returns a HeaderViewListAdapter;
        // unwrapping it gives the tab's own adapter.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private String header(int id) {
        return ((TextView) list.findViewById(id)).getText().toString();
    }

    private View row(int position) {
        // Positions include the header: in the first test getCount is 3 for two works, so one
        // position belongs to the header. getView with a null convertView builds a fresh row from
        // the adapter's current data, which is how later checks see updated counts.
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(position, null, list);
    }

    /**
     * By followAndUnfollowChangeTheServersLists, userId is the followed user and fansId the
     * follower: viewer 1 following user 2 makes follows("2", "1") true.
     */
    private boolean follows(String userId, String fansId) {
        return !server.store.where("follows", row -> userId.equals(Store.str(row, "userId"))
                && fansId.equals(Store.str(row, "fansId"))).isEmpty();
    }

    @Test
    public void showsTheHeaderAndTheirWorks() {
        open("1", "2");
        assertEquals("设计师阿兰", header(R.id.otherpersonalName));
        assertEquals("|28岁|天秤座|上海|设计师", header(R.id.otherpersonalinstruction));
        assertEquals("2", header(R.id.other_work_num));
        assertEquals("2", header(R.id.other_fan_num));
        assertEquals("1", header(R.id.other_focus_num));
        assertEquals("关注", header(R.id.other_click_foucs));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("2", ((TextView) row(2).findViewById(R.id.desban_review_num)).getText().toString());

        // A row made by getView is not attached to the list, so its click can only reach a
        // listener set on the row view itself, not the ListView's item click listener.
        row(2).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MyWorkreview.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("desId"));
        assertEquals("other", next.getStringExtra("identity"));
        // Opening a work also raises its visit count on the server.
        idleUntil(() -> "13".equals(Store.str(server.store.first("designs", "id", "101"), "viewCounts")));
    }

    @Test
    public void listsTheirFansAndThoseTheyFollow() {
        open("1", "2");
        list.findViewById(R.id.otherfans).performClick();
        idleUntil(() -> shown() instanceof MyFanAndFocusAdapter);
        // Two fans, 3 and 4, plus the header.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("小红", ((TextView) row(1).findViewById(R.id.desname)).getText().toString());
        // Tapping a fan's name opens that user's own profile page.
        row(2).findViewById(R.id.desname).performClick();
        assertEquals("4", shadowOf(page).getNextStartedActivity().getStringExtra("FoucusId"));

        list.findViewById(R.id.otherfocus).performClick();
        // The following tab also uses MyFanAndFocusAdapter, so the wait is on the count: one
        // followed user plus the header.
        idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("设计师小林", ((TextView) row(1).findViewById(R.id.desname)).getText().toString());
    }

    @Test
    public void aFanListRebindsWhatARecycledRowOrPlaceholderShowed() {
        // The adapter reads this list on each getView, so the adds and the clear below change what
        // it shows without a new adapter.
        List<fan_focus_bean.DatasBean> fans = new ArrayList<>();
        MyFanAndFocusAdapter adapter = new MyFanAndFocusAdapter(fans, RuntimeEnvironment.getApplication(), 1);
        // With no data, position 0 yields a placeholder view; it is passed back as convertView
        // below to check it is not reused as a fan row.
        View empty = adapter.getView(0, null, null);
        fan_focus_bean.DatasBean fan = new fan_focus_bean.DatasBean();
        fan.setNickName("小红");
        fan.setMotto("买买买");
        fans.add(fan);
        fans.add(new fan_focus_bean.DatasBean());
        View shown = adapter.getView(0, empty, null);
        assertEquals("小红", ((TextView) shown.findViewById(R.id.desname)).getText().toString());
        // The second bean has no motto, so reusing the row that showed 小红 must set desword to an
        // empty string rather than keep 买买买.
        assertEquals("", ((TextView) adapter.getView(1, shown, null).findViewById(R.id.desword)).getText().toString());
        fans.clear();
        // With the list empty again, even a real fan row passed as convertView gives way to the
        // placeholder, which has no desname.
        assertNull(adapter.getView(0, shown, null).findViewById(R.id.desname));
    }

    @Test
    public void backBeforeTheirWorksArriveCloses() {
        UrlAdress.setUserId("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherFocus.class).putExtra("FoucusId", "2");
        // Only create() runs, so back is pressed before the works answer is handled.
        OtherFocus early = Robolectric.buildActivity(OtherFocus.class, intent).create().get();
        early.findViewById(R.id.other_go_back).performClick();
        assertTrue(early.isFinishing());
    }

    @Test
    public void worksTappedAgainShowNewLikesWithOneReceiver() {
        open("1", "2");
        JsonObject like = new JsonObject();
        like.addProperty("designId", "101");
        like.addProperty("userId", "1");
        // A like written straight into the store, which the page only sees when it asks again.
        server.store.insert("designLikes", like);
        list.findViewById(R.id.otherwork).performClick();
        // The second tap on the works tab fetches the works again, so the row's likes go from 2 to
        // 3.
        idleUntil(() -> "3".equals(((TextView) row(2).findViewById(R.id.dsban_favour_num)).getText().toString()));
        // Tapping the tab again must leave exactly one receiver registered for the "otherfresh"
        // action, not one per tap.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.getIntentFilter().hasAction("otherfresh")).count());
    }

    @Test
    public void followAndUnfollowChangeTheServersLists() {
        open("1", "2");
        list.findViewById(R.id.other_click_foucs).performClick();
        // Following adds the viewer to user 2's fans, 2 becoming 3; the same button then unfollows
        // and the count returns to 2.
        idleUntil(() -> header(R.id.other_fan_num).equals("3"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(follows("2", "1"));
        assertEquals("已关注", header(R.id.other_click_foucs));

        list.findViewById(R.id.other_click_foucs).performClick();
        idleUntil(() -> header(R.id.other_fan_num).equals("2"));
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(!follows("2", "1"));
    }

    @Test
    public void noFollowingYourselfOrLoggedOut() {
        open("2", "2");
        list.findViewById(R.id.other_click_foucs).performClick();
        assertEquals("自己不可以关注自己哟", ShadowToast.getTextOfLatestToast());
        // Reopens the page logged out; page and list now point at the new activity.
        open(null, "2");
        list.findViewById(R.id.other_click_foucs).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        row(1).findViewById(R.id.dsban_favour).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        settle();
        // User 2 still has exactly the two seeded fans, so neither refused follow wrote a row.
        assertEquals(2, server.store.rows("follows").stream().filter(f -> "2".equals(Store.str(f, "userId"))).count());
    }

    @Test
    public void likesAWorkFromTheList() {
        open("1", "2");
        View work = row(2);
        work.findViewById(R.id.dsban_favour).performClick();
        idleUntil(() -> !server.store.where("designLikes", l -> "1".equals(Store.str(l, "userId"))
                && "101".equals(Store.str(l, "designId"))).isEmpty());
        // getView rebuilds the row from adapter data, so 3 means the list's own item was updated,
        // not only the tapped view.
        assertEquals("3", ((TextView) row(2).findViewById(R.id.dsban_favour_num)).getText().toString());
    }

    @Test
    public void aWorkOpenedFromTheListSendsItsNewCountsBack() {
        open("1", "2");
        row(2).performClick();
        // Starts the work screen from the intent the list row sent.
        MyWorkreview work = Robolectric.buildActivity(MyWorkreview.class, shadowOf(page).getNextStartedActivity()).setup().get();
        TextView likes = (TextView) work.findViewById(R.id.desban_person_count);
        idleUntil(() -> "2".equals(likes.getText().toString()));
        work.findViewById(R.id.desban_clickfavour).performClick();
        idleUntil(() -> "3".equals(likes.getText().toString()));
        settle();
        // Going back closes the work screen and hands its new like and visit counts to the list,
        // shown in row 2.
        work.findViewById(R.id.go_back).performClick();
        idleUntil(() -> "3".equals(((TextView) row(2).findViewById(R.id.dsban_favour_num)).getText().toString()));
        assertEquals("13", ((TextView) row(2).findViewById(R.id.desban_visit_num)).getText().toString());
        assertTrue(work.isFinishing());
    }
}
