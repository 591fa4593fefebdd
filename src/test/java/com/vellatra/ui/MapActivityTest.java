/*
 * Checks that MapActivity starts under Robolectric and that its layout has no header back button
 * view.
 */
package com.vellatra.ui;

import static org.junit.Assert.assertNull;

import com.vellatra.BaseTest;
import com.vellatra.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MapActivityTest extends BaseTest {

    @Test
    public void opensItsLayout() {
        MapActivity a = Robolectric.setupActivity(MapActivity.class);
        assertNull(a.findViewById(R.id.ivHeader_Back)); // the map area alone, no dead header
    }
}
