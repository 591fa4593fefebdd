/*
 * Parses the whole body as a JSON object on the network thread; any parse failure reaches onError.
 */
package com.vellatra.http.okhttp.callback;

import org.json.JSONObject;

import okhttp3.Response;

public abstract class JSONCallBack extends Callback<JSONObject> {
    @Override
    public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
        return new JSONObject(response.body().string());
    }
}
