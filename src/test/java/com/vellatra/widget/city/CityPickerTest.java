package com.vellatra.widget.city;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.NumberPicker;

import com.vellatra.BaseTest;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class CityPickerTest extends BaseTest {

    /** Turns wheel n (0 province, 1 city, 2 district) to index as a finger would: the change is notified. */
    public static void turn(View picker, int wheel, int index) {
        NumberPicker np = (NumberPicker) ((CityPicker) picker).getChildAt(wheel);
        ReflectionHelpers.callInstanceMethod(np, "setValueInternal",
                ClassParameter.from(int.class, index), ClassParameter.from(boolean.class, true));
    }

    @Test
    public void wheelsFollowEachOtherAndGiveZip() {
        CityPicker picker = new CityPicker(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("北京市", "北京市", "东城区"), picker.getSelect());
        assertEquals("100010", picker.getSelectZip());

        turn(picker, 0, 2);
        assertEquals(Arrays.asList("广东省", "广州市", "越秀区"), picker.getSelect());
        turn(picker, 1, 1);
        turn(picker, 2, 2);
        assertEquals(Arrays.asList("广东省", "深圳市", "南山区"), picker.getSelect());
        assertEquals("518051", picker.getSelectZip());

        turn(picker, 0, 3); // another province starts again at its first city and district
        assertEquals(Arrays.asList("浙江省", "杭州市", "上城区"), picker.getSelect());
        assertEquals("310002", picker.getSelectZip());
    }
}
