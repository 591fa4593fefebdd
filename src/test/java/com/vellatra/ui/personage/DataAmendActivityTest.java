/*
 * Checks the field-edit screen, which opens with a current text and a type. Its header save button
 * either refuses the typed value with a toast and stays open, or finishes with RESULT_OK and the
 * new text in the "text" extra.
 */
package com.vellatra.ui.personage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.vellatra.BaseTest;
import com.vellatra.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DataAmendActivityTest extends BaseTest {

    /**
     * Builds the screen from an intent carrying the extras it reads, replaces the text and presses
     * save, so each test sees the state right after one save.
     */
    private static DataAmendActivity open(String text, int type, String typed) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataAmendActivity.class)
                .putExtra("text", text).putExtra("type", type);
        DataAmendActivity a = Robolectric.buildActivity(DataAmendActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.etData)).setText(typed);
        a.findViewById(R.id.tvHeader_Right).performClick();
        return a;
    }

    @Test
    public void oneLetterNameIsRefused() {
        DataAmendActivity a = open("张三", 1, "张");
        // The header's right button carries the save label.
        assertEquals("保存", ((TextView) a.findViewById(R.id.tvHeader_Right)).getText().toString());
        assertEquals("请输入2 ~ 20 大小之间的中英文", ShadowToast.getTextOfLatestToast());
        // A refused value keeps the screen open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void validMobileComesBack() {
        DataAmendActivity a = open("13800000000", 2, "13900000001");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("13900000001", shadowOf(a).getResultIntent().getStringExtra("text"));
    }
}
