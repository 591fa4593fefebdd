/*
 * Shows loan products grouped by category in one scrolling list. Everything loads at once with a
 * single signed request, which runs again on pull-down, on a tap of the error frame, or when
 * startRefresh is called from outside. A vlayout VirtualLayoutManager drives the RecyclerView
 * through one DelegateAdapter. Each successful response rebuilds the adapters list as pairs of a
 * category header adapter and a two-column grid adapter for that category's products, then swaps
 * all of them in together. Load-more is turned off, so only full reloads happen.
 */
package com.vellatra.ui.loan;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellatra.R;
import com.vellatra.adapter.LoanHeaderAdapter;
import com.vellatra.adapter.LoanVirtualAdapter;
import com.vellatra.http.okhttp.OkHttpUtils;
import com.vellatra.http.okhttp.callback.JSONCallBack;
import com.vellatra.model.ToLoan;
import com.vellatra.utils.MD5;
import com.vellatra.utils.ToastUtil;
import com.vellatra.widget.tkrefreshlayout.RefreshListenerAdapter;
import com.vellatra.widget.tkrefreshlayout.TwinklingRefreshLayout;
import com.vellatra.widget.tkrefreshlayout.header.SinaRefreshView;

import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoanFragment extends Fragment {
    private FrameLayout frameLayout;
    private RecyclerView rlLoan;
    private TwinklingRefreshLayout refreshLayout;
    private static final String ARG_PARAM = "param";
    private List<DelegateAdapter.Adapter> adapters;
    private DelegateAdapter mDelegateAdapter;

    public static LoanFragment newInstance(String param) {
        LoanFragment fragment = new LoanFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loan, container, false);
        init(view);
        return view;
    }

    /**
     * Sets up the virtual layout, a dedicated view pool and the refresh header, then starts the
     * first load.
     */
    private void init(View view) {
        frameLayout = (FrameLayout) view.findViewById(R.id.flLoan_error);
        rlLoan = (RecyclerView) view.findViewById(R.id.rlLoan);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.svLoan);
        VirtualLayoutManager manager = new VirtualLayoutManager(getActivity());
        rlLoan.setLayoutManager(manager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        rlLoan.setRecycledViewPool(viewPool);
        // The pool keeps up to 30 recycled views for view type 0.
        viewPool.setMaxRecycledViews(0, 30);
        rlLoan.setItemAnimator(new DefaultItemAnimator());
        mDelegateAdapter = new DelegateAdapter(manager, false);
        rlLoan.setAdapter(mDelegateAdapter);
        adapters = new LinkedList<>();
        SinaRefreshView headerView = new SinaRefreshView(getActivity());
        refreshLayout.setHeaderView(headerView);
        // Only pull-down reloads are enabled; the onLoadMore handler below would just reload
        // everything too.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                onData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                onData();
            }
        });
        refreshLayout.startRefresh();
        // A tap on the error frame retries; only a successful response hides the frame again.
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onData();
            }
        });
    }

    /**
     * The null check makes this a no-op before onCreateView has bound the views; otherwise it
     * scrolls to the top and triggers a reload.
     */
    public void startRefresh() {
        if (refreshLayout != null) {
            rlLoan.smoothScrollToPosition(0);
            refreshLayout.startRefresh();
        }
    }

    private void onData() {
        // The signature covers only the salt, because the request carries no query fields besides
        // action.
        String sign = MD5.stringToMD5("SIGN_SALT_PLACEHOLDER");
        OkHttpUtils.post().url("http://app.loan-api.example/api/GetProduct.aspx?")
                .tag(this)
                .addParams("sign", sign)
                .addParams("action", "GetKindOtherProductList")
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // Stops both refresh animations whether the request succeeded or failed.
                        refreshLayout.finishRefreshing();
                        refreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure shows a toast and the error frame and leaves the
                        // current sections in place.
                        ToastUtil.showInfo(R.string.NetWork_Error);
                        frameLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(JSONObject object, int id) {
                        try {
                            // With any ret other than "1", nothing changes: the previous sections
                            // and the frame stay as they were.
                            if (object.getString("ret").equals("1")) {
                                frameLayout.setVisibility(View.GONE);
                                Gson gson = new Gson();
                                List<ToLoan> tls;
                                tls = gson.fromJson(object.optString("productKindInfoList"), new TypeToken<List<ToLoan>>() {
                                }.getType());
                                if (adapters == null) {
                                    adapters = new LinkedList<>();
                                }
                                // Cleared before rebuilding so a reload replaces the sections
                                // instead of adding to them.
                                adapters.clear();
                                // Each category adds two adapters, so 3 categories give six
                                // sections: header, grid, header, grid, header, grid.
                                for (ToLoan tl : tls) {
                                    LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
                                    adapters.add(new LoanHeaderAdapter(linearLayoutHelper, getActivity(), tl.getKind()));
                                    // Two columns, with the item count equal to that category's
                                    // product count and gaps of 2 between cells.
                                    GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2, tl.getProductInfoList().size());
                                    gridLayoutHelper.setHGap(2);
                                    gridLayoutHelper.setVGap(2);
                                    adapters.add(new LoanVirtualAdapter(gridLayoutHelper, getActivity(), tl.getProductInfoList(), tl.getProductInfoList().size()));
                                }
                                // The delegate's old adapters are removed before the new list is
                                // added, then the whole view is rebound.
                                mDelegateAdapter.clear();
                                mDelegateAdapter.addAdapters(adapters);
                                mDelegateAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            // A malformed response is handled like a network failure: toast plus
                            // error frame.
                            e.printStackTrace();
                            ToastUtil.showInfo(R.string.NetWork_Error);
                            frameLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Cancels any request still tagged with this fragment.
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
