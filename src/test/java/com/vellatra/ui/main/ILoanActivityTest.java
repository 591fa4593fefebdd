/*
 * Checks where the loan entry screen sends the user: to the extra-data form when nothing is
 * stored, otherwise into the Kepler flow, which reads the stored fields and ends the screen.
 */
package com.vellatra.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.vellatra.BaseTest;
import com.vellatra.ui.login.AddMoreActivity;
import com.vellatra.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ILoanActivityTest extends BaseTest {

    @Test
    public void withoutMoreDataOpensAddMore() {
        // Built with no stored data, so the screen has nothing to hand on.
        ILoanActivity a = Robolectric.buildActivity(ILoanActivity.class).setup().get();
        assertEquals(AddMoreActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void withMoreDataEntersKepler() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the Kepler flow is not held up at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        // These stored values are what the Kepler flow reads. The mobile is left out here, so the
        // first launch hits the empty-mobile toast.
        SPUtil.put(app, "more_name", "张三");
        SPUtil.put(app, "more_idCard", "110101199003070011");
        SPUtil.put(app, "more_isDataAdd", true);

        ILoanActivity a = Robolectric.buildActivity(ILoanActivity.class).setup().get();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast()); // Kepler read the JSON

        SPUtil.put(app, "more_mobile", "13800000000");
        // A fresh launch, now that the mobile is stored.
        a = Robolectric.buildActivity(ILoanActivity.class).setup().get();
        assertTrue(a.isFinishing());
        // The toast count covers the whole test, so 1 means the second launch added no toast to
        // the earlier one.
        assertEquals(1, ShadowToast.shownToastCount()); // completed: no failure toast
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
