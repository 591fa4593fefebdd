/*
 * Shows the installed version, a help entry and a QR image, and runs an in-app update flow. On
 * creation it reads the installed version, asks the server for the latest version info and shows a
 * badge if the server's number is higher. Once that info has arrived, tapping the update row
 * repeats the comparison. It then offers either an update dialog or an "already latest" notice.
 * Accepting downloads the APK into an external-storage folder under a progress dialog and checks
 * that its package name and signing certificates match this app. Only then is the file handed to
 * the system installer through a FileProvider URI; otherwise it is deleted. Long-pressing the QR
 * image offers to save it to the gallery.
 */
package com.vellatra.ui.personage.setting;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellatra.R;
import com.vellatra.http.okhttp.OkHttpUtils;
import com.vellatra.http.okhttp.callback.FileCallBack;
import com.vellatra.http.okhttp.callback.JSONCallBack;
import com.vellatra.model.VersionInfo;
import com.vellatra.ui.main.HelpActivity;
import com.vellatra.utils.BitmapUtil;
import com.vellatra.utils.LogTest;
import com.vellatra.utils.MD5;
import com.vellatra.utils.NetworkUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 设置--关于我们
 */

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    private Intent intent;
    private TextView tvTitle;
    private ImageView ivBack;

    private RelativeLayout rlUpdate;    // 当前版本
    private RelativeLayout rlHelp;      // 使用帮助
    private TextView tvVersion;         // 版本号
    private ImageView ivZxing;          // 二维码
    private ImageView ivNew;            // 提示更新

    private String version;             // 系统本身的版本名
    /**
     * Compared with the server's version string parsed as an integer: a server value of "12"
     * against an installed code of 11 counts as newer, while an equal or lower value does not.
     */
    private int versionCode;            // 系统本身的版本号

    // 版本信息
    private VersionInfo versionInfo;

    // 是否已获取服务器上的版本信息
    private boolean hasVersionInfo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        init();
    }

    /**
     * Binds the views, reads the installed version, fires the asynchronous version request and
     * then wires the listeners. hasVersionInfo stays false until that request succeeds.
     */
    private void init() {
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvVersion = (TextView) findViewById(R.id.tvAbout_version);
        rlUpdate = (RelativeLayout) findViewById(R.id.rlAbout_update);
        rlHelp = (RelativeLayout) findViewById(R.id.rlAbout_help);
        ivZxing = (ImageView) findViewById(R.id.ivAbout_zxing);
        ivNew = (ImageView) findViewById(R.id.ivAbout_new);


        tvTitle.setText("关于我们");

        // 获取当前版本号、版本名
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flag 0 asks for no extra data; only versionName and versionCode are needed here.
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version = packageInfo.versionName;
        versionCode = packageInfo.versionCode;

        tvVersion.setText(version);

        onUpdate();

        ivBack.setOnClickListener(this);
        rlUpdate.setOnClickListener(this);
        rlHelp.setOnClickListener(this);
        ivZxing.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSaveImage();
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHeader_Back:
                finish();
                break;
            case R.id.rlAbout_update:
                // Taps made before a successful response, or after a failed one, do nothing,
                // because versionInfo and the flag are only set when the server answers with ret
                // "1".
                if (hasVersionInfo) {
                    onVersion();
                }
                break;
            case R.id.rlAbout_help:
                intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends a signed request for the latest version info. On ret "1" it parses the nested
     * versionInfo JSON into the model, marks it available and toggles the badge. Any other ret, a
     * JSON error or a network error leaves the state unchanged, so the update row stays inert.
     */
    private void onUpdate() {
        OkHttpUtils.post().url("http://app.lender.example/api/GetVersion.aspx?")
                .tag(this)
                .addParams("sign", MD5.stringToMD5("YOUR_SIGN_SALT"))
                .addParams("action", "GetVersionInfo")
                .build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogTest.showShort(R.string.NetWork_Error);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    if (response.getString("ret").equals("1")) {
                        versionInfo = NetworkUtil.getObjFromJson(response.optString("versionInfo"), VersionInfo.class);
                        hasVersionInfo = true;
                        // Example: a server version of "5" with an installed versionCode of 4
                        // shows the badge; 4 or lower hides it.
                        if (Integer.parseInt(versionInfo.getVersion()) > versionCode) {
                            ivNew.setVisibility(View.VISIBLE);
                        } else {
                            ivNew.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 更新
     */
    private void onVersion() {
        // Uses the same comparison as onUpdate, so the badge and the dialog that opens always
        // agree.
        if (!version.isEmpty() && versionInfo != null) {
            if (Integer.parseInt(versionInfo.getVersion()) > versionCode) {
                showUpdate();
            } else {
                showNothing();
            }
        }
    }

    /**
     * 需要更新弹出框
     */
    private void showUpdate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setTitle("检测到有新版本，是否更新?");
        // Release notes from the server are rendered as HTML, with no image getter or tag handler.
        builder.setMessage(Html.fromHtml(versionInfo.getMark(), null, null));

        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // download opens its own progress dialog, so this confirmation closes right away.
                download();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 已经是最新版本
     */
    private void showNothing() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("这已经是最新版本");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 下载新版本
     */
    private void download() {
        // Cannot be cancelled by touch or the back key, so it stays until the error or response
        // callback dismisses it.
        final ProgressDialog mProgress = new ProgressDialog(this);
        mProgress.setMessage("正在下载 ...");
        mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);   // 水平
        mProgress.setCanceledOnTouchOutside(false);     // 点击外部不取消
        mProgress.setCancelable(false);        // 返回键不取消

        // The APK is stored under YaQi/Apk in the external storage root, and missing folders are
        // created first.
        File file = new File(Environment.getExternalStorageDirectory() + "/YaQi");
        if (!file.exists()) {
            file.mkdirs();
        }
        final File APK = new File(file.getAbsolutePath() + "/Apk");
        if (!APK.exists()) {
            APK.mkdirs();
        }

        OkHttpUtils.get().url(versionInfo.getUrlStr()).build()
                .execute(new FileCallBack(APK.getAbsolutePath(), "贷呗" + versionInfo.getVersion() + ".apk") {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mProgress.dismiss();
                        LogTest.showShort(R.string.NetWork_Error);
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        mProgress.dismiss();
                        // The installer is launched only for a file that passes the package and
                        // signature check. A mismatched file is removed and reported with the
                        // generic network-error toast.
                        if (isSignedLikeThisApp(response)) {
                            update(response.getAbsolutePath());
                        } else {
                            response.delete();
                            LogTest.showShort(R.string.NetWork_Error);
                        }
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // Scales the float progress by 100 against a max of 100, so a value of
                        // 0.37 shows as 37.
                        mProgress.setProgress((int) (100 * progress));
                        mProgress.setMax(100);
                    }
                });
        // Shown after the request is queued; both terminal callbacks dismiss it.
        mProgress.show();
    }

    /**
     * 保存二维码到本地
     */
    private void showSaveImage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setTitle("保存图片到本地");

        builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Decodes the bundled QR resource rather than reading the ImageView, so the saved
                // image is always that resource.
                Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.about_zxing);
                if (BitmapUtil.saveImageToGallery(AboutActivity.this, mBitmap)) {
                    LogTest.showShort("图片保存成功 \n " + new File(Environment.getExternalStorageDirectory(), "YaQi/Image/").getAbsolutePath());
                } else {
                    LogTest.showShort("图片保存失败");
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 校验安装包与当前应用包名及签名一致
     */
    private boolean isSignedLikeThisApp(File apk) {
        // Rejects the file if the archive cannot be parsed, carries no signatures or declares a
        // different package name. It then requires the archive's signature set to equal the
        // installed app's set. Order and duplicates are ignored, and an empty set never matches.
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // Signature equality compares the certificate bytes, so the sets match only if the
            // same certificates signed both packages.
            Set<Signature> apkSigs = new HashSet<>(Arrays.asList(archive.signatures));
            Set<Signature> appSigs = new HashSet<>(Arrays.asList(installed.signatures));
            return !apkSigs.isEmpty() && apkSigs.equals(appSigs);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the downloaded APK with the system package installer. The read-URI grant lets the
     * installer open the content URI, and NEW_TASK starts it in its own task.
     */
    private void update (String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The authority must match a FileProvider declared by the app, and the path must fall
        // under one of its configured paths; otherwise getUriForFile throws.
        Uri contentUri = FileProvider.getUriForFile(this, "com.vellatra.provider",
                new File(path));
        intent.setDataAndType(contentUri,
                "application/vnd.android.package-archive");

        startActivity(intent);
    }
}
