/*
 * Shows a paged, pull-to-refresh list of loan products that the user narrows with two drop-down
 * filters, one for amount limit and one for category. Each filter is a popup list of "label,value"
 * strings. Picking an entry stores its value in loanOp or kind, resets page and maxId, and calls
 * onData. onData posts a signed request whose callback either replaces the adapter's list on page
 * 1 or appends to it on later pages. Pull-down, load-more and the error frame's retry all go
 * through the same onData call. Arrow icons rotate up when a popup opens and back down when it
 * closes, with lastIndex linking the two steps.
 */
package com.vellatra.ui.loan;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellatra.R;
import com.vellatra.adapter.LoanAdapter;
import com.vellatra.http.okhttp.OkHttpUtils;
import com.vellatra.http.okhttp.callback.JSONCallBack;
import com.vellatra.interfaces.OnItemClickListener;
import com.vellatra.model.Loan;
import com.vellatra.utils.DensityUtil;
import com.vellatra.utils.LogTest;
import com.vellatra.utils.MD5;
import com.vellatra.widget.tkrefreshlayout.RefreshListenerAdapter;
import com.vellatra.widget.tkrefreshlayout.TwinklingRefreshLayout;
import com.vellatra.widget.tkrefreshlayout.header.SinaRefreshView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks on the two filter headers and the error frame all arrive at this class's onClick; the
 * back button has its own listener.
 */
