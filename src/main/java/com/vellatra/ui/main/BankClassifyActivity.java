/*
 * Shows a paged list of cards fetched by form POST, filtered by bank, theme and card organization,
 * each chosen from a drop-down popup. At creation the starting bank and theme indexes come from
 * the intent, the filter lists are built, the bank list is requested, and then the first card page
 * is requested. Each popup pick updates one index and refetches from page 1, while pull-to-refresh
 * and load-more drive page and maxId. The fields index, lastIndex, the three selection indexes,
 * isMe, page and maxId are shared by getData and the popup callbacks, so the order in which they
 * are updated matters.
 */
package com.vellatra.ui.main;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.vellatra.R;
import com.vellatra.adapter.BankClassifyAdapter;
import com.vellatra.http.okhttp.OkHttpUtils;
import com.vellatra.http.okhttp.builder.PostFormBuilder;
import com.vellatra.http.okhttp.callback.JSONCallBack;
import com.vellatra.interfaces.OnItemClickListener;
import com.vellatra.model.Bank;
import com.vellatra.model.BankClassify;
import com.vellatra.utils.DensityUtil;
import com.vellatra.utils.MD5;
import com.vellatra.utils.SimulateDialog;
import com.vellatra.utils.ToastUtil;
import com.vellatra.widget.tkrefreshlayout.RefreshListenerAdapter;
import com.vellatra.widget.tkrefreshlayout.TwinklingRefreshLayout;
import com.vellatra.widget.tkrefreshlayout.header.SinaRefreshView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class BankClassifyActivity extends AppCompatActivity implements View.OnClickListener {

	private ImageView ivBack;
	private TextView tvTitle;
	private RecyclerView rvBank;
	private BankClassifyAdapter mAdapter;
	private LinearLayout lyBank, lyTheme, lyOrganization;
	private TextView tvBank, tvTheme, tvOrganization;
	private ImageView ivBank, ivTheme, ivOrganization;
	private TwinklingRefreshLayout refreshLayout;
	private ImageView[] imageViews;

	private int lastIndex = 0;// 记录上一个被点击的view
	private int index = 0;// 记录哪个被点击，0：银行；1：主题；2：组织
	private int bankIndex = 0, themeIndex = 0, organizationIndex = 0;// 记录用户当前选择项
	/**
	 * bankId is recomputed by getData before each request; page is 1-based and is raised by
	 * load-more.
	 */
	private int bankId = 0, page = 1;

	/**
	 * Paging cursor taken from the last successful response; it is reset to "0" whenever page goes
	 * back to 1.
	 */
	private String maxId = "0";

	/**
	 * While true, getData sends bankIndex unchanged as bankId; a pick in the bank popup clears it.
	 */
	private boolean isMe = false;// 是否是历史访问
	private ArrayList<BankClassify> list;
	private ArrayList<String> bankData, themeData, organizationData;
	/**
	 * Null until getBankData succeeds; getData then maps popup position p to banks.get(p - 1),
	 * because position 0 is the all-banks entry.
	 */
	private ArrayList<Bank> banks;// 全部银行对象
	/**
	 * Handed to the adapter each time it is recreated; it starts from the intent and any popup
	 * pick sets it false.
	 */
	private boolean isAll;
	private Map<String, String> map;
	/**
	 * The bank popup compares its rows against this text to highlight the current bank.
	 */
	private String name = "全部银行";// 该参数用于比对当前用户选中的值
	private SimulateDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_classify);
		init();
	}

	private void init() {
		ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
		tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
		rvBank = (RecyclerView) findViewById(R.id.rvBank);
		lyBank = (LinearLayout) findViewById(R.id.lyBankClassify_bank);
		lyTheme = (LinearLayout) findViewById(R.id.lyBankClassify_theme);
		lyOrganization = (LinearLayout) findViewById(R.id.lyBankClassify_organization);
		tvBank = (TextView) findViewById(R.id.tvBankClassify_bank);
		tvTheme = (TextView) findViewById(R.id.tvBankClassify_theme);
		tvOrganization = (TextView) findViewById(R.id.tvBankClassify_organization);
		ivBank = (ImageView) findViewById(R.id.ivBankClassify_bank);
		ivTheme = (ImageView) findViewById(R.id.ivBankClassify_theme);
		ivOrganization = (ImageView) findViewById(R.id.ivBankClassify_organization);
		refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.spBankClassify);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			defaultImage();
		}

		tvTitle.setText("马上办卡");
		// Both extras must be numeric strings, since parseInt throws NumberFormatException on null
		// or non-digits; themeIndex must also fall within the nine theme entries, because
		// initDatas reads themeData.get(themeIndex).
		themeIndex = Integer.parseInt(getIntent().getStringExtra("theme"));
		bankIndex = Integer.parseInt(getIntent().getStringExtra("bank"));
		isAll = getIntent().getBooleanExtra("isAll", true);
		if (bankIndex != 0) {// 历史点击其ById为1，实际数据中其从0开始，所以在后面逻辑中作了处理
			// A nonzero bank extra is treated as a history visit: getData sends it as the id, and
			// the label shows the passed name rather than a bankData entry.
			isMe = true;
			name = getIntent().getStringExtra("name");
			tvBank.setTextColor(Color.parseColor("#ff2641"));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				ivBank.setImageTintList(ColorStateList.valueOf(Color.parseColor("#ff2641")));
			}
			tvBank.setText(name);
			tvTitle.setText(name);
		}
		rvBank.setLayoutManager(new LinearLayoutManager(this));
		// 初始化数据和刷新框架
		initDatas();
		// 获取数据
		getData();
		// 设置监听事件
		ivBack.setOnClickListener(this);
		lyBank.setOnClickListener(this);
		lyTheme.setOnClickListener(this);
		lyOrganization.setOnClickListener(this);
	}

	private void initEmptyView() {
		// Builds a fresh adapter over the current list, so the caller must attach it to rvBank;
		// getData does this for page 1.
		mAdapter = new BankClassifyAdapter(this, list);
		mAdapter.setAll(isAll);
	}

	/**
	 * 刷新框架
	 */
	private void initDatas() {
		SinaRefreshView headerView = new SinaRefreshView(this);
		refreshLayout.setHeaderView(headerView);

		// Refresh restarts at page 1 with maxId "0". Load-more only raises page and keeps maxId
		// from the last response. Both end in getData, whose onAfter stops the spinner.
		refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
			@Override
			public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
				page = 1;// 设置为第一页
				maxId = "0";
				// 重新获取数据
				getData();
			}

			@Override
			public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
				page = page + 1;// 获取下一页的数据
				// 获取更多数据
				getData();
			}
		});
		// 设置图标数组
		imageViews = new ImageView[] { ivBank, ivTheme, ivOrganization };
		// Holds only the most recent page; getData reassigns it on every response.
		list = new ArrayList<BankClassify>();
		// 设置组织
		organizationData = new ArrayList<String>();
		// Entries are sent verbatim as cType, and themeData entries as kind; position 0 means no
		// filter and sends an empty string.
		organizationData.add("全部组织");
		organizationData.add("银联");
		organizationData.add("VISA");
		organizationData.add("万事达");
		organizationData.add("JCB");
		organizationData.add("运通");
		organizationData.add("大来");
		themeData = new ArrayList<String>();
		themeData.add("全部卡");
		themeData.add("车主卡");
		themeData.add("境外卡");
		themeData.add("取现卡");
		themeData.add("娱乐卡");
		themeData.add("商旅卡");
		themeData.add("航空卡");
		themeData.add("超市卡");
		themeData.add("购物卡");
		// 设置银行
		bankData = new ArrayList<String>();
		// Initial list shown until getBankData replaces it with server names; picks made from it
		// while banks is still null fall back to bankId 0.
		bankData.add("全部银行");
		bankData.add("招商银行");
		bankData.add("建设银行");
		bankData.add("中国银行");
		bankData.add("工商银行");
		bankData.add("农业银行");
		// 获取银行列表
		getBankData();
		if (themeIndex != 0) {
			tvTheme.setTextColor(Color.parseColor("#ff2641"));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				ivTheme.setImageTintList(ColorStateList.valueOf(Color.parseColor("#ff2641")));
			}
			// themeData must already be filled, which is why this highlight comes after the lists
			// are built.
			tvTheme.setText(themeData.get(themeIndex));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivHeader_Back:// 退出Activity
			finish();
			break;
		case R.id.lyBankClassify_bank:// 银行
			bankOnclick(v);
			break;
		case R.id.lyBankClassify_theme:// 主题
			themeOnclick(v);
			break;
		case R.id.lyBankClassify_organization:// 组织
			organizationOnclick(v);
			break;
		default:
			break;
		}
	}

	/**
	 * The three click handlers share one order: reset the colors, highlight this filter, rotate
	 * its arrow and record lastIndex, set index, then open the popup. index must be set before a
	 * row is picked, because onItemClick switches on it.
	 */
	private void organizationOnclick(View v) {
		// 重置文字颜色
		defaultText();
		tvOrganization.setTextColor(Color.parseColor("#ff2641"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 重置图标颜色
			defaultImage();
			// 改变图标颜色
			ivOrganization.setImageTintList(ColorStateList.valueOf(Color.parseColor("#ff2641")));
		}
		// 箭头向上
		toUp(2, ivOrganization);
		index = 2;
		// 创建popupWindow
		showPopupWindow(organizationData, v, organizationIndex, false, name);
	}

	private void themeOnclick(View v) {
		// 重置文字颜色
		defaultText();
		tvTheme.setTextColor(Color.parseColor("#ff2641"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 重置图标颜色
			defaultImage();
			// 改变图标颜色
			ivTheme.setImageTintList(ColorStateList.valueOf(Color.parseColor("#ff2641")));
		}
		// 箭头向上
		toUp(1, ivTheme);
		index = 1;
		// 创建popupWindow
		showPopupWindow(themeData, v, themeIndex, false, name);
	}

	private void bankOnclick(View v) {
		// 重置文字颜色
		defaultText();
		tvBank.setTextColor(Color.parseColor("#ff2641"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 重置图标颜色
			defaultImage();
			// 改变图标颜色
			ivBank.setImageTintList(ColorStateList.valueOf(Color.parseColor("#ff2641")));
		}
		// 箭头向上
		toUp(0, ivBank);
		index = 0;
		// 创建popupWindow
		showPopupWindow(bankData, v, bankIndex, true, name);
	}

	/**
	 * 设置图标默认颜色
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void defaultImage() {
		// setImageTintList exists only from Lollipop, so every caller guards this with an SDK
		// check.
		ivBank.setImageTintList(ColorStateList.valueOf(Color.parseColor("#333333")));
		ivTheme.setImageTintList(ColorStateList.valueOf(Color.parseColor("#333333")));
		ivOrganization.setImageTintList(ColorStateList.valueOf(Color.parseColor("#333333")));

	}

	/**
	 * 设置TextView默认颜色
	 */
	private void defaultText() {
		tvBank.setTextColor(Color.parseColor("#333333"));
		tvTheme.setTextColor(Color.parseColor("#333333"));
		tvOrganization.setTextColor(Color.parseColor("#333333"));
	}

	/**
	 * 向上箭头动画
	 * 
	 * @param lastIndex
	 *            记录界面中上一个被点击index
	 * @param imageView
	 *            当前被点击imageView
	 */
	private void toUp(int lastIndex, ImageView imageView) {
		ObjectAnimator translationY = ObjectAnimator.ofFloat(imageView, "rotation", 0, 180);
		translationY.setDuration(500);
		translationY.start();
		this.lastIndex = lastIndex;
	}

	/**
	 * 向下箭头动画
	 */
	private void toDown() {
		// Turns 180 to 360, which looks the same as the starting pose; imageViews is filled in
		// initDatas before any click can reach this.
		ObjectAnimator translationY = ObjectAnimator.ofFloat(imageViews[lastIndex], "rotation", 180, 360);
		translationY.setDuration(500);
		translationY.start();
	}

	/**
	 * 创建PopupWindow
	 * 
	 * @param data
	 *            数据集
	 * @param v
	 *            当前popup需要浮在哪个view上
	 * @param index
	 *            当前被选中的项的下标
	 * @param isBank
	 *            当前弹出银行时，用于特殊处理
	 * @param name
	 *            最初或者历史选择的银行名字，用于更改颜色
	 */
	private void showPopupWindow(final ArrayList<String> data, View v, final int index, final boolean isBank,
			String name) {
		// A new popup and adapter are built on every tap, so the popup keeps no selection state
		// between openings.
		final PopupWindow popupWindow = new PopupWindow();
		View contentView = LayoutInflater.from(this).inflate(R.layout.view_bank_classify, null, false);
		/**
		 * 设置popup的内容view对象 The contents view that will be shown in the popup
		 * window.
		 */
		popupWindow.setContentView(contentView);
		// 宽，高，焦点属性，外部点击属性
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Fixed height of 220 dp converted to pixels; longer lists scroll inside rvShow.
		popupWindow.setHeight(DensityUtil.dip2px(this, 220));
		// Focusable plus outside-touchable lets a tap outside close the popup, which fires
		// onDismiss and turns the arrow back.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		RecyclerView rvShow = (RecyclerView) contentView.findViewById(R.id.rvSimple);
		rvShow.setLayoutManager(new LinearLayoutManager(this));
		// Here index is the parameter, the current selection used for highlighting; the click
		// handler reads the field through BankClassifyActivity.this.index to learn which filter
		// this popup serves.
		PopupAdapter popupAdapter = new PopupAdapter(this, data, index, isBank, name);
		rvShow.setAdapter(popupAdapter);

		/**
		 * 添加监听事件 传递adapter中被触发的条目下标给setOnItemClickListener
		 */
		popupAdapter.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemLongClick(View v, int position) {

			}

			@Override
			public void onItemClick(View v, int position) {
				String s = data.get(position);
				// 设置文件内容文字
				switch (BankClassifyActivity.this.index) {
				case 0:
					isMe = false;// 已检索历史,为下面请求数据提供必要参数
					bankIndex = position;
					tvBank.setText(s);
					tvTitle.setText(s);
					BankClassifyActivity.this.name = s;
					break;
				case 1:
					themeIndex = position;
					tvTheme.setText(s);
					break;
				case 2:
					organizationIndex = position;
					tvOrganization.setText(s);
					break;
				default:
					break;
				}
				// Any pick turns isAll off; this takes effect when getData rebuilds the adapter
				// after a page-1 success.
				isAll = false;
				page = 1;
				maxId = "0";// 还原初始属性，获取其第一页数据
				getData();
				// 点击之后关闭popup
				popupWindow.dismiss();
			}
		});

		// 设置popup背景
		popupWindow.setBackgroundDrawable(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP?
				getDrawable(R.drawable.shape_popupwindow):getResources().getDrawable(R.drawable.shape_popupwindow));

		// 销毁监听事件
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// 销毁事件，回复箭头位置
				toDown();
			}
		});

		// 显示出来（因为上面设置了其宽度，高度和要显示的控件，so。。）
		popupWindow.showAsDropDown(v);
	}

	/**
	 * 获取卡片列表
	 */
	private void getData() {
		// Index 0 in either list means no filter and sends an empty string.
		String cType = organizationIndex == 0 ? "" : organizationData.get(organizationIndex);
		String kind = themeIndex == 0 ? "" : themeData.get(themeIndex);
		// Example: with banks loaded and popup row 3 picked, bankIndex is 3 and bankId becomes the
		// id of banks.get(2); on a history visit with bank extra 5, bankId is 5.
		if (bankIndex != 0) {
			if (!isMe) {// 选择来自本地点击事件
				if (banks != null) {
					bankId = Integer.parseInt(banks.get(bankIndex - 1).getId());
				} else {
					bankId = 0;
				}
			} else {// 选择来自本地历史访问
				bankId = bankIndex;
			}
		} else {
			bankId = 0;
		}
		String cardScore = "0";
		// 签名拼接
		StringBuilder s1 = new StringBuilder();
		// 组装参数列表
		Map<String, String> map = new LinkedHashMap<String, String>();
		// The sign is the MD5 of the values joined in this fixed order, followed by the salt, so
		// this order and the values put into map must stay identical. Example, page 1 with no
		// filters: 0, 0, empty, empty, 0, 1, 50 gives 000150 followed by the salt.
		s1.append(bankId).append(cardScore).append(cType).append(kind).append(maxId).append(page).append(50)
				.append("YOUR_SIGN_SALT");
		String sign = MD5.stringToMD5(s1.toString());
		map.put("bankId", bankId + "");
		map.put("cScore", cardScore);
		map.put("cType", cType);
		map.put("kind", kind);
		map.put("maxId", maxId);
		map.put("page", page + "");
		map.put("pageCount", "50");
		map.put("sign", sign);
		map.put("action", "CardList");
		// 访问网络
		PostFormBuilder post = OkHttpUtils.post();
		PostFormBuilder formBuilder = post.url("http://card.example/api/GetCard.aspx?").tag(this);
		formBuilder.params(map).build().execute(new JSONCallBack() {
			@Override
			public void onAfter(int id) {
				super.onAfter(id);
				// Stops both the header and the footer spinner, whichever one was running.
				refreshLayout.finishRefreshing();// 结束刷新
				refreshLayout.finishLoadmore();// 结束加载更多
				
			}

			@Override
			public void onResponse(JSONObject response, int id) {
				try {
					if (response.getString("ret").equals("1")) {
						// Kept for the next load-more request, which sends it back unchanged.
						maxId = response.getString("maxId");// 获取返回数据的最大id
						Gson gson = new Gson();
						list = gson.fromJson(response.optString("cardInfoList"),
								new TypeToken<List<BankClassify>>() {
								}.getType());
						// Page 1 replaces the adapter outright and drops earlier rows; later pages
						// are appended to the adapter's own list.
						if (page == 1) {// 第一次进入
							initEmptyView();
							rvBank.setAdapter(mAdapter);
						} else {
							mAdapter.getBankClassifies().addAll(list);
							mAdapter.notifyDataSetChanged();
						}
					} else {
						// A failed page 1 empties the list, so rows from a previous filter
						// disappear; a failed later page keeps what is already shown.
						if (page == 1) {// 第一页
							list = new ArrayList<BankClassify>();

							if (mAdapter == null) {// 第一次进入，适配器为空
								initEmptyView();// 初始化适配器与视图
								rvBank.setAdapter(mAdapter);// 初始化数据
							} else {
								mAdapter.setBankClassifies(list);// 直接设置适配器中数据，这样避免重新创建适配器等对象
								mAdapter.notifyDataSetChanged();// 刷新数据
							}

						}
						ToastUtil.showInfo(getApplicationContext(), response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showInfo(getApplicationContext(), R.string.NetWork_Error);
				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				ToastUtil.showInfo(getApplicationContext(), R.string.NetWork_Error);
				// Undoes the load-more increment so the next pull asks for the same page again;
				// page 1 is never lowered.
				if (page > 1) page--;
			}
		});
	}

	/**
	 * 获取银行列表
	 */
	private void getBankData() {
		// 签名拼接
		StringBuilder s1 = new StringBuilder();
		// 组装参数列表
		Map<String, String> map = new LinkedHashMap<String, String>();
		// Same signing scheme as getData, with the fixed values maxId 0, page 1 and pageCount 300.
		s1.append("0").append(1).append(300).append("YOUR_SIGN_SALT");
		String sign = MD5.stringToMD5(s1.toString());
		map.put("maxId", "0");
		map.put("page", 1 + "");
		map.put("pageCount", "300");
		map.put("sign", sign);
		map.put("action", "GetBankListPro");
		// 访问网络
		PostFormBuilder post = OkHttpUtils.post();
		PostFormBuilder formBuilder = post.url("http://card.example/api/GetCard.aspx?").tag(this);
		formBuilder.params(map).build().execute(new JSONCallBack() {
			@Override
			public void onAfter(int id) {
				// 关闭加载框
				super.onAfter(id);
				if (dialog != null) {
					dialog.dismiss();
				}
			}

			@Override
			public void onBefore(Request request, int id) {
				// 打开加载框
				super.onBefore(request, id);
				// The dialog is created on first use and reused by later calls.
				if (dialog == null) {
					dialog = new SimulateDialog(BankClassifyActivity.this);
				}
				dialog.showLoading();
			}

			@Override
			public void onResponse(JSONObject response, int id) {
				try {
					if (response.getString("ret").equals("1")) {
						Gson gson = new Gson();
						banks = gson.fromJson(response.optString("bankInfoList"), new TypeToken<List<Bank>>() {
						}.getType());
						// 设置银行列表
						bankData = new ArrayList<String>();
						bankData.add("全部银行");
						for (Bank bank : banks) {
							bankData.add(bank.getBankName());
						}
					} else {
						ToastUtil.showInfo(getApplicationContext(), response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(Call call, Exception e, int id) {
				ToastUtil.showInfo(getApplicationContext(), R.string.NetWork_Error);
			}
		});
	}

	/**
	 * 自定义适配器
	 */
	private class PopupAdapter extends RecyclerView.Adapter<PopupAdapter.PopupHolder> {

		private List<String> datas;
		private OnItemClickListener mOnItemClickListener;// 添加监听事件对象
		private Context context;
		/**
		 * Selected position, used for highlighting only when isBank is false.
		 */
		private int index;
		private boolean isBank;
		/**
		 * Bank popups highlight by matching this text, because a history visit stores an id in
		 * bankIndex rather than a row position.
		 */
		private String name;

		public PopupAdapter(Context context, List<String> datas, int index, boolean isBank, String name) {
			this.context = context;
			this.datas = datas;
			this.index = index;
			this.isBank = isBank;
			this.name = name;
		}

		/**
		 * 提供对外接口，设置监听事件
		 * 
		 * @param mOnItemClickListener
		 */
		public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
			this.mOnItemClickListener = mOnItemClickListener;
		}

		/**
		 * 创建ItemView
		 */
		@Override
		public PopupHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
			final PopupHolder holder = new PopupHolder(
					LayoutInflater.from(context).inflate(R.layout.simple_popup_text_list, parent, false));
			// 给holder绑定一个单击监听事件
			if (mOnItemClickListener != null) {
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position is read at click time, so it stays correct when the holder
						// is reused for another row.
						int position = holder.getLayoutPosition();
						mOnItemClickListener.onItemClick(holder.itemView, position);
					}
				});

				// 长按事件
				holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						int position = holder.getLayoutPosition();
						mOnItemClickListener.onItemLongClick(holder.itemView, position);
						// Returning false leaves the long press unconsumed, so the normal click
						// can still follow.
						return false;
					}
				});
			}
			return holder;
		}

		/**
		 * 绑定holer
		 */
		@Override
		public void onBindViewHolder(PopupHolder holder, int position) {
			String s = datas.get(position);
			holder.tvText.setText(s);
			if (isBank) {
				if (s.equals(name)) {
					holder.tvText.setTextColor(Color.parseColor("#ff2641"));
				} else {
					holder.tvText.setTextColor(Color.parseColor("#333333"));
				}
			} else {
				if (position == this.index) {
					holder.tvText.setTextColor(Color.parseColor("#ff2641"));
				} else {
					holder.tvText.setTextColor(Color.parseColor("#333333"));
				}
			}
		}

		/**
		 * 获取条目数量
		 */
		@Override
		public int getItemCount() {
			return datas.size();
		}

		class PopupHolder extends RecyclerView.ViewHolder {

			TextView tvText;

			public PopupHolder(View itemView) {
				super(itemView);
				tvText = (TextView) itemView.findViewById(R.id.tvSimple);
			}

		}

	}

	/**
	 * 统计相关方法
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are paired under the same name in onResume and onPause.
		MobclickAgent.onPageStart("马上办卡");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("马上办卡");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the requests that getData and getBankData built with tag(this).
		OkHttpUtils.getInstance().cancelTag(this);
	}
}
