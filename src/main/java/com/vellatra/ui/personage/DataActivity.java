/*
 * Shows and edits the stored user's profile (name, mobile, gender, city, portrait) and sends each
 * change to the server. A list view and a full-screen portrait view share one screen, and only one
 * is visible at a time. Back and the header arrow return from the portrait view before leaving the
 * activity. Edits come from bottom dialogs, the city picker, DataAmendActivity results, or a
 * camera/gallery image that is cropped to a square. Every edit ends in updateData, which rebuilds
 * and signs the whole form from the current TextViews plus the province and city fields.
 */
package com.vellatra.ui.personage;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.vellatra.R;
import com.vellatra.db.UserInfo;
import com.vellatra.http.okhttp.OkHttpUtils;
import com.vellatra.http.okhttp.callback.JSONCallBack;
import com.vellatra.model.User;
import com.vellatra.ui.login.AddMoreActivity;
import com.vellatra.utils.BitmapUtil;
import com.vellatra.utils.LogTest;
import com.vellatra.utils.MD5;
import com.vellatra.widget.RoundImageViewByXfermode;
import com.vellatra.widget.city.CityPicker;
import com.soundcloud.android.crop.Crop;
import com.vellatra.widget.photo.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request codes in onActivityResult: 1 and 2 are text edits, TAKE_PHOTO is the camera, the Crop
 * constants are pick and crop, and 200 carries a bitmap in the "data" extra.
 */
