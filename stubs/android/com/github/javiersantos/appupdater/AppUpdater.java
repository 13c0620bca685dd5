// Stand-in for the AppUpdater library's update dialog (an app-store check): as no update is ever
// found, start() shows nothing.
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.content.DialogInterface;

public class AppUpdater {
    public AppUpdater(Context context) {
    }

    /**
     * Each setter ignores its argument and returns this; the library keeps these for its dialog.
     */
    public AppUpdater setTitleOnUpdateAvailable(String title) {
        return this;
    }

    public AppUpdater setContentOnUpdateAvailable(String content) {
        return this;
    }

    public AppUpdater setButtonUpdate(String text) {
        return this;
    }

    public AppUpdater setButtonUpdateClickListener(DialogInterface.OnClickListener listener) {
        return this;
    }

    public AppUpdater setButtonDismiss(String text) {
        return this;
    }

    public AppUpdater setButtonDoNotShowAgain(String text) {
        return this;
    }

    public AppUpdater setIcon(int iconRes) {
        return this;
    }

    public AppUpdater showAppUpdated(Boolean show) {
        return this;
    }

    public void start() {
    }
}
