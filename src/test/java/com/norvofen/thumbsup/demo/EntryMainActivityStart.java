/*
 * Starts the demo activity and prints its version label, any dialog shown at start, and the toast
 * left by HaveTask(null); it asserts nothing, so it passes whatever the screen shows.
 */
package com.norvofen.thumbsup.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the demo screen under Robolectric and prints what it shows:
 * mvn test -Dtest=EntryMainActivityStart
 */
@RunWith(RobolectricTestRunner.class)
public class EntryMainActivityStart {

    @Test
    public void start() {
        EntryMainActivity activity = Robolectric.setupActivity(EntryMainActivity.class);
        System.out.println("version: " + ((TextView) activity.findViewById(R.id.norvofen_version)).getText());
        // getLatestAlertDialog is null when nothing was shown.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog: " + (dialog == null ? "none" : shadowOf(dialog).getMessage()));
        activity.HaveTask(null);
        // Idling runs the toast posted to the main looper before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("message: " + ShadowToast.getTextOfLatestToast());
    }
}
