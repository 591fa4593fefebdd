/*
 * Builds the home screen: it lays out a banner carousel, four promo cards, a feature image and
 * three paged lists (loans, cards, news), then fills them from signed POST requests. Each list has
 * a page counter and a maxId cursor taken from the previous response. Pull-to-refresh resets these
 * to the first page, and the "more" links advance them. Error callbacks roll the page counter back
 * so the same page is asked for again. Every tap goes through one onClick switch, which logs an
 * analytics event and then starts an activity or asks the host MainActivity to search. Some
 * targets first require login. Location text is kept in the "Address" preferences, and the loan
 * entry point goes through a permission check before handing a JSON config to KeplerAgent.
 */
package com.vellatra.ui.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.paem.kepler.api.KeplerAgent;
import com.paem.kepler.api.KeplerCallback;
import com.scwang.smartrefresh.header.CircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.vellatra.MyApp;
import com.vellatra.R;
import com.vellatra.adapter.InformationAdapter;
import com.vellatra.adapter.MainAdapter;
import com.vellatra.adapter.MainCardAdapter;
import com.vellatra.db.UserInfo;
import com.vellatra.http.okhttp.OkHttpUtils;
import com.vellatra.http.okhttp.callback.JSONCallBack;
import com.vellatra.model.BankClassify;
import com.vellatra.model.Banner;
import com.vellatra.model.ILoan;
import com.vellatra.model.ILoan2;
import com.vellatra.model.Information;
import com.vellatra.model.Loan;
import com.vellatra.model.User;
import com.vellatra.ui.MainActivity;
import com.vellatra.ui.SearchActivity;
import com.vellatra.ui.WebActivity;
import com.vellatra.ui.login.AddMoreActivity;
import com.vellatra.ui.login.LoginActivity;
import com.vellatra.ui.personage.MessageActivity;
import com.vellatra.utils.DensityUtil;
import com.vellatra.utils.LogTest;
import com.vellatra.utils.MD5;
import com.vellatra.utils.SPUtil;
import com.vellatra.utils.ToastUtil;
import com.vellatra.widget.banner.CBViewHolderCreator;
import com.vellatra.widget.banner.ConvenientBanner;
import com.vellatra.widget.banner.Holder;
import com.vellatra.widget.banner.OnItemClickListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Registered as the click listener for both the carousel (onItemClick) and every tappable view
 * (onClick).
 */
