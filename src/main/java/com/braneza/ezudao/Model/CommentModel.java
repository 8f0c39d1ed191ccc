package com.braneza.ezudao.Model;

import android.content.Context;

import com.braneza.ezudao.Protocol.COMMENT;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class CommentModel extends ApiModel {
    public ArrayList<COMMENT> dataList = new ArrayList<COMMENT>();
    public int total;
    public int more;

    public CommentModel(Context context) {
        super(context);
    }

    public void getCommentList(int technicianId) {
        comments(technicianId, false);
    }

    public void getCommentListMore(int technicianId) {
        comments(technicianId, true);
    }

    private void comments(int technicianId, final boolean next) {
        RequestParams params = session();
        params.put("technician_id", technicianId);
        // Page from what is loaded: 20 rows give page 3. A first load always asks for page 1.
        params.put("page", next ? dataList.size() / COUNT + 1 : 1);
        params.put("count", COUNT);
        post("/comment/list", params, new Reply() {
            public void parse(JSONObject jo) throws JSONException {
                // The list is cleared only when a reply arrives, so a failed request keeps the old
                // comments.
                if (!next) dataList.clear();
                JSONArray array = jo.optJSONArray("comments");
                // A missing "comments" array is treated as empty.
                for (int i = 0; array != null && i < array.length(); i++) {
                    COMMENT comment = new COMMENT();
                    comment.fromJson(array.getJSONObject(i));
                    dataList.add(comment);
                }
                // Both default to 0 when absent.
                total = jo.optInt("total");
                more = jo.optInt("more");
            }
        });
    }

    public void publishComment(int orderId, int rank, String text) {
        RequestParams params = session();
        params.put("order_id", orderId);
        params.put("rank", rank);
        params.put("content", text);
        // No parser. Listeners get the /comment/send url and the raw reply.
        post("/comment/send", params, null);
    }
}