public class DataActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout rlPortrait, rlName, rlMobile, rlSex, rlAddress,rlMore;
    private NestedScrollView scrollView;
    private ImageView ivBack,ivMore;
    private TextView tvName, tvMobile, tvSex, tvAddress, tvTitle;
    private RoundImageViewByXfermode ivPortrait;
    private PhotoView photoView;
    private User user;
    private UserInfo userInfo;
    private Intent intent;
    /**
     * Rebuilt on every updateData call, so it only ever holds the latest request's form.
     */
    private Map<String, String> param;

    /**
     * Holds the most recently cropped or returned portrait; it stays null until one arrives, and
     * the save-image action checks for that.
     */
    private Bitmap bitmap;//图片
    /**
     * Kept apart from the TextViews because only the city is displayed, yet both values are sent
     * and signed on every update.
     */
    private String province = "", city = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data);
        initView();
        // Must run after initView, because it writes into the views that call looks up.
        init();
        initListener();
    }

    private void initView() {
        rlPortrait = (RelativeLayout) findViewById(R.id.rlData_portrait);
        rlName = (RelativeLayout) findViewById(R.id.rlData_name);
        rlMobile = (RelativeLayout) findViewById(R.id.rlData_mobile);
        rlSex = (RelativeLayout) findViewById(R.id.rlData_sex);
        rlAddress = (RelativeLayout) findViewById(R.id.rlData_address);
        rlMore = (RelativeLayout) findViewById(R.id.rlData_more);
        tvName = (TextView) findViewById(R.id.tvData_name);
        tvMobile = (TextView) findViewById(R.id.tvData_mobile);
        tvSex = (TextView) findViewById(R.id.tvData_sex);
        tvAddress = (TextView) findViewById(R.id.tvData_address);
        ivPortrait = (RoundImageViewByXfermode) findViewById(R.id.ivData_portrait);
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        ivMore = (ImageView) findViewById(R.id.ivHeader_more);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        photoView = (PhotoView) findViewById(R.id.ivData_bigImage);
        scrollView = (NestedScrollView) findViewById(R.id.svData);
    }

    private void init() {
        photoView.enable();
        photoView.getInfo();
        userInfo = new UserInfo(this);
        user = userInfo.getUser();
        // Seeded from the stored user so that a name or gender edit resends the existing address
        // instead of blanks.
        province = user.getProvince();
        city = user.getCity();
        tvTitle.setText("个人信息");
        tvName.setText(user.getName());
        tvMobile.setText(user.getMobile());
        // An empty gender leaves the layout's own text in place rather than blanking the field.
        if (!user.getGender().isEmpty()) {
            tvSex.setText(user.getGender());
        }
        tvAddress.setText(user.getCity());
        // The same portrait feeds the small round image and the full-screen PhotoView (through
        // setIcon), so both views match.
        ivPortrait.setImageBitmap(user.getPortrait());
        setIcon(user);
    }

    private void initListener() {
        ivBack.setOnClickListener(this);
        rlPortrait.setOnClickListener(this);
        rlName.setOnClickListener(this);
        rlMobile.setOnClickListener(this);
        rlSex.setOnClickListener(this);
        rlAddress.setOnClickListener(this);
        ivPortrait.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        rlMore.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // While the portrait view is shown, back only switches to the list, and a second back
        // leaves.
        if (scrollView.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            updateView();
        }
    }

    private void setIcon(User user) {
        photoView.setImageBitmap(user.getPortrait());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHeader_Back:
                if (scrollView.getVisibility() == View.VISIBLE) {
                    finish();
                } else {
                    updateView();
                }
                break;
            case R.id.rlData_address://地址
                showAddressDialog();
                break;
            case R.id.ivData_portrait:
                // Switches to the portrait mode that updateView undoes, and shows the header
                // "more" icon that opens the photo actions.
                scrollView.setVisibility(View.GONE);
                photoView.setVisibility(View.VISIBLE);
                tvTitle.setText("个人头像");
                ivMore.setVisibility(View.VISIBLE);
                break;
            case R.id.ivHeader_more:
                // Type 2 is the photo menu (camera, album, save), and type 1 below is gender.
                showBottomDialog(2);
                break;
            case R.id.rlData_sex:
                showBottomDialog(1);
                break;
            case R.id.rlData_name:
                intent = new Intent(this, DataAmendActivity.class);
                intent.putExtra("text", tvName.getText());
                intent.putExtra("type", 1);
                // Request code 1 makes onActivityResult treat the returned "text" as the new name.
                startActivityForResult(intent, 1);
                break;
            case R.id.rlData_portrait://头像
                // The photo menu opens only after the storage and camera permission checks pass.
                checkPermissions();
                break;
            case R.id.rlData_more://更多
                intent = new Intent(this,AddMoreActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Restores the list mode. The header back button and onBackPressed both use it to leave the
     * portrait view.
     */
    private void updateView() {
        scrollView.setVisibility(View.VISIBLE);
        photoView.setVisibility(View.GONE);
        tvTitle.setText("个人信息");
        ivMore.setVisibility(View.GONE);
    }


    /**
     * 显示底部弹窗: 性别选择或头像操作
     *
     * @param type 1 为性别选择, 2 为拍照/相册/保存图片
     */
    private void showBottomDialog(final int type) {
        // Type 1 relabels nothing and uses the layout's texts for the gender choices. Type 2
        // relabels top, center and bottom and makes bottom visible.
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_singl, null, false);
        final Dialog dialog = new Dialog(this, R.style.about_dialog);
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setWindowAnimations(R.style.dialog_anim_bottom);
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        final TextView top = (TextView) contentView.findViewById(R.id.tvSingle_Top);
        TextView bottom = (TextView) contentView.findViewById(R.id.tvSingle_bottom);
        TextView center = (TextView) contentView.findViewById(R.id.tvSingle_center);
        TextView cancel = (TextView) contentView.findViewById(R.id.tvSingle_cancel);
        if (type == 2) {
            top.setText("拍照上传");
            center.setText("相册");
            bottom.setText("保存图片");
            bottom.setVisibility(View.VISIBLE);
        }

        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    tvSex.setText("男");
                    // The gender TextView is set first because updateData reads the form from the
                    // views, not from arguments.
                    updateData(0);
                } else {
                    doTakePhoto();
                }

                dialog.dismiss();
            }
        });

        center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    tvSex.setText("女");
                    updateData(0);
                } else {
                    // The gallery result comes back under Crop.REQUEST_PICK and then goes to
                    // beginCrop.
                    Crop.pickImage(DataActivity.this);
                }
                dialog.dismiss();
            }
        });

        bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no local portrait yet, the remote picture URL is downloaded as a bitmap and
                // saved. The dialog is dismissed only once Glide delivers the image.
                if (bitmap == null) {
                    Glide.with(DataActivity.this)
                            .asBitmap()
                            .load(user.getPic())
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    LogTest.showShort(BitmapUtil.saveImageToGallery(DataActivity.this,resource) ? "图片保存成功" : "图片保存失败");
                                    dialog.dismiss();
                                }
                            });
                } else {
                    LogTest.showShort(BitmapUtil.saveImageToGallery(DataActivity.this,bitmap) ? "图片保存成功" : "图片保存失败");
                    dialog.dismiss();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 权限处理,读写SD卡权限和相机权限
     */
    private void checkPermissions() {
        // Storage permission is requested (code 1) only when both read and write are missing. The
        // camera check runs only in the else branch, and the photo menu opens only when the camera
        // is also granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager
                .PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager
                .PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Snackbar.make(rlPortrait, "没有获取储存卡的权限", Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.Confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // READ_EXTERNAL_STORAGE exists only from API 16 (JELLY_BEAN),
                                // hence the version guard.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    ActivityCompat.requestPermissions(DataActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                }

                            }
                        }).show();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            }
        } else {
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CAMERA)) {
                    Snackbar.make(rlPortrait, "获得相机权限", Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.Confirm, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Request code 2 marks the camera permission request, apart
                                    // from code 1 for storage.
                                    ActivityCompat.requestPermissions(DataActivity.this, new String[]{Manifest.permission.CAMERA},
                                            2);
                                }
                            }).show();

                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA}, 2);
                }
            } else {
                showBottomDialog(2);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finish with no result Intent, for example backing out of DataAmendActivity, leaves
        // data null and changes nothing here, except for the camera case below.
        if (data != null) {
            switch (requestCode) {
                case 1://名字
                    String name = data.getStringExtra("text");
                    tvName.setText(name);
                    updateData(0);
                    break;
                case 2:
                    String mobile = data.getStringExtra("text");
                    tvMobile.setText(mobile);
                    updateData(0);
                    break;
                case Crop.REQUEST_PICK://选择图片
                    if (resultCode == RESULT_OK) {
                        beginCrop(data.getData());
                    }
                    break;
                case Crop.REQUEST_CROP://裁剪完成
                    handleCrop(resultCode, data);
                    break;
                // The camera writes into mOutPutFileUri, set in doTakePhoto, so that URI, not the
                // returned Intent, is the crop source.
                case TAKE_PHOTO:
                    if (resultCode == RESULT_OK) {
                        Log.d("TAKE_PHOTO", mOutPutFileUri.toString() + ".....");
                        beginCrop(mOutPutFileUri);
                    }
                    break;
                case 200:
                    // Replaces the local portrait, updates both image views, and uploads it with
                    // updateData(1).
                    bitmap = data.getParcelableExtra("data");
                    ivPortrait.setImageBitmap(bitmap);
                    photoView.setImageBitmap(bitmap);
                    updateData(1);
                default:
                    break;
            }
        } else {
            // A camera app given EXTRA_OUTPUT may return a null Intent, so the successful camera
            // case is handled here too.
            if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {
                Log.d("Uri100", mOutPutFileUri.toString() + ".....");
                beginCrop(mOutPutFileUri);
            }
        }
    }

    /**
     * 保存数据
     *
     * @param type 为 1 时同时上传头像
     */
    private void updateData(final int type) {
        // A field whose TextView is empty is sent as "", so the server always receives every key.
        String mob = "", gender = "", name = "", pic = "";
        if (tvMobile.getText().length() > 0)
            mob = tvMobile.getText().toString();
        if (tvSex.getText().length() > 0)
            gender = tvSex.getText().toString();
        if (tvName.getText().length() > 0)
            name = tvName.getText().toString();
        if (type == 1) {
            // Only type 1 encodes the current bitmap to Base64. Other updates send an empty pic.
            pic = BitmapUtil.imgToBase64(null, bitmap);
        }

        // The signature hashes city, gender, mobile, name and province, concatenated in that fixed
        // order and followed by a constant suffix; pic and action are not covered. For example,
        // city "A", gender "男", mobile "", name "B" and province "C" hash "A男BC" plus the suffix.
        String sign = MD5.stringToMD5(city + gender + mob + name + province + "YOUR_SIGN_SALT");
        param = new LinkedHashMap<>();
        param.put("mobile", mob);
        param.put("gender", gender);
        param.put("name", name);
        param.put("province", province);
        param.put("city", city);
        param.put("pic", pic);
        param.put("sign", sign);
        param.put("action", "ModifyInfo");

        // Tagging with the activity lets onDestroy cancel this request if it is still pending.
        OkHttpUtils.post().url("https://app.example/api/GetInfo.aspx?").params(param).tag(this).build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogTest.showShort("网络出错");
            }

            @Override
            public void onResponse(JSONObject jsonObject, int i) {
                LogTest.d(jsonObject.toString());
                try {
                    // "ret" equal to "1" means success. The server message is shown on success
                    // only for portrait uploads, but always on failure.
                    if (jsonObject.getString("ret").equals("1")) {
                        if (type == 1)
                            LogTest.showShort(jsonObject.getString("msg"));
                    } else {
                        LogTest.showShort(jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 地址
     */
    private void showAddressDialog() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int mScreenWidth = outMetrics.widthPixels;
        int mScreenHeight = outMetrics.heightPixels;
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_city, null, false);
        final Dialog dialog = new Dialog(this, R.style.about_dialog);
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = mScreenWidth; // 宽度
        // The dialog spans the full width and 35% of the height; a 1920-pixel-tall screen gives
        // (int)(1920 * 0.35) = 672 pixels.
        lp.height = (int) (mScreenHeight * 0.35); // 高度
        dialogWindow.setWindowAnimations(R.style.dialog_anim_bottom);
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        TextView confirm = (TextView) contentView.findViewById(R.id.tvWheel_confirm);
        TextView cancel = (TextView) contentView.findViewById(R.id.tvWheel_cancel);
        final CityPicker cityPicker = (CityPicker) contentView.findViewById(R.id.tpCity);
        // The district wheel is hidden, so the selection is read as index 0 for the province and
        // index 1 for the city.
        cityPicker.setDistrictVisibility(View.GONE);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> select = cityPicker.getSelect();
                province = select.get(0);
                // The fields are updated before updateData, which reads and signs them.
                city = select.get(1);
                tvAddress.setText(city);
                LogTest.d("邮编", cityPicker.getSelectZip());
                dialog.dismiss();
                updateData(0);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 相机,拍照
     */
    private static final int TAKE_PHOTO = 100;
    /**
     * Holds the camera's MediaStore target after doTakePhoto, then handleCrop overwrites it with
     * the cropped file's URI.
     */
    private Uri mOutPutFileUri;

    private void beginCrop(Uri source) {
        // The folder under the external storage root is created when missing, and a millisecond
        // timestamp in the file name gives each crop its own output file.
        String path = Environment.getExternalStorageDirectory().toString() + "/YaQi/Image";
        File cacheFile = new File(path);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        Uri destination = Uri.fromFile(new File(cacheFile, "yaqi" + System.currentTimeMillis() + ".jpg"));
        // Crops to a square no larger than 280×280. The result returns to onActivityResult under
        // Crop.REQUEST_CROP.
        Crop.of(source, destination).asSquare().withMaxSize(280, 280).start(this);
    }

    /**
     * On success it decodes the cropped file into bitmap, shows it in both views and uploads it.
     * An error shows the crop library's message, and a cancel does nothing.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            mOutPutFileUri = Crop.getOutput(result);
            Log.d("handleCrop", mOutPutFileUri.getPath() + ".....");
            bitmap = BitmapUtil.getImage(mOutPutFileUri.getPath());
            ivPortrait.setImageBitmap(bitmap);
            photoView.setImageBitmap(bitmap);
            updateData(1);
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 拍照
     */
    private void doTakePhoto() {
        try {
            // Inserting an empty JPEG entry into MediaStore yields a content URI that the camera
            // writes into. Any failure, such as a null resolver result, is caught and shown as a
            // toast.
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            mOutPutFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
            takePhoto(TAKE_PHOTO, mOutPutFileUri);
        } catch (Exception e) {
            e.printStackTrace();
            LogTest.showShort("打开相机失败");
        }
    }

    // 调用相机
    private void takePhoto(int requestCode, Uri outPutFileUri) {
        Intent takePhoto = new Intent("android.media.action.IMAGE_CAPTURE");
        // The grant flags let the camera app write to the content URI passed in EXTRA_OUTPUT.
        takePhoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (outPutFileUri != null) {
            takePhoto.putExtra(MediaStore.EXTRA_OUTPUT, outPutFileUri);
        }
        startActivityForResult(takePhoto, requestCode);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending updateData request tagged with this activity so its callbacks do not
        // run after the activity is gone.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
