// Stand-in for the PingAn Kepler SDK's KeplerAgent (the SDK is not available to this build).
// startILoan answers from the JSON it is given: onFailure with a "msg" when the JSON cannot be read
// or a required field (channelId, id card "id", name, mobile) is empty, else onCompleted.
package com.paem.kepler.api;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class KeplerAgent {

    private static final String[] REQUIRED = {"channelId", "id", "name", "mobile"};
    private static final String[] LABELS = {"渠道号", "身份证号", "姓名", "手机号"};

    public static void startILoan(Context context, String json, KeplerCallback callback) {
        Bundle bundle = new Bundle();
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            bundle.putString("msg", "参数格式错误");
            callback.onFailure(-1, bundle);
            return;
        }
        for (int i = 0; i < REQUIRED.length; i++) {
            if (object.optString(REQUIRED[i]).isEmpty()) {
                bundle.putString("msg", LABELS[i] + "不能为空");
                callback.onFailure(-2, bundle);
                return;
            }
        }
        callback.onCompleted(bundle);
    }
}
