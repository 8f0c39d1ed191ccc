package com.braneza.ezudao.Model;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.BeeFramework.model.BaseModel;
import com.braneza.ezudao.EZudaoAppConst;
import com.braneza.ezudao.network.ResquestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Shared request code of the models: POSTs to the backend, toasts error_desc when "succeed" is
 * not 1, otherwise lets the model parse the reply into its fields and then tells the listeners
 * with the request url, whose tail is what the screens test.
 */
abstract class ApiModel extends BaseModel {
    static final String API = "https://app.service.example/api";
    static final int COUNT = 10;

    interface Reply {
        void parse(JSONObject jo) throws JSONException;
    }

    ApiModel(Context context) {
        super(context);
    }

    /** Params carrying the login (uid, sid) as stored in the "user_info" prefs. */
    RequestParams session() {
        SharedPreferences prefs = mContext.getSharedPreferences(EZudaoAppConst.USERINFO, Context.MODE_PRIVATE);
        RequestParams params = new RequestParams();
        params.put("uid", prefs.getInt("uid", 0));
        params.put("sid", prefs.getString("sid", ""));
        return params;
    }

    void post(String path, RequestParams params, final Reply reply) {
        final String url = API + path;
        ResquestClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jo = new JSONObject(new String(responseBody, StandardCharsets.UTF_8));
                    if (jo.optInt("succeed") != 1) {
                        Toast.makeText(mContext, jo.optString("error_desc"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (reply != null) reply.parse(jo);
                    OnMessageResponse(url, jo, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // No reply: the listeners are not called.
            }
        });
    }
}
