package com.galriren.store;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.galriren.store.helper.VolleyController;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** Runs a test against the stand-in server, reseeded for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class StoreTestBase {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        // A new server for every test, so no test sees another's writes.
        server = StandInServer.start();
    }

    /**
     * Lets the app's open requests finish, their answers delivered, before the next test. Volley
     * holds back a request while another to the same URL is unanswered, so an answer lost with this
     * test's main looper would block that URL for every later test.
     */
    @After
    public void finishRequests() {
        idleUntil(StoreTestBase::noOpenRequests);
    }

    /**
     * Reads Volley's private set of unfinished requests by reflection. If the controller was never
     * created, no request can be open. A renamed field throws an AssertionError instead of
     * returning false.
     */
    private static boolean noOpenRequests() {
        try {
            Field instance = VolleyController.class.getDeclaredField("instance");
            instance.setAccessible(true);
            if (instance.get(null) == null) {
                return true;
            }
            Field queue = VolleyController.class.getDeclaredField("requestQueue");
            queue.setAccessible(true);
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            Set<?> open = (Set<?>) current.get(queue.get(instance.get(null)));
            // RequestQueue changes this set while holding its lock, so it is read under the same
            // lock.
            synchronized (open) {
                return open.isEmpty();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, its clock moving on, until the condition holds; fails after 20 seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        // The deadline is wall-clock time, because the looper's clock only moves as it is idled,
        // while the server answers on real threads.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Each round moves the looper 20 ms on, so delayed posts run, then sleeps 20 ms so the
            // server's threads can work: about 500 rounds before failing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            sleep();
        }
        fail("condition not met in time");
    }

    /**
     * Runs the main looper until the app's requests are answered and the server has had no request
     * for a while. A request just made may not have reached the server yet, so a quiet server alone
     * does not say that it is done.
     */
    public void settle() {
        idleUntil(() -> noOpenRequests() && server.quietFor(400));
        // Runs whatever the last answers posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen while the server holds its reply, leaves it, and checks its loading dialog closed. */
    protected void leaveBeforeTheReply(Class<? extends Activity> screen) {
        // the server holds its reply until the screen is gone
        synchronized (server.store) {
            // Building, reading the dialog and destroying all happen under the lock, so no reply
            // can come in between.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            Dialog loading = ShadowDialog.getLatestDialog();
            controller.pause().stop().destroy();
            // The dialog has to close on destroy, because no reply has come to close it.
            assertFalse(loading.isShowing());
        }
        // Once the lock is released the held reply arrives; settle lets it land on the destroyed
        // screen.
        settle();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set; the caller goes on polling until its deadline.
            Thread.currentThread().interrupt();
        }
    }
}
