// Stand-in for the pgyer SDK's shake-to-give-feedback switch (the SDK is not served by any
// registry here): the stand-in never listens for a shake.
package com.pgyersdk.feedback;

public class PgyFeedbackShakeManager {
    public static void unregister() {
    }
}
