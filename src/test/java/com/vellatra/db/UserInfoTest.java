package com.vellatra.db;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.vellatra.BaseTest;
import com.vellatra.MyApp;
import com.vellatra.model.User;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoTest extends BaseTest {

    @Test
    public void saveGetUpdateDelete() {
        UserInfo db = new UserInfo(MyApp.getInstance());
        assertFalse(MyApp.getInstance().isLogin());
        assertEquals("", MyApp.getInstance().mobile());

        User user = new User();
        user.setId("1");
        user.setName("张三");
        user.setMobile("13800000000");
        Bitmap portrait = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        portrait.eraseColor(Color.RED);
        user.setPortrait(portrait);
        db.saveData(user);

        assertTrue(MyApp.getInstance().isLogin());
        User saved = db.getUser();
        assertEquals("张三", saved.getName());
        assertEquals(Color.RED, saved.getPortrait().getPixel(2, 2));

        user.setName("O'Neil \"x\"");   // quotes break SQL built by concatenation
        user.setMobile("13900000000");
        db.updateData(user);
        assertEquals("O'Neil \"x\"", db.getUser().getName());
        assertEquals("13900000000", MyApp.getInstance().mobile());

        db.deleteTable();
        assertFalse(db.hasData());
        assertFalse(MyApp.getInstance().isLogin());
    }
}
