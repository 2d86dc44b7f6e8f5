// Stand-in for Alipay's PayTask: the payment never completes, it answers that the user left unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";
    private static String answer = UNPAID;
    /** The payment string of the last call. */
    public static volatile String lastPayInfo;

    public PayTask(Activity activity) {
    }

    /** For a test's own use only: makes the next payments answer paid (or unpaid again). */
    public static void setPaid(boolean paid) {
        answer = paid ? "resultStatus={9000};memo={};result={success=\"true\"}" : UNPAID;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        lastPayInfo = orderInfo;
        // No payment screen opens here; Alipay's pay blocks until the user finishes.
        return answer;
    }
}