public class MainFragment extends Fragment implements OnItemClickListener,
		View.OnClickListener {
	/**
	 * Reused by every navigation branch, and each branch overwrites it before calling
	 * startActivity.
	 */
	private Intent intent;
	private TextView tvLoanMore, tvCardMore, tvInformationMore, tvMore1,
			tvMore2, tvApply1, tvApply2, tvAddress, tvInformationTitle,
			tvInformationContent;
	private RecyclerView rvInformation, rvCard;
	private RecyclerView lvLoan;
	private CardView cvMain1, cvMain2, cvMain3, cvMain4;
	private MainAdapter loanAdapter;
	private ImageView ivMore, ivMain1, ivMain2, ivMain3, ivMain4, ivHeFu;
	private LinearLayout lyToLoan, lyInformation, lyCreditCard,
			lyLimit, lyMore1, lyMore2, lyLoan0, lyLoan1, lyLoan2, lyLoan3,
			lyLoan4, lyLoan5, lyLoan6, lyLoan7, lyILoan, lySearch, lyHeFu;
	private ProgressBar pbCardMore, pbInformationMore, pbLoanMore;
	private NestedScrollView scrollView;
	private InformationAdapter informationAdapter;
	private MainCardAdapter mainCardAdapter;
	/**
	 * Each of cardList, mains and list holds only the most recent page returned by the server, not
	 * all loaded rows. Each stays null until its first successful response, and the "more"
	 * handlers use that null to restart from page 1.
	 */
	private ArrayList<BankClassify> cardList;
	private ArrayList<Loan> mains;
	private ArrayList<Information> list;
	/**
	 * banners is indexed by carousel position. bigImages is read by fixed positions 1 to 5 in
	 * getBigImage and toWeb.
	 */
	private ArrayList<Banner> banners, bigImages;
	/**
	 * Id of the first news item on page 1. It is null until that page loads, and while null the
	 * news header ignores taps.
	 */
	private String id;
	/**
	 * Set in init. setAddress does nothing while it is null.
	 */
	private SharedPreferences sp;
	private Map<String, String> eventParams;
	private ConvenientBanner convenientBanner;
	private ArrayList<String> imageUrls;
	private UserInfo userInfo;
	/**
	 * Values of Message.what that mHandler switches on.
	 */
	private static final int MSG_SET_TAGS = 10;
	private static final int MSG_SET_ALIAS = 12;
	private ILoan iLoan;
	/**
	 * Request code for AddressActivity, matched again in onActivityResult.
	 */
	private final int ADDRESS = 100;
	/**
	 * "0" means "start from the beginning". After each successful page, the server's maxId
	 * replaces the value, and the next request for that list sends it back and hashes it into the
	 * sign.
	 */
	private String loanMaxId = "0", cardMaxId = "0", informationMaxId = "0",
            jsonILoan;
	private int loanPage = 1, cardPage = 1, informationPage = 1;
	private SmartRefreshLayout refreshLayout;
	private FloatingActionButton floatingActionButton;
	private static final int RC_LOCATION_CONTACTS_PERM = 1524;
	/**
	 * Receives the address confirmed in setAddress's dialog. It writes the address to the same
	 * "Address" preference key that init reads and shows it in tvAddress. The no-argument Handler
	 * binds to the Looper of the thread that builds the fragment.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SharedPreferences.Editor editor = getActivity()
					.getSharedPreferences("Address", Context.MODE_PRIVATE)
					.edit();
			editor.putString("address", msg.obj.toString());
			editor.apply();
			tvAddress.setText(msg.obj.toString());
		}
	};

	/**
	 * Inflates without attaching to the container. initView must run before init, because init
	 * uses every view field that initView assigns.
	 */
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup group,
			Bundle state) {
		View root = inflater.inflate(R.layout.fragment_main, group, false);
		initView(root);
		init();
		return root;
	}

	private void init() {

		// Three separate managers are needed, because a LayoutManager can be attached to only one
		// RecyclerView at a time.
		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		manager.setSmoothScrollbarEnabled(true);
		LinearLayoutManager manager1 = new LinearLayoutManager(getActivity());
		manager1.setOrientation(LinearLayoutManager.VERTICAL);
		manager1.setSmoothScrollbarEnabled(true);
		LinearLayoutManager manager2 = new LinearLayoutManager(getActivity());
		manager2.setOrientation(LinearLayoutManager.VERTICAL);
		manager2.setSmoothScrollbarEnabled(true);
		lvLoan.setLayoutManager(manager);
		rvInformation.setLayoutManager(manager1);
		rvCard.setLayoutManager(manager2);
		rvCard.setHasFixedSize(true);
		// Turning off nested scrolling on the three lists lets them scroll with the outer
		// NestedScrollView instead of on their own.
		rvCard.setNestedScrollingEnabled(false);
		lvLoan.setHasFixedSize(true);
		lvLoan.setNestedScrollingEnabled(false);
		rvInformation.setHasFixedSize(true);
		rvInformation.setNestedScrollingEnabled(false);
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager manager3 = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		manager3.getDefaultDisplay().getMetrics(metrics);
		// 按屏幕宽度比例计算卡片尺寸
		int width = metrics.widthPixels
				- DensityUtil.dip2px(getActivity(), 12) * 2;
		int height = (int) (0.4637681 * metrics.widthPixels);
		LinearLayout.LayoutParams params03 = new LinearLayout.LayoutParams(
				width, height);
		params03.gravity = Gravity.CENTER_HORIZONTAL;
		cvMain1.setLayoutParams(params03);
		cvMain2.setLayoutParams(params03);
		// The lower pair of cards uses a smaller factor. On a 1080 px screen the height is
		// (int)(0.4057971 × 1080) = 438.
		LinearLayout.LayoutParams params04 = new LinearLayout.LayoutParams(
				width, (int) (0.4057971 * metrics.widthPixels));
		params04.gravity = Gravity.CENTER_HORIZONTAL;
		cvMain3.setLayoutParams(params04);
		cvMain4.setLayoutParams(params04);
		// The full-width feature image under lyHeFu is (int)(1080 × 0.373333) = 403 px tall on a
		// 1080 px screen.
		LinearLayout.LayoutParams params05 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (metrics.widthPixels * 0.373333));
		ivHeFu.setLayoutParams(params05);
		sp = getActivity().getSharedPreferences("Address",
				Context.MODE_PRIVATE);
		// "上海市" is shown when no address has been stored. setAddress compares against the same
		// default.
		tvAddress.setText(sp.getString("address", "上海市"));
		refreshLayout.setRefreshHeader(new CircleHeader(getActivity())); // 设置刷新头
		// Paging is driven by the "more" links, so load-more on the refresh layout is turned off.
		refreshLayout.setEnableLoadmore(false);
		// Resets all three cursors and page counters before refetching, so each response takes its
		// page == 1 branch and replaces adapter contents instead of appending. Only
		// InformationCallback.onAfter calls finishRefresh, so the spinner stops when the news
		// request ends.
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				loanMaxId = "0";
				cardMaxId = "0";
				informationMaxId = "0";
				loanPage = 1;
				cardPage = 1;
				informationPage = 1;
				onBannerImage();
				onInformation();
				getLoanData();
				getCardData();
				getBigImage();
			}
		});
		// banner
		imageUrls = new ArrayList<>();
		// The three empty entries give the carousel three pages before onBannerImage replaces the
		// list. UpdateUI paints any empty entry with the background colour instead of loading it.
		imageUrls.add("");
		imageUrls.add("");
		imageUrls.add("");
		// The carousel is 20 dp taller than the upper cards. On the 1080 px example with 20 dp =
		// 60 px, that is 500 + 60 = 560 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				height + DensityUtil.dip2px(getActivity(), 20));
		convenientBanner.setLayoutParams(params);
		convenientBanner
				.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
					@Override
					public NetworkImageHolderView createHolder() {
						return new NetworkImageHolderView();
					}
				}, imageUrls)
				.setPageMargin(40)
				.setOffscreenPageLimit(3)
				.setPointViewVisible(false)
				.setPageIndicator(
						new int[] { R.mipmap.dot_focus, R.mipmap.dot_blur })
				.setPageIndicatorAlign(
						ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
				.setOnItemClickListener(this);

		// All five requests are sent at once and their callbacks can arrive in any order. Each
		// callback touches only its own fields and views.
		getLoanData();
		getCardData();
		onBannerImage();
		onInformation();
		getBigImage();
		// Registers the push alias through mHandler once user data is available.
		setAlias();
		// Scrolls to y = 10, the same position the floating button returns to.
		scrollView.smoothScrollTo(0, 10);
		onListener();
	}

	/**
	 * Every view listed here is handled by the single onClick switch on view id. A view added to
	 * the layout needs both a line here and a case there.
	 */
	private void onListener() {
		tvAddress.setOnClickListener(this);
		lyToLoan.setOnClickListener(this);
		ivMore.setOnClickListener(this);
		lyInformation.setOnClickListener(this);
		lyCreditCard.setOnClickListener(this);
		lyLimit.setOnClickListener(this);
		lySearch.setOnClickListener(this);
		tvLoanMore.setOnClickListener(this);
		tvCardMore.setOnClickListener(this);
		tvInformationMore.setOnClickListener(this);
		lyILoan.setOnClickListener(this);
		floatingActionButton.setOnClickListener(this);
		lyMore1.setOnClickListener(this);
		lyMore2.setOnClickListener(this);
		ivMain1.setOnClickListener(this);
		ivMain2.setOnClickListener(this);
		ivMain3.setOnClickListener(this);
		ivMain4.setOnClickListener(this);
		tvApply1.setOnClickListener(this);
		tvApply2.setOnClickListener(this);
		lyLoan0.setOnClickListener(this);
		lyLoan1.setOnClickListener(this);
		lyLoan2.setOnClickListener(this);
		lyLoan3.setOnClickListener(this);
		lyLoan4.setOnClickListener(this);
		lyLoan5.setOnClickListener(this);
		lyLoan6.setOnClickListener(this);
		lyLoan7.setOnClickListener(this);
		ivHeFu.setOnClickListener(this);
	}

	/**
	 * Looks up every view in fragment_main. Fields are null until this runs.
	 */
	private void initView(View root) {
		convenientBanner = (ConvenientBanner) root
				.findViewById(R.id.convenientBanner);
		lyToLoan = (LinearLayout) root.findViewById(R.id.lyMain_ToLoan);
		lyInformation = (LinearLayout) root.findViewById(R.id.lyMain_information);
		lyCreditCard = (LinearLayout) root.findViewById(R.id.lyMain_creditCard);
		lyLimit = (LinearLayout) root.findViewById(R.id.lyMain_limit);
		lyILoan = (LinearLayout) root.findViewById(R.id.lyMain_iLoan);

		lyMore1 = (LinearLayout) root.findViewById(R.id.lyMain_01);
		lyMore2 = (LinearLayout) root.findViewById(R.id.lyMain_02);
		lyLoan0 = root.findViewById(R.id.lyMain_loan0);
		lyLoan1 = root.findViewById(R.id.lyMain_loan1);
		lyLoan2 = root.findViewById(R.id.lyMain_loan2);
		lyLoan3 = root.findViewById(R.id.lyMain_loan3);
		lyLoan4 = root.findViewById(R.id.lyMain_loan4);
		lyLoan5 = root.findViewById(R.id.lyMain_loan5);
		lyLoan6 = root.findViewById(R.id.lyMain_loan6);
		lyLoan7 = root.findViewById(R.id.lyMain_loan7);
		lvLoan = (RecyclerView) root.findViewById(R.id.lvMain_loan);
		rvInformation = (RecyclerView) root.findViewById(R.id.lvMain_information);
		rvCard = (RecyclerView) root.findViewById(R.id.lvMain_card);
		ivMore = (ImageView) root.findViewById(R.id.ivMain_more);
		ivMain1 = (ImageView) root.findViewById(R.id.ivMain_01);
		ivMain2 = (ImageView) root.findViewById(R.id.ivMain_02);
		ivMain3 = (ImageView) root.findViewById(R.id.ivMain_03);
		ivMain4 = (ImageView) root.findViewById(R.id.ivMain_04);
		cvMain1 = (CardView) root.findViewById(R.id.cvMain_01);
		cvMain2 = (CardView) root.findViewById(R.id.cvMain_02);
		cvMain3 = (CardView) root.findViewById(R.id.cvMain_03);
		cvMain4 = (CardView) root.findViewById(R.id.cvMain_04);
		refreshLayout = (SmartRefreshLayout) root.findViewById(R.id.svMain);
		tvLoanMore = (TextView) root.findViewById(R.id.tvMain_loan);
		tvCardMore = (TextView) root.findViewById(R.id.tvMain_card);
		tvInformationMore = (TextView) root
				.findViewById(R.id.tvMain_information);
		tvMore1 = (TextView) root.findViewById(R.id.tvMain_01);
		tvMore2 = (TextView) root.findViewById(R.id.tvMain_02);
		tvApply1 = (TextView) root.findViewById(R.id.tvMain_apply1);
		tvApply2 = (TextView) root.findViewById(R.id.tvMain_apply2);
		pbLoanMore = (ProgressBar) root.findViewById(R.id.pbMain_loan);
		pbCardMore = (ProgressBar) root.findViewById(R.id.pbMain_card);
		pbInformationMore = (ProgressBar) root
				.findViewById(R.id.pbMain_information);
		tvAddress = (TextView) root.findViewById(R.id.tvMain_Address);
		tvInformationTitle = (TextView) root.findViewById(R.id.tvMain_I_title);
		tvInformationContent = (TextView) root
				.findViewById(R.id.tvMain_I_content);
		scrollView = (NestedScrollView) root.findViewById(R.id.nsvMain);
		lySearch = (LinearLayout) root.findViewById(R.id.lyMain_search);
		floatingActionButton = (FloatingActionButton) root
				.findViewById(R.id.fbMain);
		lyHeFu = (LinearLayout) root.findViewById(R.id.lyMain_hefu);
		ivHeFu = (ImageView) root.findViewById(R.id.ivMain_hefu);
	}

	// 加载Banner
	private void onBannerImage() {
		String sign = MD5.stringToMD5("SIGN_SALT");
		OkHttpUtils
				.post()
				.url("http://app.loanapp.example/api/GetMainPageInfo.aspx?")
				.tag(this)
				.addParams("sign", sign)
				.addParams("action", "GetBannerList")
				.build()
				.execute(new JSONCallBack() {
					@Override
					public void onResponse(JSONObject object, int id) {
						try {
							if (object.getString("ret").equals("1")) {
								Gson gson = new Gson();
								Type type = new TypeToken<List<Banner>>() {
								}.getType();
								banners = (ArrayList<Banner>) gson
										.fromJson(object
												.optString("bannerInfoList"),
												type);
								imageUrls = new ArrayList<>();
								for (Banner model : banners) {
									imageUrls.add(model.getPic());
								}
								convenientBanner
										.setPages(
												new CBViewHolderCreator<NetworkImageHolderView>() {
													@Override
													public NetworkImageHolderView createHolder() {
														return new NetworkImageHolderView();
													}
												}, imageUrls);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after the try block, so the response is logged even when ret is not
						// "1" or parsing throws.
						LogTest.d(object.toString());
					}

					@Override
					public void onError(Call call, Exception e, int id) {
					}
				});
	}

	// 开始自动翻页
	@Override
	public void onResume() {
		super.onResume();
		// 开始自动翻页
		convenientBanner.startTurning(5000);
	}

	// 停止翻页
	@Override
	public void onPause() {
		super.onPause();
		// 停止翻页
		convenientBanner.stopTurning();
	}

	/**
	 * Requires login. Before the first banner response banners is null, so taps on the initial
	 * empty pages do nothing. The WebActivity gets type 3 and the banner id along with its URL.
	 */
	@Override
	public void onItemClick(int position) {
		if (isLogin()) {
			if (banners != null) {
				Banner banner = banners.get(position);
				intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("url", banner.getUrlStr());
				intent.putExtra("type", 3);
				intent.putExtra("id", banner.getId());
				eventParams = new HashMap<>();
				eventParams.put("first", "Banner: " + banner.getTitle());
				MobclickAgent.onEvent(getActivity(), "Main", eventParams);
				startActivity(intent);
			}
		} else {
			intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		}
	}

	// 自动刷新
	public void setScroll() {
		if (refreshLayout != null)
			refreshLayout.autoRefresh();
	}

	// 更新定位
	public void setAddress(final String address) {
		if (sp != null && address != null && !address.equals("null")) {
			if (!sp.getString("address", "上海市").equals(address)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getContext());
				builder.setTitle("地址切换");
				builder.setNegativeButton("取消", null);
				builder.setMessage("是否切换到当前地址 (" + address + ")");
				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Only obj is set. handler does not check what, so any message it
								// receives is treated as an address.
								Message message = new Message();
								message.obj = address;
								handler.sendMessage(message);
								dialog.dismiss();
							}
						});
				builder.setCancelable(true);
				builder.show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivMain_01:
			toWeb(2);
			break;
		case R.id.ivMain_02:
			toWeb(3);
			break;
		case R.id.ivMain_03:
			toWeb(4);
			break;
		case R.id.ivMain_04:
			toWeb(5);
			break;
		case R.id.tvMain_apply1:
			toWeb(2);
			break;
		case R.id.tvMain_apply2:
			toWeb(3);
			break;
		case R.id.lyMain_01:
		case R.id.lyMain_02:
			eventParams = new HashMap<>();
			eventParams.put("first", "全部");
			MobclickAgent.onEvent(getActivity(), "Main", eventParams);
			// The cast assumes the fragment is hosted by MainActivity. The lyMain_loan cases below
			// make the same assumption.
			MainActivity activity = (MainActivity) getActivity();
			activity.search();
			break;
		// Each category tile logs its label and then passes a fixed code string to
		// MainActivity.search.
		case R.id.lyMain_loan0:
			eventParams = new HashMap<>();
			eventParams.put("first", "全部贷款");
			MobclickAgent.onEvent(getActivity(), "Main", eventParams);
			((MainActivity) getActivity()).search("0"); // 获取当前的Activity
			break;
		case R.id.lyMain_loan1:
			eventParams = new HashMap<>();
			eventParams.put("first", "低息贷");
			MobclickAgent.onEvent(getActivity(), "Main", eventParams);
			((MainActivity) getActivity()).search("2"); // 获取当前的Activity
			break;
		case R.id.lyMain_loan2:
			eventParams = new HashMap<>();
			eventParams.put("first", "小额贷");
			MobclickAgent.onEvent(getActivity(), "Main", eventParams);
			((MainActivity) getActivity()).search("1"); // 获取当前的Activity
			break;
		case R.id.lyMain_loan3:
			eventParams = new HashMap<>();
			eventParams.put("first", "大额贷");
			MobclickAgent.onEvent(getActivity(), "Main", eventParams);
			((MainActivity) getActivity()).search("6"); // 获取当前的Activity
			break;
		case R.id.lyMain_loan4:
			eventParams = new HashMap<>();
			eventParams.put("first", "购车贷款");
			MobclickAgent.onEvent(getActivity(), "Main", eventParams);
			((MainActivity) getActivity()).search("5"); // 获取当前的Activity
			break;
		case R.id.lyMain_loan5:
			eventParams = new HashMap<>();
			eventParams.put("first", "新品专区");
			MobclickAgent.onEvent(getActivity(), "Main", eventParams);
			((MainActivity) getActivity()).search("8"); // 获取当前的Activity
			break;
		case R.id.lyMain_loan6:
			eventParams = new HashMap<>();
			eventParams.put("first", "热门专区");
			MobclickAgent.onEvent(getActivity(), "Main", eventParams);
			((MainActivity) getActivity()).search("7"); // 获取当前的Activity
			break;
		case R.id.lyMain_loan7:
			eventParams = new HashMap<>();
			eventParams.put("first", "极速放款");
			MobclickAgent.onEvent(getActivity(), "Main", eventParams);
			((MainActivity) getActivity()).search("9"); // 获取当前的Activity
			break;
		case R.id.lyMain_ToLoan:
			intent = new Intent(getActivity(), ToLoanActivity.class);
			eventParams = new HashMap<>();
			eventParams.put("first", "贷款推荐");
			MobclickAgent.onEvent(getActivity(), "Main", eventParams);
			startActivity(intent);
			break;
		case R.id.lyMain_creditCard:
			intent = new Intent(getActivity(), CreditCardActivity.class);
			eventParams = new HashMap<>();
			eventParams.put("first", "极速办卡");
			MobclickAgent.onEvent(getActivity(), "Main", eventParams);
			startActivity(intent);
			break;
		case R.id.lyMain_information:
			// id comes from the first news item on page 1. Until that loads, the tap is ignored.
			if (id != null) {
				intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("url", "http://app.loanapp.example/m/NewsInfo.aspx?Id="
						+ id);
				intent.putExtra("id", id);
				intent.putExtra("type", 1);
				eventParams = new HashMap<>();
				eventParams.put("first", "贷呗资讯");
				MobclickAgent.onEvent(getActivity(), "Main", eventParams);
				startActivity(intent);
			}
			break;
		case R.id.lyMain_limit:
			intent = new Intent(getActivity(), LimitActivity.class);
			eventParams = new HashMap<>();
			eventParams.put("first", "额度测试");
			MobclickAgent.onEvent(getActivity(), "Main", eventParams);
			startActivity(intent);
			break;
		case R.id.ivMain_more:
			showMore(v);
			break;
		case R.id.tvMain_Address:
			intent = new Intent(getActivity(), AddressActivity.class);
			eventParams = new HashMap<>();
			eventParams.put("first", "地址");
			MobclickAgent.onEvent(getActivity(), "Main", eventParams);
			// The chosen address comes back through onActivityResult under ADDRESS.
			startActivityForResult(intent, ADDRESS);
			break;
		// Swaps the link for a progress bar, which LoanCallBack.onAfter swaps back. If no page has
		// loaded yet, the counter is set to 0 so the increment gives page 1 and the response
		// replaces the list. Otherwise, for example, page 1 becomes 2, the rows are appended, and
		// on error they roll back to 1.
		case R.id.tvMain_loan:
			pbLoanMore.setVisibility(View.VISIBLE);
			tvLoanMore.setVisibility(View.GONE);
			if (mains == null) {
				loanPage = 0;
				loanMaxId = "0";
			}
			loanPage++;
			getLoanData();
			break;
		// Same paging steps as the loan link, applied to cardPage and cardMaxId.
		case R.id.tvMain_card:
			pbCardMore.setVisibility(View.VISIBLE);
			tvCardMore.setVisibility(View.GONE);
			if (cardList == null) {
				cardPage = 0;
				cardMaxId = "0";
			}
			cardPage++;
			getCardData();
			break;
		// Same paging steps, applied to informationPage and informationMaxId.
		case R.id.tvMain_information:
			pbInformationMore.setVisibility(View.VISIBLE);
			tvInformationMore.setVisibility(View.GONE);
			if (list == null) {
				informationPage = 0;
				informationMaxId = "0";
			}
			informationPage++;
			onInformation();
			break;
		case R.id.lyMain_search:
			intent = new Intent(getActivity(), SearchActivity.class);
			intent.putExtra("topList", new ArrayList());
			eventParams = new HashMap<>();
			eventParams.put("first", "搜索产品");
			MobclickAgent.onEvent(getActivity(), "Main", eventParams);
			startActivity(intent);
			break;
		// Requires login. The more_isDataAdd flag decides between starting the permission flow and
		// sending the user to AddMoreActivity. The event is logged in both logged-in branches.
		case R.id.lyMain_iLoan:
			if (isLogin()) {
				boolean isDataAdd = (boolean) SPUtil.get(getActivity(),
						"more_isDataAdd", false);
				if (isDataAdd) {
					locationAndContactsTask();
				} else {
					startActivity(new Intent(getActivity(),
							AddMoreActivity.class));
				}
				eventParams = new HashMap<>();
				eventParams.put("first", "平安i贷");
				MobclickAgent.onEvent(getActivity(), "Main", eventParams);
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.fbMain:
			scrollView.smoothScrollTo(0, 10);
			break;
		case R.id.ivMain_hefu:
			intent = new Intent(getActivity(), HeFuActivity.class);
			intent.putExtra("pid", "95");
			eventParams = new HashMap<>();
			eventParams.put("first", "信用卡取现");
			MobclickAgent.onEvent(getActivity(), "Main", eventParams);
			startActivity(intent);
			break;
		}
	}

	// 跳转大图对应的网页
	private void toWeb(int i) {
		if (isLogin()) {
			if (bigImages != null) {
				Banner banner = bigImages.get(i);
				intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("url", banner.getUrlStr());
				eventParams = new HashMap<>();
				eventParams.put("first", "mainBigImage" + i + " : "
						+ banner.getTitle());
				MobclickAgent.onEvent(getActivity(), "Main", eventParams);
				startActivity(intent);
			}
		} else {
			intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Shows the help menu anchored to the tapped view. The help item always opens HelpActivity.
	 * The message item opens MessageActivity with "main" = true only when logged in, otherwise
	 * LoginActivity.
	 */
	private void showMore(View anchorView) {
		if (userInfo == null) {
			userInfo = new UserInfo(getActivity());
		}
		PopupMenu popupMenu = new PopupMenu(getActivity(), anchorView);
		popupMenu.getMenuInflater().inflate(R.menu.main_help,
				popupMenu.getMenu());
		popupMenu
				.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
						case R.id.menu_help:
							intent = new Intent(getActivity(),
									HelpActivity.class);
							eventParams = new HashMap<>();
							eventParams.put("first", "使用帮助");
							MobclickAgent.onEvent(getActivity(), "Main",
									eventParams);
							startActivity(intent);
							break;
						case R.id.menu_message:
							if (MyApp.getInstance().isLogin()) {
								intent = new Intent(getActivity(),
										MessageActivity.class);
								intent.putExtra("main", true);
								eventParams = new HashMap<>();
								eventParams.put("first", "我的消息");
								MobclickAgent.onEvent(getActivity(), "Main",
										eventParams);
								startActivity(intent);
							} else {
								intent = new Intent(getActivity(),
										LoginActivity.class);
								startActivity(intent);
							}
							break;
						default:
							break;
						}
						return false;
					}
				});
		popupMenu.show();
	}

	// 贷呗资讯
	private void onInformation() {
		int pageCount = 5;
		String sign = MD5.stringToMD5(informationMaxId + informationPage + "50"
				+ "SIGN_SALT");
		OkHttpUtils
				.post()
				.url("http://app.loanapp.example/api/GetNews.aspx?")
				.tag(this)
				.addParams("page", informationPage + "")
				.addParams("pageCount", pageCount + "")
				.addParams("uId", "0")
				.addParams("maxId", informationMaxId)
				.addParams("sign", sign)
				.addParams("action", "GetNewsList")
				.build()
				.execute(new InformationCallback());
	}

	// 贷款列表
	private void getLoanData() {
		int pageCount = 5;
		String sign = MD5.stringToMD5("00" + loanMaxId + loanPage + pageCount
				+ "SIGN_SALT");
		OkHttpUtils.post()
				.url("http://app.loanapp.example/api/GetProduct.aspx?")
				.addParams("loanOp", "0")
				.addParams("key", "")
				.addParams("dateOp", "0")
				.addParams("pageCount", pageCount + "")
				.addParams("maxId", loanMaxId)
				.addParams("page", loanPage + "")
				.addParams("sign", sign)
				.addParams("action", "GetProductList")
				.tag(this)
				.build()
				.execute(new LoanCallBack());
	}

	// 卡片列表
	private void getCardData() {
		int pageCount = 5;
		String sign = MD5.stringToMD5("00" + cardMaxId + cardPage + pageCount
				+ "SIGN_SALT");
		Map<String, String> params = new LinkedHashMap<>();
		params.put("bankId", "0");
		params.put("cScore", "0");
		params.put("cType", "");
		params.put("kind", "");
		params.put("maxId", cardMaxId);
		params.put("page", cardPage + "");
		params.put("pageCount", pageCount + "");
		params.put("sign", sign);
		params.put("action", "CardList");
		OkHttpUtils.post().url("http://card.loanapp.example/api/GetCard.aspx?").tag(this)
				.params(params).build().execute(new JSONCallBack() {
					@Override
					public void onAfter(int id) {
						super.onAfter(id);
						pbCardMore.setVisibility(View.GONE);
						tvCardMore.setVisibility(View.VISIBLE);
					}

					@Override
					public void onResponse(JSONObject object, int id) {
						try {
							if (object.getString("ret").equals("1")) {
								// The cursor is taken before parsing, so the next page continues
								// from what the server returned.
								cardMaxId = object.getString("maxId");
								Gson gson = new Gson();
								Type type = new TypeToken<List<BankClassify>>() {
								}.getType();
								cardList = (ArrayList<BankClassify>) gson
										.fromJson(
												object.optString("cardInfoList"),
												type);
								// Page 1 creates the adapter the first time and replaces its list
								// afterwards. Later pages append cardList, which holds only this
								// page, to the adapter's own list.
								if (cardPage == 1) {
									if (mainCardAdapter == null) {
										mainCardAdapter = new MainCardAdapter(
												getActivity(), cardList);
										rvCard.setAdapter(mainCardAdapter);
									} else {
										mainCardAdapter.setList(cardList);
										mainCardAdapter.notifyDataSetChanged();
									}
								} else {
									if (mainCardAdapter != null) {
										mainCardAdapter.getList().addAll(
												cardList);
										mainCardAdapter.notifyDataSetChanged();
									}
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onError(Call call, Exception e, int id) {
						// Rolls back the increment made by the "more" tap so the next tap retries
						// the same page. The counter never goes below 1.
						if (cardPage > 1) cardPage--;
					}
				});
	}

	// 加载大图
	private void getBigImage() {
		String sign = MD5.stringToMD5("SIGN_SALT");
		Map<String, String> params = new LinkedHashMap<>();
		params.put("sign", sign);
		params.put("action", "GetBannerProAllList");
		OkHttpUtils.post().url("http://app.loanapp.example/api/GetMainPageInfo.aspx?")
				.tag(this).params(params).build()
				.execute(new JSONCallBack() {
					@Override
					public void onAfter(int id) {
						super.onAfter(id);
					}

					@Override
					public void onResponse(JSONObject object, int id) {
						try {
							if (object.getString("ret").equals("1")) {
								Gson gson = new Gson();
								Type type = new TypeToken<List<Banner>>() {
								}.getType();
								bigImages = (ArrayList<Banner>) gson
										.fromJson(
												object.optString("bannerInfoList"),
												type);
								Glide.with(getActivity())
										.load(bigImages.get(2).getPic())
										.apply(new RequestOptions()
												.errorOf(R.color.backgroundColor)
												.placeholder(
														R.drawable.main_banner))
										.into(ivMain1);
								Glide.with(getActivity())
										.load(bigImages.get(3).getPic())
										.apply(new RequestOptions()
												.errorOf(R.color.backgroundColor)
												.placeholder(
														R.drawable.main_banner))
										.into(ivMain2);
								Glide.with(getActivity())
										.load(bigImages.get(4).getPic())
										.apply(new RequestOptions()
												.errorOf(R.color.backgroundColor)
												.placeholder(
														R.drawable.main_card))
										.into(ivMain3);
								Glide.with(getActivity())
										.load(bigImages.get(5).getPic())
										.apply(new RequestOptions()
												.errorOf(R.color.backgroundColor)
												.placeholder(
														R.drawable.main_card))
										.into(ivMain4);
								Glide.with(getActivity())
										.load(bigImages.get(1).getPic())
										.apply(new RequestOptions()
												.errorOf(R.color.backgroundColor)
												.placeholder(
														R.color.white))
										.into(ivHeFu);
								if (bigImages.get(1).getTitle().equals("是")) {
									lyHeFu.setVisibility(View.VISIBLE);
								}else{
									lyHeFu.setVisibility(View.GONE);
								}
								tvMore1.setText(bigImages.get(2).getTitle());
								tvMore2.setText(bigImages.get(3).getTitle());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {
					}
				});
	}

	/**
	 * A null Intent, for example when AddressActivity returns without a result, leaves the address
	 * unchanged. Otherwise it is saved under the same key handler and init use.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			if (requestCode == ADDRESS) {
				String address = data.getStringExtra("address");
				SharedPreferences.Editor editor = getActivity()
						.getSharedPreferences("Address", Context.MODE_PRIVATE)
						.edit();
				editor.putString("address", address);
				editor.apply();
				tvAddress.setText(address);
			}
		}
	}

	// 贷款列表 callback
	private class LoanCallBack extends JSONCallBack {
		@Override
		public void onAfter(int id) {
			super.onAfter(id);
			pbLoanMore.setVisibility(View.GONE);
			tvLoanMore.setVisibility(View.VISIBLE);
		}

		@Override
		public void onResponse(JSONObject object, int id) {
			try {
				if (object.getString("ret").equals("1")) {
					Gson gson = new Gson();
					// Cursor saved first, as in the card callback.
					loanMaxId = object.getString("maxId");
					Type type = new TypeToken<List<Loan>>() {
					}.getType();
					mains = (ArrayList<Loan>) gson.fromJson(
							object.optString("productInfoList"), type);
					// On page 1 the adapter is created once and then reset with setList. Later
					// pages append to the adapter's list, since mains holds only this page.
					if (loanPage == 1) {
						if (loanAdapter == null) {
							loanAdapter = new MainAdapter(getActivity(), mains);
							lvLoan.setAdapter(loanAdapter);
						} else {
							loanAdapter.setList(mains);
							loanAdapter.notifyDataSetChanged();
						}
					} else {
						if (loanAdapter != null) {
							loanAdapter.getList()
									.addAll(mains);
							loanAdapter.notifyDataSetChanged();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			if (loanPage > 1) loanPage--;
		}
	}

	// 资讯列表 callback
	private class InformationCallback extends JSONCallBack {
		@Override
		public void onAfter(int id) {
			super.onAfter(id);
			pbInformationMore.setVisibility(View.GONE);
			tvInformationMore.setVisibility(View.VISIBLE);
			refreshLayout.finishRefresh();
		}

		@Override
		public void onResponse(JSONObject object, int id) {
			try {
				if (object.getString("ret").equals("1")) {
					Gson gson = new Gson();
					informationMaxId = object.getString("maxId");
					Type type = new TypeToken<List<Information>>() {
					}.getType();
					list = (ArrayList<Information>) gson.fromJson(
							object.optString("newsInfoList"), type);
					// An empty page only shows a toast and leaves the list as it was. On page 1
					// the first item fills the header and sets id. A new adapter is built on every
					// page-1 load, while the loan and card lists reuse theirs.
					if (list.size() <= 0) {
						ToastUtil.showInfo("暂无数据");
					} else {
						if (informationPage == 1) {
							Information model = list.get(0);
							MainFragment.this.id = model.getId();
							tvInformationTitle.setText(model.getTitle());
							tvInformationContent.setText(model.getMark());
							informationAdapter = new InformationAdapter(
									getActivity(), list);
							rvInformation.setAdapter(informationAdapter);
						} else {
							if (informationAdapter != null) {
								informationAdapter.getList().addAll(
										list);
								informationAdapter.notifyDataSetChanged();
							}
						}
					}
				} else {
					// Any ret other than "1" shows the server's msg text.
					ToastUtil.showInfo(object.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			if (informationPage > 1) informationPage--;
		}
	}

	private boolean isLogin() {
		return MyApp.getInstance().isLogin();
	}

	/**
	 * All five requests are tagged with this, so every pending one is cancelled here.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		OkHttpUtils.getInstance().cancelTag(this);
	}

	/**
	 * Carousel page view. createView inflates view_image and keeps its ImageView. UpdateUI loads
	 * the URL with Glide tied to this fragment's lifecycle and shows the background colour while
	 * loading and on error.
	 */
	private class NetworkImageHolderView implements Holder<String> {
		private View view;
		private ImageView imageView;

		@Override
		public View createView(Context context) {
			view = LayoutInflater.from(context).inflate(R.layout.view_image,
					null, false);
			imageView = (ImageView) view.findViewById(R.id.image);
			return view;
		}

		@Override
		public void UpdateUI(Context context, int position, String data) {
			if (!data.isEmpty()) {
				Glide.with(MainFragment.this)
						.load(data)
						.apply(new RequestOptions()
								.errorOf(R.color.backgroundColor)
								.placeholder(R.color.backgroundColor))
						.into(imageView);
			} else {
				imageView.setImageResource(R.color.backgroundColor);
			}
		}
	}

	/**
	 * userInfo must exist before the message is sent, because mHandler reads it when handling
	 * MSG_SET_ALIAS.
	 */
	private void setAlias() {
		if (userInfo == null) {
			userInfo = new UserInfo(getActivity());
		}
		mHandler.sendEmptyMessage(MSG_SET_ALIAS);
	}

	/**
	 * Same ordering rule as setAlias, for MSG_SET_TAGS.
	 */
	private void setTags() {
		if (userInfo == null) {
			userInfo = new UserInfo(getActivity());
		}
		mHandler.sendEmptyMessage(MSG_SET_TAGS);
	}

	/**
	 * Registers with JPush only when userInfo.hasData() is true: tags are the user's city and
	 * province, and the alias is the user's mobile number. The 102 and 104 arguments are passed as
	 * given.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_TAGS:
				if (userInfo.hasData()) {
					Set<String> set = new HashSet<>();
					User user = userInfo.getUser();
					set.add(user.getCity());
					set.add(user.getProvince());
					JPushInterface.setTags(getActivity(), 102, set);
				}
				break;
			case MSG_SET_ALIAS:
				if (userInfo.hasData()) {
					JPushInterface.setAlias(getActivity(), 104, userInfo
							.getUser().getMobile());
				}
				break;
			}
		}
	};

	/**
	 * Builds jsonILoan, which enterKepler sends. Each location field takes iLoan's value when it
	 * is non-null and otherwise falls back to the "Address" preferences. The address fallback
	 * joins SubLocality and Thoroughfare, so "A" and "B" give "AB". Identity fields come from the
	 * more_* values in SPUtil, defaulting to "".
	 */
	private void initData() {
		if (iLoan == null) {
			iLoan = new ILoan();
		}
		String lat = iLoan.getLat() == null ? sp.getString("Address_latitude",
				"") : iLoan.getLat(); // 经纬度、
		String lng = iLoan.getLng() == null ? sp.getString(
				"Address_longitude", "") : iLoan.getLng(); // 经纬度、
		String city = iLoan.getCity() == null ? sp.getString(
				"Address_Locality", "") : iLoan.getCity(); // 城市
		String address = iLoan.getAddress() == null ? sp.getString(
				"Address_SubLocality", "")
				+ sp.getString("Address_Thoroughfare", "") : iLoan.getAddress(); // 地址
		String mobile = (String) SPUtil.get(getActivity(), "more_mobile", ""); // 手机号
		String name = (String) SPUtil.get(getActivity(), "more_name", ""); // 用户名
		String idCard = (String) SPUtil.get(getActivity(), "more_idCard", ""); // 用户身份证号
		ILoan2 iLoan2 = new ILoan2();
		iLoan2.setLat(lat); // 经纬度、
		iLoan2.setLng(lng); // 经纬度、
		iLoan2.setCity(city); // 城市
		iLoan2.setAddress(address); // 地址
		iLoan2.setProName("i贷"); // 名称
		iLoan2.setTitleBarColor("#f85103"); // 标题颜色
		iLoan2.setButtonColor("#ec4e04"); // 按钮颜色
		iLoan2.setChannelId("YOUR_CHANNEL_ID"); // 平安提供
		iLoan2.setId(idCard); // 用户身份证号
		iLoan2.setName(name); // 用户名
		iLoan2.setMobile(mobile); // 手机号
		// The channel uid is the analytics channel reported by AnalyticsConfig.
		iLoan2.setChannelUid(AnalyticsConfig.getChannel(getActivity()));
		iLoan2.setSsEnv("prd"); // 生产环境
		iLoan2.setPafEnv("prd"); // 生产环境
		Gson gson = new Gson();
		jsonILoan = gson.toJson(iLoan2);
	}

	/**
	 * Runs only after initData has set jsonILoan. On failure, the msg string from the returned
	 * Bundle is shown as a toast. Completion and exit are ignored.
	 */
	private void enterKepler() {
		if (jsonILoan != null) {
			KeplerAgent.startILoan(getActivity(), jsonILoan,
					new KeplerCallback() {
						@Override
						public void onCompleted(Bundle bundle) {
						}

						@Override
						public void onFailure(int code, Bundle bundle) {
							String msg = bundle.getString("msg");
							Toast.makeText(getActivity(), msg,
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onExit(Bundle bundle) {

						}
					});
		}
	}

	/**
	 * 获取定位、存储、相机、电话和通讯录权限
	 */
	@AfterPermissionGranted(RC_LOCATION_CONTACTS_PERM)
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void locationAndContactsTask() {
		// All seven permissions must be held before initData and enterKepler run. Otherwise they
		// are requested, and because of @AfterPermissionGranted with the same request code,
		// EasyPermissions calls this method again once all are granted.
		String[] perms = { Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_CONTACTS };
		if (EasyPermissions.hasPermissions(getActivity(), perms)) {
			initData();
			enterKepler();// 已获得平安的所有权限，进入平安
		} else {
			// Do not have permissions, request them now
			EasyPermissions.requestPermissions(this, "需要一些权限",
					RC_LOCATION_CONTACTS_PERM, perms);
		}
	}

	/**
	 * Forwarding the result to EasyPermissions is what lets it re-invoke locationAndContactsTask
	 * after a grant.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions,
				grantResults, this);
	}
}
