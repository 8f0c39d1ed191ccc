package com.evnotor.ubk.sdk.core.bean;

import android.content.Context;
import android.text.TextUtils;

import com.evnotor.ubk.sdk.util.DeviceUtils;
import com.evnotor.ubk.sdk.util.Logger;
import com.evnotor.ubk.sdk.util.PrefUtil;
import com.evnotor.ubk.sdk.util.SignUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 针对每个ubit的活跃状态</br>
 * 活跃状态：0无，1未上报，2已上报</br>
 * 注意由于默认SP为空，这里 HashMap<Integer, Integer> ubitMap 需要初始化每个活跃状态为：UBIT_ACTIVE_DEFAULT = 0
 */
public class ActiveUbitBean implements JsonParseRequest, JsonParseResponse, Serializable {

    /**
     * Keep this value fixed; changing it makes instances serialized under the current value fail
     * to deserialize.
     */
    private static final long serialVersionUID = -7497982495065389796L;

    private static final String TAG = "ACTIVE_BEAN";
    
    /**
     * HashMap<Integer, Integer> ubitMap 中的value 段 </br>
     * 默认无活跃
     */
    public static final int UBIT_ACTIVE_DEFAULT = 0;
    /**
     * HashMap<Integer, Integer> ubitMap 中的value 段 </br>
     * 未上报为1
     */
    public static final int UBIT_ACTIVE_UNREPORT = 1;
    /**
     * HashMap<Integer, Integer> ubitMap 中的value 段 </br>
     * 已上报为2
     */
    public static final int UBIT_ACTIVE_REPORTED = 2;

    /**
     * Ubit类型与活跃状态的映射
     */
    private Map<Integer, Integer> ubitMap;

    public ActiveUbitBean() {
    }

    /*  
     * 从JSON数组字符串中解析各Ubit的活跃状态
     * @see com.evnotor.ubk.sdk.core.bean.JsonParseResponse#fetchFrom(java.lang.String)
     */
    @Override
    public boolean fetchFrom(String obj) {
        // Null or empty input is treated as a parse failure, and the existing map is left
        // unchanged.
        if (TextUtils.isEmpty(obj))
            return false;
        try {
            JSONArray jsonArray = new JSONArray(obj);
            // An empty array counts as success but leaves the current map as it was, so old
            // statuses survive rather than being cleared.
            if (jsonArray.length() == 0)
                return true;
            JSONObject jsonObject;
            // The map is reused and cleared rather than replaced, so anyone holding the reference
            // from getUbitMap sees the new contents.
            if (ubitMap == null)
                ubitMap = new HashMap<Integer, Integer>();
            else 
                ubitMap.clear();
            // If a later element fails to parse, the map has already been cleared and partly
            // refilled before false is returned.
            for (int i=0; i<jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                // A repeated utype overwrites the earlier entry, so the last status in the array
                // wins.
                ubitMap.put(jsonObject.getInt("utype"), jsonObject.getInt("status"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /*  (non-Javadoc)
     * @see com.evnotor.ubk.sdk.core.bean.JsonParseRequest#getParams()
     */
    @Override
    public Map<String, String> getParams() {
        return null;
    }

    public Map<Integer, Integer> getUbitMap() {
        return ubitMap;
    }

    /**
     * 初始化Ubit 1~5的活跃状态为默认值0，并加密写入SP
     * @param context  上下文
     */
    public void initActiveStatus(Context context) {
        // A fresh map replaces any earlier one, so every status goes back to the default rather
        // than only the missing keys.
        ubitMap = new HashMap<Integer, Integer>();
        int ubits[] = {1, 2, 3, 4, 5};
        for (int i=0; i<ubits.length; i++)
            ubitMap.put(ubits[i], UBIT_ACTIVE_DEFAULT);
        // The JSON is encrypted with the app key bytes before storage, so the same key is needed
        // to read it back; getAppKey must not return null here.
        PrefUtil.putString(context, "ubit_active", "ubit_active_list", 
                SignUtils.encrypt(toJson(), DeviceUtils.getAppKey(context).getBytes()));
        Logger.debug(TAG, "ubit_init"); 
    }

    public void setUbitMap(Map<Integer, Integer> ubitMap) {
        this.ubitMap = ubitMap;
    }

    /*  (non-Javadoc)
     * @see com.evnotor.ubk.sdk.core.bean.JsonParseRequest#toJson()
     */
    @Override
    public String toJson() {
        // toJsonObj returns null for an empty map or a failed put, so this call throws
        // NullPointerException in that case.
        return toJsonObj().toString();
    }

    /*  (non-Javadoc)
     * @see com.evnotor.ubk.sdk.core.bean.JsonParseRequest#toJsonObj()
     */
    @Override
    public Object toJsonObj() {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject ;
        // An empty map yields null instead of an empty array; a null map throws
        // NullPointerException here.
        if (!ubitMap.isEmpty()) {
            for (Entry<Integer, Integer> entry : ubitMap.entrySet()) {
                jsonObject = new JSONObject();
                try {
                    jsonObject.put("utype", entry.getKey());
                    jsonObject.put("status", entry.getValue());
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        } else {
            return null;
        }
        return jsonArray;
    }

}
