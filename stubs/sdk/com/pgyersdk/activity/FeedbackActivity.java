// Stand-in for the pgyer SDK's feedback screen (the SDK is not served by any registry here): a
// plain screen; the bar settings the app makes are kept.
package com.pgyersdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

public class FeedbackActivity extends Activity {
    public static boolean barImmersive;
    public static String barBackgroundColor;
    public static String barButtonPressedColor;
    public static String colorPickerBackgroundColor;

    public static void setBarImmersive(boolean immersive) {
        barImmersive = immersive;
    }

    public static void setBarBackgroundColor(String color) {
        barBackgroundColor = color;
    }

    public static void setBarButtonPressedColor(String color) {
        barButtonPressedColor = color;
    }

    public static void setColorPickerBackgroundColor(String color) {
        colorPickerBackgroundColor = color;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText text = new EditText(this);
        text.setHint("feedback");
        setContentView(text);
    }
}