public class LoanActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout lyLines, lyClassify;
    private TextView tvLines, tvClassify;
    /**
     * Filled in init in the order amount arrow, category arrow, so indices 0 and 1 match the index
     * that toUp stores in lastIndex.
     */
    private ImageView[] imageViews;
    private ImageView ivLines, ivClassify;
    private int lastIndex = 0;
    /**
     * Position of the current pick in getLinesData (and classifyIndex in getClassifyData), passed
     * to the popup so that row is drawn in red.
     */
    private int linesIndex = 0;
    private int classifyIndex = 0;
    /**
     * Category value sent as the kind parameter; init overwrites this default with the launching
     * intent's "kind" extra.
     */
    private String kind = "0";
    private FrameLayout frameLayout;
    private RecyclerView rlLoan;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * 1-based page sent with each request; 1 means onResponse replaces the list, anything higher
     * means it appends.
     */
    private int page = 1;
    /**
     * Items parsed from the latest response; on page 1 this list becomes the adapter's list.
     */
    private ArrayList<Loan> list;
    private LoanAdapter adapter;
    /**
     * Amount-limit value sent as loanOp, taken from the text after the comma of a getLinesData
     * entry.
     */
    private String loanOp = "0";
    /**
     * Cursor returned by the server as maxId and sent back on the next request; reset to "0"
     * whenever page goes back to 1.
     */
    private String maxId = "0";
    private ProgressBar progressBar, pbLoading;
    private static final String ARG_PARAM = "param";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan);
        init();
    }

    /**
     * Binds views, wires the refresh gestures, starts the first load and, when launched with a
     * category other than "0", preselects that category in the header.
     */
    private void init() {
        lyLines = (LinearLayout) findViewById(R.id.lyLoan_money);
        lyClassify = (LinearLayout) findViewById(R.id.lyLoan_classify);
        tvLines = (TextView) findViewById(R.id.tvLoan_money);
        tvClassify = (TextView) findViewById(R.id.tvLoan_classify);
        ivLines = (ImageView) findViewById(R.id.ivLoan_money);
        ivClassify = (ImageView) findViewById(R.id.ivLoan_classify);
        frameLayout = (FrameLayout) findViewById(R.id.flLoan_error);
        progressBar = (ProgressBar) findViewById(R.id.pbLoan);
        pbLoading = (ProgressBar) findViewById(R.id.pbLoan_loading);
        rlLoan = (RecyclerView) findViewById(R.id.rlLoan);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.svLoan);
        kind = getIntent().getStringExtra("kind");
        rlLoan.setLayoutManager(new LinearLayoutManager(this));
        rlLoan.setItemAnimator(new DefaultItemAnimator());
        SinaRefreshView headerView = new SinaRefreshView(this);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // A pull-down starts over from the first page, so the maxId cursor must restart at
                // "0" too.
                page = 1;
                maxId = "0";
                onData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Load-more keeps maxId from the last response and asks for the next page, which
                // onResponse appends to the existing rows.
                page += 1;
                onData();
            }
        });
        // The order here defines the indices toUp receives: 0 for the amount arrow, 1 for the
        // category arrow.
        imageViews = new ImageView[]{ivLines, ivClassify};
        refreshLayout.startRefresh();
        // Scans for the entry whose value after the comma equals kind. For example, kind "5"
        // matches index 4, so classifyIndex becomes 4 and that entry's label turns red in the
        // header. With no match, the header is left unchanged.
        if (!kind.equals("0")) {
            ArrayList<String> strings = getClassifyData();
            int i = 0;
            for (String item : strings) {
                int indexOf = item.indexOf(",");
                if (item.substring(indexOf + 1).equals(kind)) {
                    classifyIndex = i;
                    tvClassify.setText(item.substring(0, indexOf));
                    tvClassify.setTextColor(Color.parseColor("#ff2641"));
                    // setImageTintList needs API 21, so older devices keep the default tint;
                    // defaultImage runs first so only one arrow stays red.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        defaultImage();
                        ivClassify.setImageTintList(ColorStateList.valueOf(Color.parseColor("#ff2641")));
                    }
                }
                i++;
            }
        }

        frameLayout.setOnClickListener(this);
        lyLines.setOnClickListener(this);
        lyClassify.setOnClickListener(this);
        findViewById(R.id.ivLoan_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Turns the amount header red and the other gray, rotates its arrow up, and opens the amount
     * popup at the current pick; type 1 makes a pick write loanOp.
     */
    private void linesOnclick(View v) {
        defaultText();
        tvLines.setTextColor(Color.parseColor("#ff2641"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            defaultImage();
            ivLines.setImageTintList(ColorStateList.valueOf(Color.parseColor("#ff2641")));
        }
        toUp(0, ivLines);
        showPopupWindow(getLinesData(), v, linesIndex, false, 1, "");
    }

    /**
     * Same steps for the category header; type 2 makes a pick write kind, and toUp records index 1
     * so the category arrow is the one rotated back on dismiss.
     */
    private void classifyOnclick(View v) {
        defaultText();
        tvClassify.setTextColor(Color.parseColor("#ff2641"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            defaultImage();
            ivClassify.setImageTintList(ColorStateList.valueOf(Color.parseColor("#ff2641")));
        }
        toUp(1, ivClassify);
        showPopupWindow(getClassifyData(), v, classifyIndex, false, 2, "");
    }

    /**
     * Each entry is "label,value": the text before the comma is displayed and the text after it is
     * sent as loanOp, e.g. the second entry sends "0.2".
     */
    private ArrayList<String> getLinesData() {
        ArrayList<String> list = new ArrayList<>();
        list.add("额度不限," + "0");
        list.add("最高2000," + "0.2");
        list.add("最高1万," + "1");
        list.add("最高5万," + "5");
        list.add("最高15万," + "10");
        list.add("最高20万," + "20");
        list.add("最高50万," + "50");
        list.add("最高100万," + "100");
        return list;
    }

    /**
     * Same "label,value" format with category ids as values; the ids are not in list order, so
     * selections are tracked by list position.
     */
    private ArrayList<String> getClassifyData() {
        ArrayList<String> list = new ArrayList<>();
        list.add("全部贷款分类," + "0");
        list.add("低息贷," + "2");
        list.add("小额速贷," + "1");
        list.add("大额贷," + "6");
        list.add("购车贷款," + "5");
        list.add("热门专区," + "7");
        list.add("新品专区," + "8");
        list.add("极速放款," + "9");
        return list;
    }

    /**
     * Resets both arrows to gray; every caller wraps it in an SDK check because image tint lists
     * start at API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void defaultImage() {
        ivLines.setImageTintList(ColorStateList.valueOf(Color.parseColor("#333333")));
        ivClassify.setImageTintList(ColorStateList.valueOf(Color.parseColor("#333333")));
    }

    private void defaultText() {
        tvClassify.setTextColor(Color.parseColor("#333333"));
        tvLines.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * Rotates an arrow from 0 to 180 degrees over 500 ms and stores its index so the popup's
     * dismiss listener can rotate the same arrow back.
     */
    private void toUp(int index, ImageView imageView) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "rotation", 0.0f, 180f);
        animator.setDuration(500);
        animator.start();
        lastIndex = index;
    }

    /**
     * Turns the arrow from 180 to 360 degrees rather than back to 0, which leaves it pointing down
     * again; it depends on the lastIndex set by the latest toUp.
     */
    private void toDown() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageViews[lastIndex], "rotation", 180f, 360f);
        animator.setDuration(500);
        animator.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyLoan_money:
                linesOnclick(v);
                break;

            case R.id.lyLoan_classify:
                classifyOnclick(v);
                break;

            // Retry after a failed load: resets every filter to "0" and both header labels, then
            // reloads the first page with the progress bar showing.
            case R.id.flLoan_error:
                progressBar.setVisibility(View.VISIBLE);
                page = 1;
                maxId = "0";
                kind = "0";
                loanOp = "0";
                linesIndex = 0; // 筛选回到全部, 标签随之复位
                classifyIndex = 0;
                tvLines.setText(R.string.loan_lines_all);
                tvClassify.setText(R.string.loan_classify_all);
                onData();
                break;

            default:
                break;
        }
    }

    /**
     * The signature is computed from userId, kind, loanOp, maxId, page and pageCount concatenated
     * in that order, e.g. with defaults "0"+"0"+"0"+"0"+1+"30" gives "000013" followed by the
     * salt. Parameters outside that string, such as key and dateOp, are sent unsigned, so any
     * field added to the signed set must be added in both places.
     */
    private void onData() {
        String userId = "0";
        String key = "";
        String dateOp = "0";
        String pageCount = "30";
        // request signature over the query fields followed by the shared salt
        String sign = MD5.stringToMD5(userId + kind + loanOp + maxId + page + pageCount + "SIGN_SALT_PLACEHOLDER");
        // tag(this) lets onDestroy cancel this request by tag.
        OkHttpUtils.post().url("http://app.loan-api.example/api/GetProduct.aspx?")
                .addParams("loanOp", loanOp)
                .addParams("key", key)
                .addParams("kind", kind)
                .addParams("dateOp", dateOp)
                .addParams("pageCount", pageCount)
                .addParams("maxId", maxId)
                .addParams("page", page + "")
                .addParams("sign", sign)
                .addParams("action", "GetProductList")
                .tag(this)
                .build()
                .execute(new LoanCallBack());
    }

    /**
     * One callback class for every list request, whether it came from a refresh, load-more, a
     * filter pick or a retry.
     */
    private class LoanCallBack extends JSONCallBack {
        @Override
        public void onAfter(int id) {
            // Stops both refresh animations and hides the initial loading spinner once a request
            // finishes.
            super.onAfter(id);
            pbLoading.setVisibility(View.GONE);
            refreshLayout.finishRefreshing();
            refreshLayout.finishLoadmore();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            refreshLayout.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onResponse(JSONObject object, int id) {
            LogTest.d(object.toString());
            try {
                // ret "1" marks success; any other value shows the server's msg as a short message
                // instead.
                if (object.getString("ret").equals("1")) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    frameLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    // The new maxId is stored before the list is parsed, so the next load-more
                    // sends it back.
                    maxId = object.getString("maxId");
                    Gson gson = new Gson();
                    list = gson.fromJson(object.optString("productInfoList"), new TypeToken<List<Loan>>() {
                    }.getType());
                    rlLoan.setVisibility(View.VISIBLE);
                    // Page 1 replaces the content and creates the adapter on the first successful
                    // load; later pages append each parsed item to the adapter's existing list.
                    if (page == 1) {
                        if (adapter == null) {
                            adapter = new LoanAdapter(LoanActivity.this, list);
                            rlLoan.setAdapter(adapter);
                        } else {
                            adapter.setList(list);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        for (Loan data : list) {
                            adapter.getList().add(data);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    LogTest.showShort(object.getString("msg"));
                    progressBar.setVisibility(View.GONE);
                    // When the first page fails the list is hidden, but on a later page the rows
                    // already loaded stay visible.
                    if (page == 1) {
                        rlLoan.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                // org.json throws here when ret, maxId or msg is missing, leaving the views as
                // they were apart from what was already changed.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * Opens a full-width drop-down, 220 dp tall, under the tapped header and lists data with
     * selectedIndex highlighted. type picks the filter a choice updates: 1 for amount, 2 for
     * category. With isBank true, rows are highlighted by matching tvName against the full entry
     * text, but both callers pass false and "".
     */
    private void showPopupWindow(final ArrayList<String> data, View view, int selectedIndex, boolean isBank, final int type, String tvName) {
        final PopupWindow popupWindow = new PopupWindow();
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_bank_classify, null, false);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(DensityUtil.dip2px(this, 220));
        // Focusable and outside-touchable, so a tap outside closes it; every close fires the
        // dismiss listener that rotates the arrow back.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rvSimple);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final PopupAdapter adapter = new PopupAdapter(this, data, selectedIndex, isBank, tvName);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Splits the picked entry at its first comma: the label goes to the header and the
                // value to loanOp or kind, e.g. the third category entry sets kind to "1".
                String item = data.get(position);
                int indexOf = item.indexOf(",");
                switch (type) {
                    case 1:
                        linesIndex = position;
                        tvLines.setText(item.substring(0, indexOf));
                        loanOp = item.substring(indexOf + 1);
                        break;

                    case 2:
                        classifyIndex = position;
                        tvClassify.setText(item.substring(0, indexOf));
                        kind = item.substring(indexOf + 1);
                        break;
                }

                // Any pick restarts paging at page 1 with a fresh cursor, then the popup closes.
                page = 1;
                maxId = "0";
                onData();
                popupWindow.dismiss();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        // Context.getDrawable(int) exists from API 21; older versions use the Resources method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setBackgroundDrawable(getDrawable(R.drawable.shape_popupwindow));
        } else {
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_popupwindow));
        }
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                toDown();
            }
        });
        popupWindow.showAsDropDown(view);
    }

    /**
     * Rows of a filter popup: each shows the label part of an entry, red if it is the selected one
     * and gray otherwise.
     */
    private class PopupAdapter extends RecyclerView.Adapter<PopupAdapter.PopupHolder> {
        private Context context;
        private List<String> datas;
        /**
         * Row position highlighted when isBank is false.
         */
        private int index;
        private OnItemClickListener mOnItemClickListener;
        private boolean isBank;
        /**
         * Full entry text highlighted when isBank is true.
         */
        private String name;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        public PopupAdapter(Context context, List<String> datas, int index, boolean isBank, String name) {
            this.context = context;
            this.datas = datas;
            this.index = index;
            this.isBank = isBank;
            this.name = name;
        }

        @NonNull
        @Override
        public PopupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final PopupHolder holder = new PopupHolder(LayoutInflater.from(context).inflate(R.layout.simple_popup_text_list, parent, false));
            // Listeners are attached only if a listener was set before holders are created;
            // showPopupWindow sets it right after setAdapter on the same thread.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read from the holder at click time, so a recycled holder
                        // reports its current row.
                        int position = holder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(holder.itemView, position);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getLayoutPosition();
                        mOnItemClickListener.onItemLongClick(holder.itemView, position);
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull PopupHolder holder, int position) {
            String item = datas.get(position);
            holder.tvText.setText(item.substring(0, item.indexOf(",")));
            // The highlight rule depends on isBank: a full-text match against name, or a position
            // match against index.
            if (isBank) {
                if (item.equals(name)) {
                    holder.tvText.setTextColor(Color.parseColor("#ff2641"));
                } else {
                    holder.tvText.setTextColor(Color.parseColor("#333333"));
                }
            } else {
                if (position == index) {
                    holder.tvText.setTextColor(Color.parseColor("#ff2641"));
                } else {
                    holder.tvText.setTextColor(Color.parseColor("#333333"));
                }
            }

        }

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
}
