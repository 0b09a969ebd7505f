/*
 * Robolectric tests of AboutUsActivity against the replacement server. The first test sets the
 * installed version code to 0 so the server's version is newer and an update dialog appears; the
 * second leaves the version code as is and expects only a log line. Both learn that the check has
 * answered from log entries under one tag.
 */
package com.example.administrator.takebus;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.example.administrator.takebus.activity.AboutUsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** About: the version name, and the update check against the server's latest version (1); no dialog once the screen is left. */
public class AboutUsTest extends AppTest {

    @Test
    public void olderVersionOffersStoreListing() throws Exception {
        // A version code of 0 is below the server's, so an update is offered.
        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName()).versionCode = 0;
        // A screen created and finished at once; its check must not end in a dialog.
        Robolectric.buildActivity(AboutUsActivity.class).create().get().finish();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.cuurentVerson)).getText().toString());
        // Waits for two entries under the tag before counting, so the finished screen's check has
        // had time to answer and a single dialog means it showed none.
        waitFor(() -> ShadowLog.getLogsForTag("提醒").size() == 2);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("修复已知问题", ((TextView) d.findViewById(R.id.msgContentViewup)).getText().toString());
        // Confirming opens the store listing for the app's package and closes the dialog.
        d.findViewById(R.id.btnOKPerMsgup).performClick();
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.example.administrator.takebus",
                store.getAction() + " " + store.getDataString());
        assertFalse(d.isShowing());
    }

    @Test
    public void upToDateShowsNoDialog() throws Exception {
        // The version code is left as installed; the logged message is the same-version one, and
        // no dialog is shown.
        Robolectric.buildActivity(AboutUsActivity.class).setup();
        waitFor(() -> !ShadowLog.getLogsForTag("提醒").isEmpty());
        assertEquals("版本号相同，无需下载!", ShadowLog.getLogsForTag("提醒").get(0).msg);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
