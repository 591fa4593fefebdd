/*
 * SQLiteOpenHelper for the "user" table in user.db, which keeps the logged-in account as text
 * columns plus the portrait as PNG bytes. toValues turns a User into column values for both
 * saveData and updateData. getUser reads the row with the smallest _id back into a User and
 * decodes the portrait. The database is opened on demand, so callers create a helper, make the
 * call and close it. hasData tells whether any row exists, and MyApp treats that as being logged
 * in.
 */
package com.vellatra.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vellatra.model.User;

import java.io.ByteArrayOutputStream;

/**
 * 登录用户 (一行); 头像存为 PNG 字节
 */
public class UserInfo extends SQLiteOpenHelper {
    private static final String DB_NAME = "user.db";
    private static final int VERSION = 1;
    private static final String TABLE = "user";

    public UserInfo(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT,"
                + " mobile TEXT, gender TEXT, province TEXT, city TEXT, pic TEXT, portrait BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change drops the table, so the saved user is lost on upgrade and isLogin turns
        // false.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public boolean hasData() {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"_id"}, null, null, null, null, null);
        boolean has = cursor.moveToFirst();
        cursor.close();
        return has;
    }

    /**
     * @return 保存的用户, 没有时为 null
     */
    public User getUser() {
        // Ordered by _id and limited to 1, so with several rows the oldest insert is returned.
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "_id", "1");
        User user = null;
        if (cursor.moveToFirst()) {
            user = new User();
            user.setId(cursor.getString(cursor.getColumnIndex("id")));
            user.setName(cursor.getString(cursor.getColumnIndex("name")));
            user.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
            user.setGender(cursor.getString(cursor.getColumnIndex("gender")));
            user.setProvince(cursor.getString(cursor.getColumnIndex("province")));
            user.setCity(cursor.getString(cursor.getColumnIndex("city")));
            user.setPic(cursor.getString(cursor.getColumnIndex("pic")));
            // A NULL column gives null, and the portrait then stays unset.
            byte[] portrait = cursor.getBlob(cursor.getColumnIndex("portrait"));
            if (portrait != null) {
                user.setPortrait(BitmapFactory.decodeByteArray(portrait, 0, portrait.length));
            }
        }
        cursor.close();
        return user;
    }

    public void saveData(User user) {
        // insert adds a new row each time rather than replacing one, and getUser keeps returning
        // the earliest row.
        getWritableDatabase().insert(TABLE, null, toValues(user));
    }

    public void updateData(User user) {
        // There is no where clause, so every row is overwritten with these values.
        getWritableDatabase().update(TABLE, toValues(user), null, null);
    }

    public void deleteTable() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    private ContentValues toValues(User user) {
        ContentValues values = new ContentValues();
        values.put("id", user.getId());
        values.put("name", user.getName());
        values.put("mobile", user.getMobile());
        values.put("gender", user.getGender());
        values.put("province", user.getProvince());
        values.put("city", user.getCity());
        values.put("pic", user.getPic());
        if (user.getPortrait() != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 is ignored.
            user.getPortrait().compress(Bitmap.CompressFormat.PNG, 100, out);
            values.put("portrait", out.toByteArray());
        } else {
            values.putNull("portrait");
        }
        return values;
    }
}
