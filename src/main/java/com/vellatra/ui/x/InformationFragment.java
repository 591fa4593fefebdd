/*
 * Pages through the news list for one user id in a RecyclerView with pull-to-refresh and
 * load-more. newInstance stores the id in the arguments, onCreate reads it into uId, and
 * onCreateView builds the list and starts a refresh. A pull resets page and maxId and a load-more
 * raises page; both then call getData, which posts the paging fields with an MD5 sign. A reply
 * with ret "1" stores the new maxId and either installs a new adapter for page 1 or appends to the
 * current one. onAfter closes both the refresh and load-more indicators.
 */
package com.vellatra.ui.x;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellatra.R;
import com.vellatra.adapter.InformationAdapter;
import com.vellatra.http.okhttp.OkHttpUtils;
import com.vellatra.http.okhttp.callback.JSONCallBack;
import com.vellatra.model.Information;
import com.vellatra.utils.LogTest;
import com.vellatra.utils.MD5;
import com.vellatra.utils.ToastUtil;
import com.vellatra.widget.DividerItemDecoration;
import com.vellatra.widget.tkrefreshlayout.RefreshListenerAdapter;
import com.vellatra.widget.tkrefreshlayout.TwinklingRefreshLayout;
import com.vellatra.widget.tkrefreshlayout.header.SinaRefreshView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯: 资讯列表 (InformationAdapter), 下拉刷新, 上拉加载更多
 */
public class InformationFragment extends Fragment {
    private static final String ARG_PARAM = "param";

    private RecyclerView rvInformation;
    private TwinklingRefreshLayout refreshLayout;

    /**
     * Stays null when the fragment is created without arguments.
     */
    private String uId;
    /**
     * Starts at 1; getData's reply handling uses page alone to choose between replacing the
     * adapter and appending to it.
     */
    private int page = 1;
    /**
     * Number of rows requested per page; sent and signed with every request.
     */
    private int pageCount = 5;
    /**
     * "0" goes with page 1; after each successful reply it holds the value the server returned,
     * which the next load-more sends back.
     */
    private String maxId = "0";
    private InformationAdapter adapter;

    /**
     * @param param 用户id ("0" 为全部)
     */
    public static InformationFragment newInstance(String param) {
        InformationFragment fragment = new InformationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            uId = getArguments().getString(ARG_PARAM);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_information, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        rvInformation = (RecyclerView) view.findViewById(R.id.rvInformation);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refreshInformation);
        rvInformation.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvInformation.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        SinaRefreshView headerView = new SinaRefreshView(getActivity());
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                //下拉刷新
                page = 1;
                maxId = "0";
                getData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                //上拉加载更多
                page++;
                getData();
            }
        });
        refreshLayout.startRefresh();
    }

    /**
     * 再次点击底部"资讯"时刷新
     */
    public void startRefresh() {
        if (refreshLayout != null) {
            rvInformation.scrollToPosition(0);
            refreshLayout.startRefresh();
        }
    }

    private void getData() {
        // maxId is a String, so + joins text here rather than adding numbers: with maxId "0", page
        // 1 and pageCount 5 the signed string is "015" followed by the salt.
        String sign = MD5.stringToMD5(maxId + page + pageCount + "SIGN_SALT");
        OkHttpUtils.post().url("http://app.loan.example/api/GetNews.aspx?")
                .tag(this)
                .addParams("page", page + "")
                .addParams("pageCount", pageCount + "")
                .addParams("uId", uId)
                .addParams("maxId", maxId)
                .addParams("sign", sign)
                .addParams("action", "GetNewsList")
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // Both indicators are closed because getData does not record whether a
                        // pull or a load-more started it.
                        refreshLayout.finishRefreshing();
                        refreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showInfo(R.string.NetWork_Error);
                    }

                    @Override
                    public void onResponse(JSONObject object, int id) {
                        LogTest.d(object.toString());
                        try {
                            if (object.getString("ret").equals("1")) {
                                // Read before the list, so the next load-more continues from this
                                // reply.
                                maxId = object.getString("maxId");
                                ArrayList<Information> list = new Gson().fromJson(object.optString("newsInfoList"),
                                        new TypeToken<List<Information>>() {
                                        }.getType());
                                if (page == 1) {
                                    adapter = new InformationAdapter(getActivity(), list);
                                    rvInformation.setAdapter(adapter);
                                } else if (adapter != null) {
                                    // Appending to the adapter's own list and notifying redraws
                                    // the whole set, with earlier rows kept in place.
                                    adapter.getList().addAll(list);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtil.showInfo(object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
