/*
 * Builds an intent for one screen from system properties, optionally copies a store user into the
 * app's log-in state, then sets the activity up with window focus. settle() must finish before the
 * view tree is read, so texts filled in from server answers are included in the printout and the
 * picture. The texts are gathered by a depth-first walk of the decor view, and the same view is
 * drawn into a bitmap.
 */
package com.galriren.store;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.util.BxzApplication;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import server.Store;

/**
 * The start command: runs the app in Robolectric on the stand-in server. Launches the manifest's
 * launcher activity, or the one -Dscreen= names (".mainactivity.BXZ_About_mainActivity", or a full
 * class name), with the string extras of -Dextras=key=value,key=value (a value a;b is a list of
 * strings); prints the texts on screen and writes target/screen.png. -Duser=ID logs that user of the store in first, as the log-in code does.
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
            // With no screen named, the first activity the package manager resolves for the
            // launcher intent of the app's package is used.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
            screen = info.activityInfo.name;
        }
        // Accepts the component form too: "com.galriren.store/.mainactivity.X" loses its prefix,
        // and the next step turns ".mainactivity.X" into "com.galriren.store.mainactivity.X". A
        // bare "mainactivity.X" gets the package and a dot prepended, and a name already beginning
        // with "com." is kept.
        screen = screen.replace("com.galriren.store/", "");
        if (screen.startsWith(".")) {
            screen = "com.galriren.store" + screen;
        } else if (!screen.startsWith("com.")) {
            screen = "com.galriren.store." + screen;
        }
        intent.setClassName("com.galriren.store", screen);
        // An unset property splits into one empty pair, which has no '=' and adds nothing; pairs
        // with no key (eq is 0) are skipped too. Only the first '=' separates, so "q=a=b" gives q
        // the value "a=b". A ';' anywhere in the pair makes a string list: "tags=red;blue" becomes
        // ["red", "blue"].
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.contains(";")) {
                intent.putStringArrayListExtra(pair.substring(0, eq),
                        new ArrayList<String>(Arrays.asList(pair.substring(eq + 1).split(";"))));
            } else if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String user = System.getProperty("user", "");
        if (!user.isEmpty()) {
            // The user record is read from the server's store and applied before the activity is
            // built, so the screen starts logged in.
            logIn(server.store.first("users", "id", user));
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(screen);
        // windowFocusChanged(true) delivers the focus callback a shown window would get. settle()
        // then waits until the requests made during setup are answered and the server has gone
        // quiet.
        Activity activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
        settle();
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("screen " + screen + ":" + texts);
        // The bitmap takes the decor view's laid-out size, which follows the screen qualifiers in
        // @Config. PNG is lossless, so the quality of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Fills the application singleton field by field from a store user record, then sets
     * UrlAdress's id and name. It is static, so it needs no activity and can run before the screen
     * is built.
     */
    public static void logIn(JsonObject user) {
        BxzApplication application = BxzApplication.getInstance();
        application.setId(Store.str(user, "id"));
        application.setMobileNumber(Store.str(user, "mobileNumber"));
        application.setGender(Store.str(user, "gender"));
        application.setNickName(Store.str(user, "nickName"));
        application.setCreateTime(Store.str(user, "createTime"));
        application.setMotto(Store.str(user, "motto"));
        application.setState(Store.str(user, "state"));
        application.setAge(Store.str(user, "age"));
        application.setHeadPicUrl(Store.str(user, "headPicUrl"));
        application.setBackPicUrl(Store.str(user, "backPicUrl"));
        application.setSchool(Store.str(user, "school"));
        application.setSign(Store.str(user, "sign"));
        application.setProfession(Store.str(user, "profession"));
        application.setCity(Store.str(user, "city"));
        application.setType(Store.str(user, "type"));
        UrlAdress.setUserId(Store.str(user, "id"));
        UrlAdress.setUserName(Store.str(user, "nickName"));
    }

    /**
     * Walks depth first in child order. A view that is not VISIBLE ends the walk for its whole
     * subtree, so texts inside INVISIBLE or GONE containers are left out. Buttons and edit fields
     * are TextViews, so their texts are collected too; empty texts are skipped.
     */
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
