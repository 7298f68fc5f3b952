/*
 * Writes text to and reads plain text from the system clipboard, using the activity Unity holds
 * when this helper is constructed.
 */
package com.sy.unity3d;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

public class ClipboardHelper {
    private Activity mainActivity;

    /**
     * 构造函数
     */
    public ClipboardHelper() {
        // Captured once, so later calls keep using this activity even if Unity's current activity
        // changes.
        mainActivity = UnityPlayer.currentActivity;
    }

    public void copyToClipboard(final String text) {
        // Posted to the UI thread, so the clip may be set only after this method returns.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboardManager = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("playerId", text);
                clipboardManager.setPrimaryClip(clip);
            }
        });
    }

    public String getClipboardText() {

        ClipboardManager clipboardManager = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);

        // Runs on the caller's thread, and only a plain-text primary clip is read, taking its last
        // item.
        if (clipboardManager.hasPrimaryClip()
                && clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            ClipData data = clipboardManager.getPrimaryClip();
            ClipData.Item item = data.getItemAt(data.getItemCount() - 1);
            return item.getText().toString();
        }

        // Empty string when there is no clip or the clip is not plain text.
        return "";
    }
}
