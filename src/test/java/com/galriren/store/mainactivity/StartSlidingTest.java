package com.galriren.store.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.galriren.store.StoreTestBase;
import com.galriren.store.util.BxzApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

public class StartSlidingTest extends StoreTestBase {

    private static void push(String action, String extra, String value) {
        Intent intent = new Intent(action).addCategory("com.galriren.store");
        if (extra != null) {
            intent.putExtra(extra, value);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    @Test
    public void pushRegistersAndCountsMessagesAndOpensLogIn() {
        Application app = RuntimeEnvironment.getApplication();
        push(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, "reg-42");
        idleUntil(() -> server.store.first("pushIds", "registrationId", "reg-42") != null);

        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "{\"type\":\"1\",\"content\":\"回复了你\"}");
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "{\"type\":\"0\",\"content\":\"评论了你\"}");
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "{\"type\":\"1\",\"content\":\"又回复了你\"}");
        idleUntil(() -> BxzApplication.getInstance().getType1() == 2);
        assertEquals(1, BxzApplication.getInstance().getType0());
        assertEquals(2, app.getSharedPreferences("pushinfo", Context.MODE_PRIVATE).getInt("1", 0));

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, null, null);
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(User_Information_LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next);
    }
}
