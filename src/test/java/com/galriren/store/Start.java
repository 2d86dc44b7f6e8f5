package com.galriren.store;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command: runs the app in Robolectric on the stand-in server. Launches the manifest's
 * launcher activity, or the one -Dscreen= names (".mainactivity.BXZ_About_mainActivity", or a full
 * class name), with the string extras of -Dextras=key=value,key=value, logged in as -Duser=ID when
 * given; prints the texts on screen and writes target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends StoreTestBase {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "");
        Intent intent = new Intent();
        if (screen.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.galriren.store");
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
            screen = info.activityInfo.name;
        }
        screen = screen.replace("com.galriren.store/", "");
        if (screen.startsWith(".")) {
            screen = "com.galriren.store" + screen;
        } else if (!screen.startsWith("com.")) {
            screen = "com.galriren.store." + screen;
        }
        intent.setClassName("com.galriren.store", screen);
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String user = System.getProperty("user", "");
        if (!user.isEmpty()) {
            // logged in as that user, as the log-in screen leaves it
            com.galriren.store.util.BxzApplication.getInstance().setId(user);
            com.galriren.store.page.Data.UrlAdress.setUserId(user);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(screen);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("screen " + screen + ":" + texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
