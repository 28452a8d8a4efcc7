/*
 * Drives the demo activity's buttons under Robolectric and checks the toasts, dialogs, started
 * intents and ThumbsUpSdk log lines they lead to. The asserts rely on the demo's task being
 * pending at start, with the promotion text and web link they compare against.
 */
package com.norvofen.thumbsup.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvofen.thumbsup.ThumbsUpSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EntryMainActivityTest {
    private EntryMainActivity activity;

    @Before
    public void start() {
        // Robolectric gives each test a fresh application and preferences, so the done flag set by
        // Open doesn't carry over.
        activity = Robolectric.setupActivity(EntryMainActivity.class);
    }

    private void click(String label) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches case-insensitive substrings, so "Open" also finds OpenUrl and
        // OpenMiniProgram; the exact contentEquals check picks the right button.
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
                view.performClick();
                // Idling after the click runs posted toasts and dialogs before the test reads
                // them.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    private String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // null when no dialog exists or the latest was dismissed, so a stale dialog doesn't count
        // as shown.
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }

    private String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ThumbsUpSdk");
        // Needs at least one ThumbsUpSdk line, so the demo must have debugMode on.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void openingShowsVersionAndPromotion() {
        assertEquals(ThumbsUpSdk.version, ((TextView) activity.findViewById(R.id.norvofen_version)).getText().toString());
        // A task is pending at start, so the promotion dialog is already up.
        assertEquals("关注我们的官方账号，领取新手礼包！", dialogMessage());
    }

    @Test
    public void showingButtonShowsThePromotionAgain() {
        // Dismissed first, so the check sees the dialog Showing opens.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        click("Showing");
        assertEquals("关注我们的官方账号，领取新手礼包！", dialogMessage());
    }

    @Test
    public void openDoesTheTaskOnceAndHaveTaskFollowsIt() {
        click("HaveTask");
        assertEquals("HaveTask：true", ShadowToast.getTextOfLatestToast());

        click("Open");
        assertEquals("执行回调成功逻辑！", ShadowToast.getTextOfLatestToast());
        // Open launched the link as an ACTION_VIEW intent.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/follow", opened.getDataString());

        // The done flag now holds, so HaveTask is false, Open fails without starting anything, and
        // Showing shows no dialog; reset clears the older one first so null really means nothing
        // shown.
        click("HaveTask");
        assertEquals("HaveTask：false", ShadowToast.getTextOfLatestToast());
        click("Open");
        assertEquals("执行回调失败逻辑！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowAlertDialog.reset();
        click("Showing");
        assertNull(dialogMessage());
    }

    @Test
    public void openUrlOpensTheTrimmedUrlAndNothingWhenEmpty() {
        ((EditText) activity.findViewById(R.id.EditText_url)).setText("  https://example.org/page  ");
        click("OpenUrl");
        // The demo trims the field before launching, and a blank field starts nothing.
        assertEquals("https://example.org/page", shadowOf(activity).getNextStartedActivity().getDataString());

        ((EditText) activity.findViewById(R.id.EditText_url)).setText("   ");
        click("OpenUrl");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void openMiniProgramBuildsTheRequestFromTheInputOrTheDefault() {
        EditText param = activity.findViewById(R.id.EditText_miniProgramParam);
        param.setText(" wxMiniProgram:wx1234;gh_abcd;pages/index ");
        click("OpenMiniProgram");
        // WeChat is not installed under Robolectric, so the request is built but not sent.
        assertEquals("openMiniProgram appId=wx1234 userName=gh_abcd path=pages/index sent=false", lastLog());

        // An empty field or one without the wxMiniProgram: prefix gives the demo's default
        // parameter, whose path is empty; the space after path= is the one before sent=.
        for (String input : new String[] {"", "wx1234;gh_abcd;"}) {
            param.setText(input);
            click("OpenMiniProgram");
            assertTrue(lastLog().startsWith("openMiniProgram appId=wxYOUR_APP_ID userName=gh_YOUR_ORIGINAL_ID path= "));
        }
    }
}
