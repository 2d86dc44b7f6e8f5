// Stand-in for the pgyer SDK's feedback entry (the SDK is not served by any registry here): it
// opens the feedback screen.
package com.pgyersdk.feedback;

import android.content.Context;
import android.content.Intent;

import com.pgyersdk.activity.FeedbackActivity;

public class PgyFeedback {
    private static final PgyFeedback INSTANCE = new PgyFeedback();

    public static PgyFeedback getInstance() {
        return INSTANCE;
    }

    public void showActivity(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }
}
