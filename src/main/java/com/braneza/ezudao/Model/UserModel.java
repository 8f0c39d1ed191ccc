package com.braneza.ezudao.Model;

import android.content.Context;

import com.braneza.ezudao.Protocol.DETAILS_INFO;
import com.braneza.ezudao.Protocol.USER;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class UserModel extends ApiModel {
    /**
     * The balance is kept as the server's string, and is empty until the first reply.
     */
    public String balance = "";
    public USER user;
    public ArrayList<DETAILS_INFO> dataList = new ArrayList<DETAILS_INFO>();
    public int more;

    public UserModel(Context context) {
        super(context);
    }

    public void getBalance() {
        post("/user/balance", session(), new Reply() {
            public void parse(JSONObject jo) {
                balance = jo.optString("balance");
            }
        });
    }

    public void getUserinfo() {
        post("/user/profile", session(), new Reply() {
            public void parse(JSONObject jo) throws JSONException {
                // Replaced on every profile reply. It stays null until then.
                user = new USER();
                user.fromJson(jo.optJSONObject("user"));
            }
        });
    }

    public void getAccountDetails() {
        accountDetails(false);
    }

    public void getAccountDetailsMore() {
        accountDetails(true);
    }

    private void accountDetails(final boolean next) {
        RequestParams params = session();
        // For example 10 loaded rows ask for page 2.
        params.put("page", next ? dataList.size() / COUNT + 1 : 1);
        params.put("count", COUNT);
        post("/account/details", params, new Reply() {
            public void parse(JSONObject jo) throws JSONException {
                // The old rows stay until a first-page reply arrives.
                if (!next) dataList.clear();
                JSONArray array = jo.optJSONArray("details");
                for (int i = 0; array != null && i < array.length(); i++) {
                    DETAILS_INFO info = new DETAILS_INFO();
                    info.fromJson(array.getJSONObject(i));
                    dataList.add(info);
                }
                more = jo.optInt("more");
            }
        });
    }

    /** The caller reads user and sid from the reply itself. */
    public void signin(String mobile, String password) {
        // No session params. The user is not signed in yet.
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("password", password);
        // No parser. On success, listeners get the full reply. On failure, only the toast appears.
        post("/user/signin", params, null);
    }

    /**
     * Sent without a session, like signin. Listeners read the result from the reply.
     */
    public void signup(String mobile, String password, String nickname, String inviteCode) {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("nickname", nickname);
        params.put("invite_code", inviteCode);
        post("/user/signup", params, null);
    }

    public void updatePassword(String oldPassword, String newPassword) {
        // Needs the stored login, unlike the other account calls here.
        RequestParams params = session();
        params.put("old_password", oldPassword);
        params.put("new_password", newPassword);
        post("/user/change-password", params, null);
    }

    public void getVerifyCode(String mobile, int type, int tag, int version) {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("type", type);
        params.put("tag", tag);
        params.put("ver", version);
        post("/user/verifycode", params, null);
    }

    /**
     * Same endpoint as getVerifyCode, but without "tag".
     */
    public void getVerifyCode2(String mobile, int type, int version) {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("type", type);
        params.put("ver", version);
        post("/user/verifycode", params, null);
    }

    public void validCode(String mobile, String code, int type) {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("type", type);
        post("/user/validcode", params, null);
    }

    /**
     * Identified by mobile and code, not by session.
     */
    public void restPassword(String mobile, String password, String code) {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("code", code);
        post("/user/reset-password", params, null);
    }

    /** The caller reads user, sid and op from the reply itself. */
    public void regWXorQQ(String mobile, String nickname, String openid, int thirdtype) {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("nickname", nickname);
        params.put("openid", openid);
        params.put("thirdtype", thirdtype);
        post("/user/thirdsign", params, null);
    }
}
