/*
 * Edits the logged-in user's profile on the personal data screen and checks that each change
 * reaches the server record. The name comes from the amend screen's result, the sex from a choice
 * dialog, and the province and city from the city wheels. The portrait goes through camera or
 * gallery, then cropping, then upload. serverUser reads the server's stored record for the test
 * phone number, so waitFor can poll until an update lands.
 */
package com.vellatra.ui.personage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.soundcloud.android.crop.CropImageActivity;
import com.vellatra.BaseTest;
import com.vellatra.R;
import com.vellatra.widget.city.CityPicker;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class DataActivityTest extends BaseTest {

    private static Map<String, Object> serverUser() {
        // The record is looked up by the phone number the login uses.
        return server.user("13800000000");
    }

    /** Turns wheel n (0 province, 1 city, 2 district) to index as a finger would: the change is notified. */
    private static void turn(View picker, int wheel, int index) {
        NumberPicker np = (NumberPicker) ((CityPicker) picker).getChildAt(wheel);
        // NumberPicker's public setValue does not fire the value-change listener, while the
        // private setValueInternal with true does. That way CityPicker refills the dependent
        // wheels as it would after a real scroll.
        ReflectionHelpers.callInstanceMethod(np, "setValueInternal",
                ClassParameter.from(int.class, index), ClassParameter.from(boolean.class, true));
    }

    @Test
    public void nameSexAndCityReachServer() {
        login();
        DataActivity a = Robolectric.setupActivity(DataActivity.class);
        assertEquals("张三", ((TextView) a.findViewById(R.id.tvData_name)).getText().toString());

        a.findViewById(R.id.rlData_name).performClick();
        Intent amend = shadowOf(a).getNextStartedActivity();
        assertEquals(DataAmendActivity.class.getName(), amend.getComponent().getClassName());
        shadowOf(a).receiveResult(amend, Activity.RESULT_OK, new Intent().putExtra("text", "李四"));
        // The name goes out in an update request, and the test waits until the server record
        // changes.
        waitFor(() -> "李四".equals(serverUser().get("name")));

        a.findViewById(R.id.rlData_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSingle_center).performClick();
        waitFor(() -> "女".equals(serverUser().get("gender")));

        a.findViewById(R.id.rlData_address).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The province is turned before the city, since turning the province refills the city
        // wheel.
        turn(dialog.findViewById(R.id.tpCity), 0, 2); // 广东省
        turn(dialog.findViewById(R.id.tpCity), 1, 1); // 深圳市, its first district 罗湖区
        // The zip follows the selected district, which resets to the first district of the new
        // city.
        assertEquals("518001", ((CityPicker) dialog.findViewById(R.id.tpCity)).getSelectZip());
        dialog.findViewById(R.id.tvWheel_confirm).performClick();
        assertEquals("深圳市", ((TextView) a.findViewById(R.id.tvData_address)).getText().toString());
        waitFor(() -> "深圳市".equals(serverUser().get("city")));
        assertEquals("广东省", serverUser().get("province"));
        // The city update still carries the earlier name, so it sends the whole profile rather
        // than only the changed field.
        assertEquals("李四", server.last("ModifyInfo").get("name"));
    }

    @Test
    public void cameraOrGalleryPictureIsCroppedIntoThePortrait() throws Exception {
        login();
        // Granted up front so the camera and gallery picks are not held up at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        DataActivity a = Robolectric.setupActivity(DataActivity.class);
        a.findViewById(R.id.rlData_portrait).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSingle_Top).performClick(); // 拍照上传
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(a).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(a).getNextStartedActivity()); // cancelled: nothing to crop
        // An OK result with no data still leads on to cropping.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(CropImageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.rlData_portrait).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSingle_center).performClick(); // 相册
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File png = new File(a.getCacheDir(), "picked.png");
        // A real 24×24 PNG is written so that the picked URI can be decoded.
        ImageIO.write(new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());

        // The crop result points at the same file, which becomes the portrait.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(png)));
        ImageView portrait = a.findViewById(R.id.ivData_portrait);
        assertEquals(24, ((BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth());
        waitFor(() -> ((String) serverUser().get("pic")).contains("/img/upload/"));
        byte[] sent = Base64.decode(server.last("ModifyInfo").get("pic"), Base64.DEFAULT);
        // FF D8 is the JPEG start-of-image marker, so the picked PNG was re-encoded as JPEG and
        // then Base64-encoded for upload.
        assertTrue(sent.length > 2 && (sent[0] & 0xff) == 0xFF && (sent[1] & 0xff) == 0xD8); // a JPEG
    }
}
