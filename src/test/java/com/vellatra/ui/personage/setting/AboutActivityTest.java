/*
 * Tests AboutActivity. It shows version 1.0 and reveals the new-version mark once the check
 * answers. Its help row routes to HelpActivity. Accepting the update dialog downloads the offered
 * APK with a progress dialog, and the APK is then deleted from YaQi/Apk. A long press on the QR
 * picture, once confirmed, saves one file under YaQi/Image on external storage.
 */
package com.vellatra.ui.personage.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.vellatra.BaseTest;
import com.vellatra.R;
import com.vellatra.ui.main.HelpActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AboutActivityTest extends BaseTest {

    /**
     * Presses the latest AlertDialog's positive button and idles the main looper, so work posted
     * by its click handler has run before the test goes on.
     */
    private static void accept() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newerVersionOfferedAndForeignApkDeleted() {
        AboutActivity a = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("1.0", ((TextView) a.findViewById(R.id.tvAbout_version)).getText().toString());
        View mark = a.findViewById(R.id.ivAbout_new);
        waitFor(() -> mark.getVisibility() == View.VISIBLE);
        a.findViewById(R.id.rlAbout_help).performClick();
        assertEquals(HelpActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.rlAbout_update).performClick();
        accept();                                   // "更新": the download starts
        // The progress dialog is read right after accepting, so it must be the dialog the accept
        // opened. The test then waits until the download dismisses it.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertEquals(100, progress.getProgress());  // downloaded in full
        File apk = new File(Environment.getExternalStorageDirectory(), "YaQi/Apk/贷呗2.apk");
        assertFalse(apk.exists());                  // not signed like this app: deleted, not installed
    }

    @Test
    public void longPressSavesTheQrPicture() {
        AboutActivity a = Robolectric.setupActivity(AboutActivity.class);
        a.findViewById(R.id.ivAbout_zxing).performLongClick();
        accept();                                   // "保存"
        File[] saved = new File(Environment.getExternalStorageDirectory(), "YaQi/Image").listFiles();
        // listFiles returns null when the directory does not exist, hence the null check before
        // counting. Exactly one file means one picture was saved.
        assertTrue(saved != null && saved.length == 1);
    }
}
