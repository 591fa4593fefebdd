/*
 * Checks that AddMoreActivity refuses to save while the ID card field is empty: it shows a toast,
 * stays open and leaves more_isDataAdd false. Once all three fields are filled, it stores name,
 * mobile and ID card under more_ keys through SPUtil, sets more_isDataAdd true and finishes.
 */
package com.vellatra.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.vellatra.BaseTest;
import com.vellatra.R;
import com.vellatra.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AddMoreActivityTest extends BaseTest {

    @Test
    public void refusesEmptyFieldThenSavesKeys() {
        AddMoreActivity a = Robolectric.setupActivity(AddMoreActivity.class);
        ((EditText) a.findViewById(R.id.etMore_name)).setText("张三");
        ((EditText) a.findViewById(R.id.etMore_mobile)).setText("13800000000");
        a.findViewById(R.id.btnMore).performClick();
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // Reading the flag with a default of false shows that the refused attempt wrote nothing.
        assertFalse((Boolean) SPUtil.get(a, "more_isDataAdd", false));

        ((EditText) a.findViewById(R.id.etMore_idCard)).setText("110101199001011234");
        a.findViewById(R.id.btnMore).performClick();
        assertTrue(a.isFinishing());
        assertEquals("张三", SPUtil.get(a, "more_name", ""));
        assertEquals("13800000000", SPUtil.get(a, "more_mobile", ""));
        assertEquals("110101199001011234", SPUtil.get(a, "more_idCard", ""));
        assertTrue((Boolean) SPUtil.get(a, "more_isDataAdd", false));
    }
}
