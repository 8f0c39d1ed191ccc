/*
 * Holds one record tying a source app id, a target app id, an ad id and ad type, a ubit string and
 * a package name to an installed-event flag, and converts it to and from JSON. fetchFrom fills the
 * fields from JSON text, and toJsonObj writes the same seven keys back, so text produced by toJson
 * can be read again by fetchFrom. Values can also be set through the full constructor or the
 * setters.
 */
package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PkgActiveInfoBean implements JsonParseRequest, JsonParseResponse, Serializable {
    private static final long serialVersionUID = 6184933631857327634L;
    /**
     * Starts at 0 for objects built with the no-argument constructor, whereas fetchFrom uses 1
     * when the key is absent.
     */
    private int event_installed = 0;
    private int from_appid;
    private int to_appid;
    private int adid;
    private int adtype;
    private String ubit;
    private String pkg_name;

    public PkgActiveInfoBean() {

    }

    public PkgActiveInfoBean(int from_appid, int to_appid, int adid, int adtype, String ubit, String pkg_name, int event_installed) {
        super();

        this.from_appid = from_appid;
        this.to_appid = to_appid;
        this.adid = adid;
        this.adtype = adtype;
        this.ubit = ubit;
        this.pkg_name = pkg_name;
        this.event_installed = event_installed;
    }

    /**
     * Parses into locals first and copies them into the fields only after every read succeeds, so
     * on malformed JSON or a missing required key the object keeps its old values and false is
     * returned. from_appid, to_appid and adid are required; getInt also accepts numbers written as
     * strings, such as "7".
     */
    public boolean fetchFrom(String data) {
        try {
            String ubit = "";
            String pkg_name = "";

            JSONObject jsonObject = new JSONObject(data);
            int from_appid = jsonObject.getInt("from_appid");
            int to_appid = jsonObject.getInt("to_appid");
            int adid = jsonObject.getInt("adid");
            // Optional keys fall back to defaults: adtype to 0, and ubit and pkg_name to the empty
            // strings set above.
            int adtype = jsonObject.has("adtype") ? jsonObject.getInt("adtype") : 0;
            if (jsonObject.has("ubit")) {
                ubit = jsonObject.getString("ubit");
            }
            if (jsonObject.has("pkg_name")) {
                pkg_name = jsonObject.getString("pkg_name");
            }

            // A record without event_installed counts as 1 here, unlike the field's declared 0.
            int event_installed = jsonObject.has("event_installed") ? jsonObject.getInt("event_installed") : 1;

            this.from_appid = from_appid;
            this.to_appid = to_appid;
            this.adid = adid;
            this.adtype = adtype;
            this.ubit = ubit;
            this.pkg_name = pkg_name;
            this.event_installed = event_installed;

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    public int getAdid() {
        return adid;
    }

    public int getAdtype() {
        return adtype;
    }

    public int getEvent_installed() {
        return event_installed;
    }

    public int getFrom_appid() {
        return from_appid;
    }

    /**
     * Returns null, so this bean offers no key-value parameter map.
     */
    @Override
    public Map<String, String> getParams() {
        return null;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public int getTo_appid() {
        return to_appid;
    }

    public String getUbit() {
        return ubit;
    }

    public void setAdid(int adid) {
        this.adid = adid;
    }

    public void setAdtype(int adtype) {
        this.adtype = adtype;
    }

    public void setEvent_installed(int event_installed) {
        this.event_installed = event_installed;
    }

    public void setFrom_appid(int from_appid) {
        this.from_appid = from_appid;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    public void setTo_appid(int to_appid) {
        this.to_appid = to_appid;
    }

    public void setUbit(String ubit) {
        this.ubit = ubit;
    }

    @Override
    public String toJson() {
        return toJsonObj().toString();
    }

    /**
     * Writes all seven fields under the keys fetchFrom reads. A null ubit or pkg_name, as after
     * the no-argument constructor, leaves that key out, since JSONObject.put with a null value
     * removes the key; the int fields are always written.
     */
    @Override
    public Object toJsonObj() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from_appid", this.from_appid).put("to_appid", this.to_appid)
                    .put("adid", this.adid).put("adtype", this.adtype).put("ubit", this.ubit).put("pkg_name", this.pkg_name)
                    .put("event_installed", this.event_installed);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

}
