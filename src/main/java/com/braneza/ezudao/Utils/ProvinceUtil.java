package com.braneza.ezudao.Utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Province, city and district data for the address wheels, read through CityUtil from the
 * string-array resources. The current names start at the first entry of each level.
 */
public class ProvinceUtil {

	/**
	 * Filled in the same order as the resources. Entry i is the province whose cities are
	 * mCitisDatasMap.get(mProvinceDatas[i]).
	 */
	public static String[] mProvinceDatas;
	/** province -> its cities */
	public static Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/** city -> its districts (only where the resources have them) */
	public static Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	/** district -> zip code; the resources hold none, so it stays empty */
	public static Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

	public static String mCurrentProviceName;
	public static String mCurrentCityName;
	public static String mCurrentDistrictName = "";
	public static String mCurrentZipCode = "";

	/** Rebuilds all the data; safe to call each time the picker opens. */
	public static void initProvinceDatas(Context context) {
		ArrayList<String> provinces = new ArrayList<String>();
		ArrayList<ArrayList<String>> cities = new ArrayList<ArrayList<String>>();
		ArrayList<ArrayList<ArrayList<String>>> districts = new ArrayList<ArrayList<ArrayList<String>>>();
		// CityUtil fills three parallel lists: cities.get(i) belongs to province i, and
		// districts.get(i).get(j) to city j of that province.
		new CityUtil().getCity(context, provinces, cities, districts);

		// Cleared before refilling, so a repeated call leaves no entries from an earlier load.
		mCitisDatasMap.clear();
		mDistrictDatasMap.clear();
		mZipcodeDatasMap.clear();
		mProvinceDatas = provinces.toArray(new String[provinces.size()]);
		for (int i = 0; i < provinces.size(); i++) {
			// A province without a city list still gets a map entry, holding an empty array.
			ArrayList<String> cityList = i < cities.size() ? cities.get(i) : new ArrayList<String>();
			mCitisDatasMap.put(provinces.get(i), cityList.toArray(new String[cityList.size()]));
			for (int j = 0; j < cityList.size(); j++) {
				// Cities without a district list get no entry, so looking them up returns null.
				if (i < districts.size() && j < districts.get(i).size()) {
					ArrayList<String> d = districts.get(i).get(j);
					mDistrictDatasMap.put(cityList.get(j), d.toArray(new String[d.size()]));
				}
			}
		}
		// Every empty level gives "" rather than null, so the current names are never null after
		// this call.
		mCurrentProviceName = mProvinceDatas.length > 0 ? mProvinceDatas[0] : "";
		String[] c = mCitisDatasMap.get(mCurrentProviceName);
		mCurrentCityName = c != null && c.length > 0 ? c[0] : "";
		String[] d = mDistrictDatasMap.get(mCurrentCityName);
		mCurrentDistrictName = d != null && d.length > 0 ? d[0] : "";
		mCurrentZipCode = "";
	}
}
