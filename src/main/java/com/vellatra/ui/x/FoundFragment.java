/*
 * Shows the found list in a RecyclerView under a pull-to-refresh layout, with load-more turned
 * off. onCreateView calls init, which sets up the list and header and then starts a refresh. The
 * refresh listener calls getData, which posts a signed request and, when ret is "1", parses
 * foundInfoList with Gson and installs a new FoundAdapter. startRefresh lets the host rerun the
 * same path, and onDestroy cancels requests tagged with this fragment.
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
import com.vellatra.adapter.FoundAdapter;
import com.vellatra.http.okhttp.OkHttpUtils;
import com.vellatra.http.okhttp.callback.JSONCallBack;
import com.vellatra.model.Found;
import com.vellatra.utils.LogTest;
import com.vellatra.utils.MD5;
import com.vellatra.utils.ToastUtil;
import com.vellatra.widget.tkrefreshlayout.RefreshListenerAdapter;
import com.vellatra.widget.tkrefreshlayout.TwinklingRefreshLayout;
import com.vellatra.widget.tkrefreshlayout.header.SinaRefreshView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现: 图片列表 (FoundAdapter)
 */
public class FoundFragment extends Fragment {
    private RecyclerView rvFound;
    private TwinklingRefreshLayout refreshLayout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_found, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        rvFound = (RecyclerView) view.findViewById(R.id.rvFound);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refreshFound);
        rvFound.setLayoutManager(new LinearLayoutManager(getActivity()));

        SinaRefreshView headerView = new SinaRefreshView(getActivity());
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getData();
            }
        });
        // Starting a refresh here sends the first load through the same listener and callback as a
        // manual pull.
        refreshLayout.startRefresh();
    }

    /**
     * 再次点击底部"发现"时刷新
     */
    public void startRefresh() {
        // refreshLayout is null until onCreateView has run, so a call made before the view exists
        // does nothing.
        if (refreshLayout != null) {
            // Scrolling to the top first brings the header into view for the refresh.
            rvFound.scrollToPosition(0);
            refreshLayout.startRefresh();
        }
    }

    private void getData() {
        // The signed string is a fixed literal, so the sign is the same on every call.
        String sign = MD5.stringToMD5("SIGN_SALT");
        OkHttpUtils.post().url("http://app.loan.example/api/GetMainPageInfo.aspx?")
                .tag(this)
                .addParams("sign", sign)
                .addParams("action", "GetFoundList")
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // The header is closed in onAfter rather than in the success or error
                        // branch, so this happens in one place.
                        refreshLayout.finishRefreshing();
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
                                // optString yields an empty string instead of throwing when
                                // foundInfoList is absent. Each successful load replaces the whole
                                // adapter, so the list shows only the latest result.
                                ArrayList<Found> list = new Gson().fromJson(object.optString("foundInfoList"),
                                        new TypeToken<List<Found>>() {
                                        }.getType());
                                rvFound.setAdapter(new FoundAdapter(getActivity(), list));
                            } else {
                                // Any other ret shows the server's msg and leaves the current
                                // adapter as it was.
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
