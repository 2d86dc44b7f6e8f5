/*
 * Exercises the design work page in Robolectric against the fake store server: pictures, author,
 * likers and the review list, then liking, reviewing, replying, paging, the guards for empty text
 * and logged-out users, and the links to the author's page and the picture viewer. open logs in
 * through the static UrlAdress state, launches the page for design 101 and waits for the list
 * header and like count; logOut clears that state after each test. Assertions read the screen as
 * well as the server's store rows and request log.
 */
package com.galriren.store.page.DsBan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.StoreTestBase;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.page.DsBan.Adapter.BigPicgetAdapter;
import com.galriren.store.page.OthersFocusPage.OtherFocus;
import com.galriren.store.util.Gralleyphoto;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Store;

/** A work's page (design 101 of user 2, liked by 3 and 4, with a review by 3 and 2's reply). */
public class MyWorkreviewTest extends StoreTestBase {

    /**
     * UrlAdress holds the login statically, so without this reset a user id set by one test would
     * carry into the next.
     */
    @After
    public void logOut() {
        UrlAdress.setUserId(null);
    }

    private MyWorkreview open(String userId) {
        UrlAdress.setUserId(userId);
        // A null user id also clears the name, giving a logged-out page.
        UrlAdress.setUserName(userId == null ? null : "小明");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWorkreview.class)
                .putExtra("desId", "101").putExtra("identity", "hot").putExtra("position", 0);
        MyWorkreview work = Robolectric.buildActivity(MyWorkreview.class, intent).setup().get();
        ListView list = (ListView) work.findViewById(R.id.desban_review_list);
        // The adapter becomes a HeaderViewListAdapter once a header is attached, and the like
        // count is filled by the load, so together they mark a finished first load; settle then
        // runs the remaining callbacks.
        idleUntil(() -> list.getAdapter() instanceof HeaderViewListAdapter && !text(work, R.id.desban_person_count).isEmpty());
        settle();
        return work;
    }

    private static String text(Activity activity, int id) {
        // Searches from the decor view, so views outside the content layout are found too.
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Used for row views returned by getView, which belong to no activity window.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private List<JsonObject> reviews(String content) {
        // Matches exact content, so each test's unique text finds its own stored rows.
        return server.store.where("designReviews", row -> content.equals(Store.str(row, "content")));
    }

    @Test
    public void showsPicturesTextAuthorLikersAndReviews() {
        MyWorkreview work = open("1");
        assertEquals("设计师阿兰", text(work, R.id.desban_design_name));
        assertEquals(3, ((ViewPager) work.findViewById(R.id.bigpic)).getAdapter().getCount());
        assertEquals("2", text(work, R.id.desban_person_count));
        assertEquals(2, ((RecyclerView) work.findViewById(R.id.desban_like_person)).getAdapter().getItemCount());
        ListView list = (ListView) work.findViewById(R.id.desban_review_list);
        // Three entries: the header plus the seeded review and reply; position 1 is the author's
        // reply, shown with the replied-to name after an at sign.
        assertEquals(3, list.getAdapter().getCount());
        View reply = list.getAdapter().getView(1, null, list);
        assertEquals("设计师阿兰", text(reply, R.id.desban_res_name));
        assertEquals("@小红 谢谢喜欢", text(reply, R.id.desban_main_text));
    }

    @Test
    public void likeAndUnlikeChangeTheCountOnTheServer() {
        MyWorkreview work = open("1");
        // The first tap adds a like for user 1, taking the count from 2 to 3; the second removes
        // it, leaving the two seeded likes.
        work.findViewById(R.id.desban_clickfavour).performClick();
        idleUntil(() -> text(work, R.id.desban_person_count).equals("3"));
        assertEquals(1, server.store.where("designLikes", row -> "1".equals(Store.str(row, "userId"))
                && "101".equals(Store.str(row, "designId"))).size());
        work.findViewById(R.id.desban_clickfavour).performClick();
        idleUntil(() -> text(work, R.id.desban_person_count).equals("2"));
        assertEquals(2, server.store.where("designLikes", "designId", "101").size());
    }

    @Test
    public void reviewsTheWorkThenRepliesToAReview() {
        MyWorkreview work = open("1");
        EditText box = (EditText) work.findViewById(R.id.desban_getmess);
        box.setText("做工真好");
        work.findViewById(R.id.desban_send).performClick();
        ListView list = (ListView) work.findViewById(R.id.desban_review_list);
        // Sending adds one row, 3 to 4, and a plain review of the work is stored with the author,
        // user 2, as its target.
        idleUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals("2", Store.str(reviews("做工真好").get(0), "targetId"));

        // Row 3 is the seeded review by user 3, so its respond button prefills the box with that
        // reviewer's name.
        View byXiaohong = list.getAdapter().getView(3, null, list);
        assertEquals("小红", text(byXiaohong, R.id.desban_res_name));
        byXiaohong.findViewById(R.id.desban_res_respon).performClick();
        assertEquals("@小红: ", box.getText().toString());
        box.append("同感: 花很好看");
        work.findViewById(R.id.desban_send).performClick();
        idleUntil(() -> list.getAdapter().getCount() == 5);
        JsonObject reply = reviews("同感: 花很好看").get(0);
        // The reply is stored with the reviewer's id and name, naming whom it answers.
        assertEquals("3", Store.str(reply, "replyId"));
        assertEquals("小红", Store.str(reply, "replyName"));

        // Replacing the whole text drops the reply prefix; exactly one stored row with this
        // content must appear.
        box.setText("再来一条");
        work.findViewById(R.id.desban_send).performClick();
        idleUntil(() -> reviews("再来一条").size() == 1);
    }

    @Test
    public void scrollingToTheEndAsksForTheNextPageOnce() {
        // Ten extra reviews by user 3 bring design 101 to twelve, each with its own publish time.
        for (int i = 0; i < 10; i++) {
            JsonObject review = new JsonObject();
            review.addProperty("designId", "101");
            review.addProperty("userId", "3");
            review.addProperty("content", "第" + i + "条");
            review.addProperty("pubTime", "2016-05-02 1" + i + ":00:00");
            server.store.insert("designReviews", review);
        }
        MyWorkreview work = open("1");
        ListView list = (ListView) work.findViewById(R.id.desban_review_list);
        // The first page shows ten reviews plus the header, 11 entries.
        assertEquals(11, list.getAdapter().getCount());
        // Clearing the log leaves only requests from the scrolling for the final count.
        server.log.clear();
        for (int i = 0; i < 3; i++) {
            // Three scroll events each report reaching the last row (first 1 + visible 10 = total
            // 11), standing in for repeated end-of-list callbacks; only one page request may
            // follow.
            shadowOf(list).getOnScrollListener().onScroll(list, 1, 10, 11);
        }
        // The second page brings the two remaining reviews: 11 + 2 = 13.
        idleUntil(() -> list.getAdapter().getCount() == 13);
        settle();
        assertEquals(1, server.log.stream().filter("design.do?getDesignRev"::equals).count());
    }

    @Test
    public void emptyReviewsAndLoggedOutActionsAreCaught() {
        MyWorkreview work = open("1");
        // An empty box and a box holding only a reply prefix both count as no text and give the
        // same toast.
        work.findViewById(R.id.desban_send).performClick();
        assertEquals("请输入文字", ShadowToast.getTextOfLatestToast());
        ((EditText) work.findViewById(R.id.desban_getmess)).setText("@小红: ");
        work.findViewById(R.id.desban_send).performClick();
        assertEquals("请输入文字", ShadowToast.getTextOfLatestToast());
        // Settling first lets any request the taps started reach the log before it is checked.
        settle();
        assertFalse(server.log.contains("design.do?designReply"));

        MyWorkreview guest = open(null);
        // As a guest the like tap shows the login toast and sends no like request; the send tap is
        // not checked here beyond settling.
        guest.findViewById(R.id.desban_clickfavour).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        guest.findViewById(R.id.desban_send).performClick();
        settle();
        assertFalse(server.log.contains("design.do?designClickLike"));
    }

    @Test
    public void theAuthorOpensTheirPage() {
        MyWorkreview work = open("1");
        // The author's avatar opens their page with the author's id, 2, in the FoucusId extra.
        work.findViewById(R.id.desban_design_pic).performClick();
        Intent next = shadowOf(work).getNextStartedActivity();
        assertEquals(OtherFocus.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("FoucusId"));
    }

    @Test
    public void aPictureOpensTheViewerThatPagesWithItsCount() {
        MyWorkreview work = open(null);
        BigPicgetAdapter pictures = (BigPicgetAdapter) ((ViewPager) work.findViewById(R.id.bigpic)).getAdapter();
        // Taps the second picture view straight from the adapter's list; the viewer must open at
        // index 1, labelled one-based as 2/3.
        pictures.listimage.get(1).performClick();
        Intent next = shadowOf(work).getNextStartedActivity();
        assertEquals(Gralleyphoto.class.getName(), next.getComponent().getClassName());
        Gralleyphoto viewer = Robolectric.buildActivity(Gralleyphoto.class, next).setup().get();
        ViewPager pages = (ViewPager) viewer.findViewById(R.id.show_photo);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        assertEquals("2/3", text(viewer, R.id.num_pic));
        // Jumping to the last page without animation must move the label to 3/3.
        pages.setCurrentItem(2, false);
        idleUntil(() -> text(viewer, R.id.num_pic).equals("3/3"));
    }
}
