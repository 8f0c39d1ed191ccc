package com.braneza.ezudao.Model;

import android.content.Context;

import com.braneza.ezudao.network.ResquestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Baidu place-suggestion and geocoder web requests. The url the caller built is fetched as given
 * and the raw Baidu JSON goes to the listeners with that same url (callers match its tail).
 */
public class SearchModel extends ApiModel {

    public SearchModel(Context context) {
        super(context);
    }

    /**
     * Does the same as getPOILatitude. Listeners tell the two apart by the url the caller built.
     */
    public void getPOIList(String url) {
        get(url);
    }

    public void getPOILatitude(String url) {
        get(url);
    }

    private void get(final String url) {
        // No params, so the url must already carry its whole query. No session is added and
        // "succeed" is not checked. Listeners get Baidu's JSON unchanged.
        ResquestClient.get(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    OnMessageResponse(url, new JSONObject(new String(responseBody, StandardCharsets.UTF_8)), null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Listeners are not called on failure.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }
}
