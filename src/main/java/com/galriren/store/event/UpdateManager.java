package com.galriren.store.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.galriren.store.util.L;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the update service (pgyer) for a newer version. When there is one the user is offered its
 * download; when there is none, the user hears so only if asked for it (showNoUpdate: the check
 * from the settings screen, not the silent one at start).
 */
public class UpdateManager {
    /**
     * Must be an Activity: checkUpdate casts it to one, so any other Context fails there with a
     * ClassCastException.
     */
    private final Context context;
    /**
     * When false, a "no update" answer shows nothing, so the check at start stays silent.
     */
    private final boolean showNoUpdate;

    public UpdateManager(Context context, boolean showNoUpdate) {
        this.context = context;
        this.showNoUpdate = showNoUpdate;
    }

    public void checkUpdate() {
        // The listener captures this manager's context and showNoUpdate, so both answers reach the
        // screen that asked.
        PgyUpdateManager.register((Activity) context, new UpdateManagerListener() {
            @Override
            public void onUpdateAvailable(String result) {
                try {
                    // downloadURL is required and getString throws without it, so only the log
                    // line appears. releaseNote is optional and optString gives "" when it is
                    // missing.
                    JSONObject data = new JSONObject(result).getJSONObject("data");
                    showUpdate(data.optString("releaseNote"), data.getString("downloadURL"));
                } catch (JSONException e) {
                    L.e("更新信息有误：" + result);
                }
            }

            @Override
            public void onNoUpdateAvailable() {
                if (showNoUpdate) {
                    Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showUpdate(String note, final String url) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage(note)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hands the download URL to whatever app handles ACTION_VIEW for it.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
