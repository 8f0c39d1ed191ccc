package com.braneza.ezudao.Model;

import android.content.Context;

import com.braneza.ezudao.Protocol.MESSAGE;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class MessageModel extends ApiModel {
    public int unreadCount;
    public ArrayList<MESSAGE> notifityList = new ArrayList<MESSAGE>();
    public ArrayList<MESSAGE> systemList = new ArrayList<MESSAGE>();
    /**
     * Shared by both lists, so it holds the "more" of whichever list replied last.
     */
    public int more;

    public MessageModel(Context context) {
        super(context);
    }

    public void unreadMessage() {
        post("/message/unread-count", session(), new Reply() {
            public void parse(JSONObject jo) {
                // 0 when the reply has no count.
                unreadCount = jo.optInt("unread_count");
            }
        });
    }

    /** type 0 = the notification list, 1 = the screen's "READ" mode. */
    public void notifityMessageList(int type) {
        messages("/message/list", notifityList, type, false);
    }

    public void notifityMessageListMore(int type) {
        messages("/message/list", notifityList, type, true);
    }

    public void systemMessageList() {
        // -1 sends no "type" parameter at all.
        messages("/message/syslist", systemList, -1, false);
    }

    public void systemMessageListMore() {
        messages("/message/syslist", systemList, -1, true);
    }

    public void readMessage(int messageId) {
        RequestParams params = session();
        params.put("message_id", messageId);
        post("/message/read", params, null);
    }

    private void messages(String path, final ArrayList<MESSAGE> list, int type, final boolean next) {
        RequestParams params = session();
        // Only non-negative types are sent.
        if (type >= 0) params.put("type", type);
        params.put("page", next ? list.size() / COUNT + 1 : 1);
        params.put("count", COUNT);
        post(path, params, new Reply() {
            public void parse(JSONObject jo) throws JSONException {
                // Cleared only once a reply arrives, so a failed refresh keeps the old messages.
                if (!next) list.clear();
                JSONArray array = jo.optJSONArray("messages");
                for (int i = 0; array != null && i < array.length(); i++) {
                    MESSAGE message = new MESSAGE();
                    message.fromJson(array.getJSONObject(i));
                    list.add(message);
                }
                more = jo.optInt("more");
            }
        });
    }
}
