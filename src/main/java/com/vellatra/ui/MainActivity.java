/*
 * Hosts the app's five tab screens in one container and swaps between them from a bottom bar of
 * five clickable layouts. init() builds the views and fragment array, so it must run before
 * onDefault() or any tab switch. After the listed permissions are granted, a location client
 * starts, and its listener saves province, city, district, coordinates and street to the "Address"
 * preferences and passes the city to mainFragment. A local broadcast receiver turns "SendMsg" push
 * messages into notifications, counted in a static counter.
 */
package com.vellatra.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.umeng.analytics.MobclickAgent;
import com.vellatra.R;
import com.vellatra.jpush.ExampleUtil;
import com.vellatra.jpush.JPushNotification;
import com.vellatra.ui.loan.LoanActivity;
import com.vellatra.ui.loan.LoanFragment;
import com.vellatra.ui.main.MainFragment;
import com.vellatra.ui.personage.PersonageFragment;
import com.vellatra.ui.x.FoundFragment;
import com.vellatra.ui.x.InformationFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * 定位相关
     */
    public LocationClient mLocationClient = null;
    /**
     * Created along with the activity; each LocationClient built in this class registers this same
     * listener instance.
     */
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * 五个主页面
     */
    private Fragment[] fragments;
    /**
     * 五个主页面的引用
     */
    private MainFragment mainFragment;
    private LoanFragment loanFragment;
    private FoundFragment foundFragment;
    private PersonageFragment personageFragment;
    private InformationFragment informationFragment;
    /**
     * Index into fragments of the tab now shown; it starts at 0 and is updated only by
     * changeView() and the fresh-start branch of onCreate.
     */
    private int lastSelectedPosition;
    /**
     * 底部导航控件
     */
    private LinearLayout lyMain, lyLoan, lyFind, lyMy, lyNews;
    private ImageView ivMain, ivLoan, ivFind, ivMy, ivNews;
    private TextView tvMain, tvLoan, tvFind, tvMy, tvNews;
    /**
     * for receive customer msg from jpush server
     */
    private MessageReceiver mMessageReceiver;
    /**
     * Only intents whose action equals this string pass the receiver's filter and its equals check
     * in onReceive.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.vellatra.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * Static, so the count spans activity instances; it is only ever incremented in this class,
     * once per "SendMsg" broadcast.
     */
    public static int numberMessage = 0;
    /**
     * True between onResume and onPause, and false again once the activity is paused.
     */
    public static boolean isForeground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // 声明LocationClient类
        mLocationClient = new LocationClient(getApplicationContext());
        // 注册监听函数
        mLocationClient.registerLocationListener(myListener);
        // Must run before onDefault() or the replace below, because it creates the fragment
        // instances and the fragments array those calls use.
        init();
        // Only a fresh start adds mainFragment. On recreation, init() has built new fragment
        // instances, so the container is replaced with the new mainFragment, and
        // lastSelectedPosition stays at its default 0. Both branches register the receiver.
        if (savedInstanceState == null) {
            /**
             * 刚开始选择Main
             */
            lastSelectedPosition = 0;
            // Adds mainFragment, which sits at index 0, matching the lastSelectedPosition set
            // above.
            onDefault();
            /**
             * 注册接收服务器信息
             */
            registerReceivers();
        } else {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.flMain, mainFragment).commit();
            registerReceivers();
        }
        /**
         * 请求定位权限
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // On versions below this level, this method is skipped, so the client is registered
            // but not started here.
            locationAndContactsTask();
        }
        /**
         * 底部事件处理(Tab点击事件)
         */
        bottomUsage();
    }

    /**
     * 百度定位信息
     */
    private void initLocation() {
        // Applied to the client in initLocation(), which locationAndContactsTask calls before
        // start() and only after every permission in its list is held.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式为高精度
        option.setOpenGps(true); // 使用gps
        option.setIsNeedAddress(true); // 需要地址信息
        option.setIgnoreKillProcess(false); // stop的时候杀死定位进程
        option.setLocationNotify(true); // GPS有效时按频率输出GPS结果
        mLocationClient.setLocOption(option);
    }

    /**
     * 注册接收服务器信息
     */
    private void registerReceivers() {
        // A new receiver is built on each call; onDestroy unregisters the one the field holds.
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        lbm.registerReceiver(mMessageReceiver, filter);
    }

    /**
     * 百度定位6为基本权限
     */
    @AfterPermissionGranted(RC_LOCATION_CONTACTS_PERM)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void locationAndContactsTask() {
        // hasPermissions needs every entry granted; if any is missing, the request path runs
        // instead.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // 定位精确位置
            /**
             * 百度定位
             */
            mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
            mLocationClient.registerLocationListener(myListener); // 注册监听函数
            initLocation();
            mLocationClient.start();
        } else {
            // When the user grants everything, EasyPermissions calls this method again through the
            // @AfterPermissionGranted annotation with the same request code, and the first branch
            // then starts location.
            EasyPermissions.requestPermissions(this, "需要一些权限", RC_LOCATION_CONTACTS_PERM, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 把结果交给EasyPermissions代理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private static final int RC_LOCATION_CONTACTS_PERM = 1240;

    private void init() {
        lyMain = (LinearLayout) findViewById(R.id.lyMain);
        lyLoan = (LinearLayout) findViewById(R.id.lyMain_loan);
        lyFind = (LinearLayout) findViewById(R.id.lyMain_find);
        lyMy = (LinearLayout) findViewById(R.id.lyMain_my);
        lyNews = (LinearLayout) findViewById(R.id.lyMain_news);
        ivMain = (ImageView) findViewById(R.id.ivMain);
        ivLoan = (ImageView) findViewById(R.id.ivMain_loan);
        ivFind = (ImageView) findViewById(R.id.ivMain_find);
        ivMy = (ImageView) findViewById(R.id.ivMain_my);
        ivNews = (ImageView) findViewById(R.id.ivMain_news);
        tvMain = (TextView) findViewById(R.id.tvMain);
        tvLoan = (TextView) findViewById(R.id.tvMain_loan);
        tvFind = (TextView) findViewById(R.id.tvMain_find);
        tvMy = (TextView) findViewById(R.id.tvMain_my);
        tvNews = (TextView) findViewById(R.id.tvMain_news);

        mainFragment = new MainFragment();
        personageFragment = new PersonageFragment();
        loanFragment = new LoanFragment();
        foundFragment = new FoundFragment();
        informationFragment = InformationFragment.newInstance("0");
        // The array order sets the indices onClick uses: 0 main, 1 loan, 2 found, 3 information
        // (news tab), 4 personage (my tab).
        fragments = new Fragment[]{mainFragment, loanFragment, foundFragment, informationFragment,
                personageFragment};
    }

    private void onDefault() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // add, not replace, so later changeView calls can hide this fragment and show others in
        // the same container.
        transaction
                .add(R.id.flMain, mainFragment)
                .commit();
    }

    private void bottomUsage() {
        lyMain.setOnClickListener(this);
        lyFind.setOnClickListener(this);
        lyLoan.setOnClickListener(this);
        lyMy.setOnClickListener(this);
        lyNews.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking; paired with the onPause call.
        MobclickAgent.onResume(this);
        isForeground = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        isForeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both checks are there because the receiver or client fields may not have been set.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        if (mMessageReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyMain:
                // Tapping the tab that is already selected runs the fragment's own action instead
                // of switching.
                if (lastSelectedPosition == 0) {
                    if (mainFragment != null) {
                        mainFragment.setScroll();
                    }
                } else {
                    changeView(0);
                    // All tabs are reset to the grey normal style first, so the highlight set
                    // after it is the only one left.
                    defaultView();
                    ivMain.setImageResource(R.drawable.home_icon_main_select);
                    tvMain.setTextColor(Color.parseColor("#ff2742"));
                }
                break;
            case R.id.lyMain_loan:
                if (lastSelectedPosition == 1) {
                    if (loanFragment != null) {
                        loanFragment.startRefresh();
                    }
                } else {
                    changeView(1);
                    defaultView();
                    ivLoan.setImageResource(R.drawable.home_icon_loan_select);
                    tvLoan.setTextColor(Color.parseColor("#ff2742"));
                }
                break;
            case R.id.lyMain_find:
                if (lastSelectedPosition == 2) {
                    if (foundFragment != null) {
                        foundFragment.startRefresh();
                    }
                } else {
                    changeView(2);
                    defaultView();
                    ivFind.setImageResource(R.drawable.home_icon_x_select);
                    tvFind.setTextColor(Color.parseColor("#ff2742"));
                }
                break;
            case R.id.lyMain_my:
                // This tab has no reselect branch; changeView(4) is called each time, and it
                // commits nothing if position 4 is already shown.
                changeView(4);
                defaultView();
                ivMy.setImageResource(R.drawable.home_icon_my_select);
                tvMy.setTextColor(Color.parseColor("#ff2742"));
                break;
            case R.id.lyMain_news:
                if (lastSelectedPosition == 3) {
                    if (informationFragment != null) {
                        informationFragment.startRefresh();
                    }
                } else {
                    changeView(3);
                    defaultView();
                    ivNews.setImageResource(R.drawable.home_icon_news_select);
                    tvNews.setTextColor(Color.parseColor("#ff2742"));
                }
                break;
        }
    }

    /**
     * 去贷款页面
     */
    public void search() {
        // Does the same switch and restyle as tapping the loan tab from another tab.
        changeView(1);
        defaultView();
        ivLoan.setImageResource(R.drawable.home_icon_loan_select);
        tvLoan.setTextColor(Color.parseColor("#ff2742"));
    }

    public void search(String kind) {
        // Opens a separate LoanActivity instead of switching tabs, passing kind under the "kind"
        // extra.
        Intent intent = new Intent(this, LoanActivity.class);
        intent.putExtra("kind", kind);
        startActivity(intent);
    }

    /**
     * 再按一次退出程序
     **/
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Example: the first press at 10000 ms with exitTime 0 gives a difference above 2000,
            // so it shows the toast and sets exitTime to 10000; a second press at 11500 gives 1500
            // and finishes.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT)
                        .show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true consumes the back key in both branches, so the default back handling
            // never runs.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 底部导航栏修改
     */
    private void defaultView() {
        ivMain.setImageResource(R.drawable.home_icon_main_normal);
        ivLoan.setImageResource(R.drawable.home_icon_loan_normal);
        ivFind.setImageResource(R.drawable.home_icon_x_normal);
        ivNews.setImageResource(R.drawable.home_icon_news_normal);
        ivMy.setImageResource(R.drawable.home_icon_my_normal);
        tvMain.setTextColor(Color.parseColor("#888888"));
        tvLoan.setTextColor(Color.parseColor("#888888"));
        tvFind.setTextColor(Color.parseColor("#888888"));
        tvNews.setTextColor(Color.parseColor("#888888"));
        tvMy.setTextColor(Color.parseColor("#888888"));
    }

    /**
     * 切换到那个页面
     */
    private void changeView(int position) {
        // When the tab is already selected, no transaction is made, but the position is still
        // assigned below.
        if (lastSelectedPosition != position) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();

            // Fragments are hidden, not removed, so each keeps its state once added.
            transaction.hide(fragments[lastSelectedPosition]);

            // Fragments are added lazily on their first visit; for example, going from 0 to 2 the
            // first time hides main and adds found, and a later return to 2 only shows it.
            if (!fragments[position].isAdded()) {
                transaction.add(R.id.flMain, fragments[position]);
            } else {
                transaction.show(fragments[position]);
            }
            transaction.commit();
        }
        lastSelectedPosition = position;
    }

    /**
     * 实现定位回调监听
     */
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onConnectHotSpotMessage(String message, int code) {
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // The location type chooses the handling: a successful fix saves the address, two
            // error types show a toast, and any other type is ignored.
            int errorCode = location.getLocType();
            switch (errorCode) {
                case BDLocation.TypeOffLineLocation:
                case BDLocation.TypeNetWorkLocation:
                case BDLocation.TypeGpsLocation: {
                    // The list order fixes the indices read below: 0 province, 1 city, 2 district,
                    // 3 latitude, 4 longitude, 5 street.
                    List<String> address = new ArrayList<>();
                    address.add(location.getProvince()); // 省份
                    address.add(location.getCity()); // 城市
                    address.add(location.getDistrict()); // 区县
                    // The double values are turned into strings by concatenation, because
                    // preferences store them as strings.
                    address.add(location.getLatitude() + ""); // 纬度
                    address.add(location.getLongitude() + ""); // 经度
                    address.add(location.getStreet());
                    // 保存定位信息
                    SharedPreferences sp = getSharedPreferences("Address", MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("Address_AdminArea", address.get(0));
                    edit.putString("Address_Locality", address.get(1));
                    edit.putString("Address_SubLocality", address.get(2));
                    edit.putString("Address_latitude", address.get(3));
                    edit.putString("Address_longitude", address.get(4));
                    edit.putString("Address_Thoroughfare", address.get(5));
                    // Province, city and district are also written under a second set of keys.
                    edit.putString("AddressArea", address.get(0));
                    edit.putString("NowAddress", address.get(1));
                    edit.putString("AddressSubLocality", address.get(2));
                    // apply() writes to disk in the background and does not report failure.
                    edit.apply();
                    // 城市地址显示
                    if (mainFragment != null) {
                        // Only the city reaches the main screen.
                        mainFragment.setAddress(address.get(1));
                    }
                }
                break;
                case BDLocation.TypeCriteriaException: {
                    /*
                     * 无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机，
                     */
                    Toast.makeText(MainActivity.this, "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机", Toast.LENGTH_SHORT).show();
                }
                break;
                case BDLocation.TypeNetWorkException: {
                    // 网络不同定位失败
                    Toast.makeText(MainActivity.this, "网络不同导致定位失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * 接收从服务器推送过来的信息
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores any intent whose action differs.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String type = intent.getStringExtra("type");
                // A broadcast without a "type" extra is dropped before the switch, which would
                // otherwise throw on a null string.
                if (type == null) {
                    return;
                }
                switch (type) {
                    case "SendMsg":
                        String message = intent.getStringExtra(KEY_MESSAGE);
                        String extras = intent.getStringExtra(KEY_EXTRAS);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        // Each JSON key is copied into the map as a string; if parsing fails, the
                        // stack trace is printed and the notification still goes out with an empty
                        // map.
                        if (!ExampleUtil.isEmpty(extras)) {
                            try {
                                JSONObject extraJson = new JSONObject(extras);
                                if (null != extraJson && extraJson.length() > 0) {
                                    Iterator<String> it = extraJson.keys();
                                    while (it.hasNext()) {
                                        String key = it.next();
                                        map.put(key, extraJson.optString(key));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        numberMessage++;
                        // The first message uses pushNotification; later ones pass the count, so
                        // the third message calls pushNotification2 with 3.
                        if (numberMessage == 1) {
                            JPushNotification.pushNotification(MainActivity.this,
                                    message, map, intent.getExtras());
                        } else {
                            JPushNotification.pushNotification2(MainActivity.this,
                                    message, map, intent.getExtras(), numberMessage);
                        }
                        break;
                    case "Register":
                        // "Register" and "AddMore" are accepted but do nothing.
                        break;
                    case "AddMore":
                        break;
                }
            }
        }
    }
}
