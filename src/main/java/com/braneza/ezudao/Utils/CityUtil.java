/*
 * Loads place-name string arrays from the app's resources and copies them into three
 * caller-supplied nested lists, one list per level. The first level is a flat list read from
 * province_item. The second is a list of lists built from thirty-four *_province_item arrays, and
 * the third is a list of lists of lists built from *_city_item arrays. Everything goes through
 * getCity, which only appends to the lists it is given and keeps no state of its own. Position
 * carries the meaning: each inner list's index in its outer list is set only by the order of the
 * add calls, so reordering those calls changes which entries sit where.
 */
package com.braneza.ezudao.Utils;

import android.content.Context;
import android.content.res.Resources;

import com.braneza.ezudao.R;

import java.util.ArrayList;

/**
 * Has no fields, so any instance gives the same result; getCity is an instance method, so a
 * CityUtil has to be constructed before it can be called.
 */
public class CityUtil {
	/**
	 * Fills the three lists passed in and returns nothing, so all three must be non-null. Existing
	 * contents are kept and new entries go after them, so calling twice on the same lists leaves
	 * every entry duplicated. A null context fails with a NullPointerException at the first
	 * statement. An array id absent from the resources makes getStringArray throw
	 * Resources.NotFoundException, which leaves only the lists appended to before that point
	 * filled.
	 */
	public void getCity(Context context,
			ArrayList<String> options1Items,
			ArrayList<ArrayList<String>> options2Items,
			ArrayList<ArrayList<ArrayList<String>>> options3Items) {


		// Looked up once and reused for every array read below.
		Resources res = context.getResources();
		String[] province = res.getStringArray(R.array.province_item);
		// Copies the top-level array in array order, so options1Items is complete before any
		// second-level array is read; an empty array adds nothing and the method carries on.
		for (int i = 0; i < province.length; i++) {
			options1Items.add(province[i]);
		}

		// second level: the city list of each province
		String[] city = res.getStringArray(R.array.beijin_province_item);
		// Every second-level block has the same shape: read one array, then copy it into a list
		// created just for it. The fresh list matters, because reusing one list object would make
		// every slot of options2Items point at the same contents.
		ArrayList<String> City_AreaList = new ArrayList<String>();
		// j runs over the whole array, so the list's size equals the array's length; an empty
		// array gives an empty list that still takes a slot in options2Items.
		for (int j = 0 ; j < city.length; j ++){
			City_AreaList.add(city[j]);
		}

		// city is reassigned to each new array; its elements were already copied into
		// City_AreaList, so dropping the old array loses nothing.
		city = res.getStringArray(R.array.tianjin_province_item);
		ArrayList<String> City_AreaList2 = new ArrayList<String>();
		for (int j = 0 ; j < city.length; j ++){
			City_AreaList2.add(city[j]);
		}

		city = res.getStringArray(R.array.heibei_province_item);
		ArrayList<String> City_AreaList3 = new ArrayList<String>();
		for (int j = 0 ; j < city.length; j ++){
			City_AreaList3.add(city[j]);
		}

		city = res.getStringArray(R.array.shanxi1_province_item);
		ArrayList<String> City_AreaList4 = new ArrayList<String>();
		for (int j = 0 ; j < city.length; j ++){
			City_AreaList4.add(city[j]);
		}

		city = res.getStringArray(R.array.neimenggu_province_item);
		ArrayList<String> City_AreaList5 = new ArrayList<String>();
		for (int j = 0 ; j < city.length; j ++){
			City_AreaList5.add(city[j]);
		}

		city = res.getStringArray(R.array.liaoning_province_item);
		ArrayList<String> City_AreaList6 = new ArrayList<String>();
		for (int j = 0 ; j < city.length; j ++){
			City_AreaList6.add(city[j]);
		}

		city = res.getStringArray(R.array.jilin_province_item);
		ArrayList<String> City_AreaList7 = new ArrayList<String>();
		for (int j = 0 ; j < city.length; j ++){
			City_AreaList7.add(city[j]);
		}

		city = res.getStringArray(R.array.heilongjiang_province_item);
		ArrayList<String> City_AreaList8 = new ArrayList<String>();
		for (int j = 0 ; j < city.length; j ++){
			City_AreaList8.add(city[j]);
		}

		// The numeric suffix on each City_AreaList only tracks creation order; where a list ends
		// up in options2Items is decided by the add calls further down.
		city = res.getStringArray(R.array.shanghai_province_item);
		ArrayList<String> City_AreaList9 = new ArrayList<String>();
		for (int j = 0 ; j < city.length; j ++){
			City_AreaList9.add(city[j]);
		}

		city = res.getStringArray(R.array.jiangsu_province_item);
		ArrayList<String> City_AreaList10 = new ArrayList<String>();
		for (int j = 0 ; j < city.length; j ++){
			City_AreaList10.add(city[j]);
		}

		city = res.getStringArray(R.array.zhejiang_province_item);
		ArrayList<String> City_AreaList11 = new ArrayList<String>();
		for (int j = 0 ; j < city.length; j ++){
			City_AreaList11.add(city[j]);
		}

		city = res.getStringArray(R.array.anhui_province_item);
		ArrayList<String> City_AreaList12 = new ArrayList<String>();
		for (int j = 0 ; j < city.length; j ++){
			City_AreaList12.add(city[j]);
		}

		city = res.getStringArray(R.array.fujian_province_item);
		ArrayList<String> City_AreaList13 = new ArrayList<String>();
		for (int j = 0 ; j < city.length; j ++){
			City_AreaList13.add(city[j]);
		}

		city = res.getStringArray(R.array.jiangxi_province_item);
		ArrayList<String> City_AreaList14 = new ArrayList<String>();
		for (int j = 0 ; j < city.length; j ++){
			City_AreaList14.add(city[j]);
		}

		city = res.getStringArray(R.array.shandong_province_item);
		ArrayList<String> City_AreaList15 = new ArrayList<String>();
		for (int j = 0 ; j < city.length; j ++){
			City_AreaList15.add(city[j]);
		}

		city = res.getStringArray(R.array.henan_province_item);
		ArrayList<String> City_AreaList16 = new ArrayList<String>();
		for (int j = 0 ; j < city.length; j ++){
			City_AreaList16.add(city[j]);
		}

		city = res.getStringArray(R.array.hubei_province_item);
		ArrayList<String> City_AreaList17 = new ArrayList<String>();
		for (int j = 0 ; j < city.length; j ++){
			City_AreaList17.add(city[j]);
		}

		city = res.getStringArray(R.array.hunan_province_item);
		ArrayList<String> City_AreaList18 = new ArrayList<String>();
		for (int j = 0 ; j < city.length; j ++){
			City_AreaList18.add(city[j]);
		}

		city = res.getStringArray(R.array.guangdong_province_item);
		ArrayList<String> City_AreaList19 = new ArrayList<String>();
		for (int j = 0 ; j < city.length; j ++){
			City_AreaList19.add(city[j]);
		}

		city = res.getStringArray(R.array.guangxi_province_item);
		ArrayList<String> City_AreaList20 = new ArrayList<String>();
		for (int j = 0 ; j < city.length; j ++){
			City_AreaList20.add(city[j]);
		}

		city = res.getStringArray(R.array.hainan_province_item);
		ArrayList<String> City_AreaList21 = new ArrayList<String>();
		for (int j = 0 ; j < city.length; j ++){
			City_AreaList21.add(city[j]);
		}

		city = res.getStringArray(R.array.chongqing_province_item);
		ArrayList<String> City_AreaList22 = new ArrayList<String>();
		for (int j = 0 ; j < city.length; j ++){
			City_AreaList22.add(city[j]);
		}

		city = res.getStringArray(R.array.sichuan_province_item);
		ArrayList<String> City_AreaList23 = new ArrayList<String>();
		for (int j = 0 ; j < city.length; j ++){
			City_AreaList23.add(city[j]);
		}

		city = res.getStringArray(R.array.guizhou_province_item);
		ArrayList<String> City_AreaList24 = new ArrayList<String>();
		for (int j = 0 ; j < city.length; j ++){
			City_AreaList24.add(city[j]);
		}

		city = res.getStringArray(R.array.yunnan_province_item);
		ArrayList<String> City_AreaList25 = new ArrayList<String>();
		for (int j = 0 ; j < city.length; j ++){
			City_AreaList25.add(city[j]);
		}

		city = res.getStringArray(R.array.xizang_province_item);
		ArrayList<String> City_AreaList26 = new ArrayList<String>();
		for (int j = 0 ; j < city.length; j ++){
			City_AreaList26.add(city[j]);
		}

		city = res.getStringArray(R.array.shanxi2_province_item);
		ArrayList<String> City_AreaList27 = new ArrayList<String>();
		for (int j = 0 ; j < city.length; j ++){
			City_AreaList27.add(city[j]);
		}

		city = res.getStringArray(R.array.gansu_province_item);
		ArrayList<String> City_AreaList28 = new ArrayList<String>();
		for (int j = 0 ; j < city.length; j ++){
			City_AreaList28.add(city[j]);
		}

		city = res.getStringArray(R.array.qinghai_province_item);
		ArrayList<String> City_AreaList29 = new ArrayList<String>();
		for (int j = 0 ; j < city.length; j ++){
			City_AreaList29.add(city[j]);
		}

		city = res.getStringArray(R.array.linxia_province_item);
		ArrayList<String> City_AreaList30 = new ArrayList<String>();
		for (int j = 0 ; j < city.length; j ++){
			City_AreaList30.add(city[j]);
		}

		city = res.getStringArray(R.array.xinjiang_province_item);
		ArrayList<String> City_AreaList31 = new ArrayList<String>();
		for (int j = 0 ; j < city.length; j ++){
			City_AreaList31.add(city[j]);
		}

		city = res.getStringArray(R.array.hongkong_province_item);
		ArrayList<String> City_AreaList32 = new ArrayList<String>();
		for (int j = 0 ; j < city.length; j ++){
			City_AreaList32.add(city[j]);
		}

		city = res.getStringArray(R.array.aomen_province_item);
		ArrayList<String> City_AreaList33 = new ArrayList<String>();
		for (int j = 0 ; j < city.length; j ++){
			City_AreaList33.add(city[j]);
		}

		// Last of the thirty-four second-level reads. None of these lists is attached to
		// options2Items until every read has succeeded, so a failure anywhere in this stretch
		// leaves options2Items unchanged.
		city = res.getStringArray(R.array.taiwan_province_item);
		ArrayList<String> City_AreaList34 = new ArrayList<String>();
		for (int j = 0 ; j < city.length; j ++){
			City_AreaList34.add(city[j]);
		}

		// Appends thirty-four lists in one run, so options2Items grows by exactly 34 entries per
		// call. The lists are added by reference rather than copied, so any later change to
		// City_AreaList and the rest would show through options2Items.
		options2Items.add(City_AreaList);
		options2Items.add(City_AreaList2);
		options2Items.add(City_AreaList3);
		options2Items.add(City_AreaList4);
		options2Items.add(City_AreaList5);
		options2Items.add(City_AreaList6);
		options2Items.add(City_AreaList7);
		options2Items.add(City_AreaList8);
		options2Items.add(City_AreaList9);
		options2Items.add(City_AreaList10);
		options2Items.add(City_AreaList11);
		options2Items.add(City_AreaList12);
		options2Items.add(City_AreaList13);
		options2Items.add(City_AreaList14);
		options2Items.add(City_AreaList15);
		options2Items.add(City_AreaList16);
		options2Items.add(City_AreaList17);
		options2Items.add(City_AreaList18);
		options2Items.add(City_AreaList19);
		options2Items.add(City_AreaList20);
		options2Items.add(City_AreaList22);
		options2Items.add(City_AreaList21);
		options2Items.add(City_AreaList23);
		options2Items.add(City_AreaList24);
		options2Items.add(City_AreaList25);
		options2Items.add(City_AreaList26);
		options2Items.add(City_AreaList27);
		options2Items.add(City_AreaList28);
		options2Items.add(City_AreaList29);
		options2Items.add(City_AreaList30);
		options2Items.add(City_AreaList31);
		options2Items.add(City_AreaList32);
		options2Items.add(City_AreaList33);
		options2Items.add(City_AreaList34);

		// third level: district lists, filled for the first eight provinces only

		String[] area = res.getStringArray(R.array.beijin_city_item0);
		ArrayList<String> Province_AreaList00 = new ArrayList<String>();
		// Province_AreaList0 is the outer list for this group and becomes the first entry appended
		// to options3Items.
		ArrayList<ArrayList<String>> Province_AreaList0 = new ArrayList<ArrayList<String>>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList00.add(area[j]);
			Province_AreaList0.add(Province_AreaList00);
		}

		// Reads into its own pair of lists, kept apart from the pair above; the outer one,
		// Province_AreaList0000, becomes the second entry of options3Items.
		area = res.getStringArray(R.array.tianjin_city_item0);
		ArrayList<String> Province_AreaList000 = new ArrayList<String>();
		ArrayList<ArrayList<String>> Province_AreaList0000 = new ArrayList<ArrayList<String>>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList000.add(area[j]);
			Province_AreaList0000.add(Province_AreaList000);
		}

		// From here each group uses one outer list plus one fresh inner list per array. The inner
		// list is filled inside the loop and attached once after it, so each array becomes exactly
		// one entry of the outer list. For this group Province_AreaList11 ends up with 11 entries,
		// one per array from shijiazhuang_city_item through hengshui_city_item, in read order.
		area = res.getStringArray(R.array.shijiazhuang_city_item);
		ArrayList<String> Province_AreaList1 = new ArrayList<String>();
		ArrayList<ArrayList<String>> Province_AreaList11 = new ArrayList<ArrayList<String>>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList1.add(area[j]);
		}
		// Attached after the loop, not inside it, so an empty array still contributes one empty
		// list. The outer list's length therefore always equals the number of arrays read for the
		// group: a zero-length tangshan_city_item would still leave an entry at index 1.
		Province_AreaList11.add(Province_AreaList1);

		// No new outer list here. This and the following arrays extend Province_AreaList11, so
		// read order fixes each index: tangshan_city_item at 1, qinghuangdao_city_item at 2, and
		// so on.
		area = res.getStringArray(R.array.tangshan_city_item);
		ArrayList<String> Province_AreaList2 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList2.add(area[j]);
		}
		Province_AreaList11.add(Province_AreaList2);

		area = res.getStringArray(R.array.qinghuangdao_city_item);
		ArrayList<String> Province_AreaList3 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList3.add(area[j]);
		}
		Province_AreaList11.add(Province_AreaList3);

		area = res.getStringArray(R.array.handan_city_item);
		ArrayList<String> Province_AreaList4 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList4.add(area[j]);
		}
		Province_AreaList11.add(Province_AreaList4);

		area = res.getStringArray(R.array.xingtai_city_item);
		ArrayList<String> Province_AreaList5 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList5.add(area[j]);
		}
		Province_AreaList11.add(Province_AreaList5);

		area = res.getStringArray(R.array.baoding_city_item);
		ArrayList<String> Province_AreaList6 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList6.add(area[j]);
		}
		Province_AreaList11.add(Province_AreaList6);

		area = res.getStringArray(R.array.zhangjiakou_city_item);
		ArrayList<String> Province_AreaList7 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList7.add(area[j]);
		}
		Province_AreaList11.add(Province_AreaList7);

		area = res.getStringArray(R.array.chengde_city_item);
		ArrayList<String> Province_AreaList8 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList8.add(area[j]);
		}
		Province_AreaList11.add(Province_AreaList8);

		area = res.getStringArray(R.array.cangzhou_city_item);
		ArrayList<String> Province_AreaList9 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList9.add(area[j]);
		}
		Province_AreaList11.add(Province_AreaList9);

		area = res.getStringArray(R.array.langfang_city_item);
		ArrayList<String> Province_AreaList10 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList10.add(area[j]);
		}
		Province_AreaList11.add(Province_AreaList10);

		area = res.getStringArray(R.array.hengshui_city_item);
		// Province_AreaList111 is a different list from Province_AreaList11 despite the similar
		// name; it becomes the eleventh inner entry, index 10, of Province_AreaList11.
		ArrayList<String> Province_AreaList111 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList111.add(area[j]);
		}
		Province_AreaList11.add(Province_AreaList111);

		area = res.getStringArray(R.array.taiyuan_city_item);
		ArrayList<String> Province_AreaList12 = new ArrayList<String>();
		// A new outer list starts the next group. Province_AreaList112 collects 11 inner lists,
		// taiyuan_city_item through lvliang_city_item, and is appended fourth to options3Items.
		ArrayList<ArrayList<String>> Province_AreaList112 = new ArrayList<ArrayList<String>>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList12.add(area[j]);
		}
		Province_AreaList112.add(Province_AreaList12);

		// As in the group before, each later array extends Province_AreaList112 instead of
		// starting another outer list, so datong_city_item sits at index 1.
		area = res.getStringArray(R.array.datong_city_item);
		ArrayList<String> Province_AreaList13 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList13.add(area[j]);
		}
		Province_AreaList112.add(Province_AreaList13);

		area = res.getStringArray(R.array.yangquan_city_item);
		ArrayList<String> Province_AreaList14 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList14.add(area[j]);
		}
		Province_AreaList112.add(Province_AreaList14);

		area = res.getStringArray(R.array.changzhi_city_item);
		ArrayList<String> Province_AreaList15 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList15.add(area[j]);
		}
		Province_AreaList112.add(Province_AreaList15);

		area = res.getStringArray(R.array.jincheng_city_item);
		ArrayList<String> Province_AreaList16 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList16.add(area[j]);
		}
		Province_AreaList112.add(Province_AreaList16);

		area = res.getStringArray(R.array.shuozhou_city_item);
		ArrayList<String> Province_AreaList17 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList17.add(area[j]);
		}
		Province_AreaList112.add(Province_AreaList17);

		area = res.getStringArray(R.array.jinzhong_city_item);
		ArrayList<String> Province_AreaList18 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList18.add(area[j]);
		}
		Province_AreaList112.add(Province_AreaList18);

		area = res.getStringArray(R.array.yuncheng_city_item);
		ArrayList<String> Province_AreaList19 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList19.add(area[j]);
		}
		Province_AreaList112.add(Province_AreaList19);

		area = res.getStringArray(R.array.xinzhou_city_item);
		ArrayList<String> Province_AreaList20 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList20.add(area[j]);
		}
		Province_AreaList112.add(Province_AreaList20);

		area = res.getStringArray(R.array.linfen_city_item);
		ArrayList<String> Province_AreaList21 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList21.add(area[j]);
		}
		Province_AreaList112.add(Province_AreaList21);

		area = res.getStringArray(R.array.lvliang_city_item);
		ArrayList<String> Province_AreaList22 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList22.add(area[j]);
		}
		Province_AreaList112.add(Province_AreaList22);

		area = res.getStringArray(R.array.huhehaote_city_item);
		ArrayList<String> Province_AreaList23 = new ArrayList<String>();
		// Province_AreaList123 collects 12 inner lists, from huhehaote_city_item to
		// alashanmeng_city_item, and becomes the fifth entry of options3Items.
		ArrayList<ArrayList<String>> Province_AreaList123 = new ArrayList<ArrayList<String>>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList23.add(area[j]);
		}
		Province_AreaList123.add(Province_AreaList23);

		// Extends Province_AreaList123, putting baotou_city_item at index 1.
		area = res.getStringArray(R.array.baotou_city_item);
		ArrayList<String> Province_AreaList24 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList24.add(area[j]);
		}
		Province_AreaList123.add(Province_AreaList24);

		area = res.getStringArray(R.array.wuhai_city_item);
		ArrayList<String> Province_AreaList25 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList25.add(area[j]);
		}
		Province_AreaList123.add(Province_AreaList25);

		area = res.getStringArray(R.array.chifeng_city_item);
		ArrayList<String> Province_AreaList26 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList26.add(area[j]);
		}
		Province_AreaList123.add(Province_AreaList26);

		area = res.getStringArray(R.array.tongliao_city_item);
		ArrayList<String> Province_AreaList27 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList27.add(area[j]);
		}
		Province_AreaList123.add(Province_AreaList27);

		area = res.getStringArray(R.array.eerduosi_city_item);
		ArrayList<String> Province_AreaList28 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList28.add(area[j]);
		}
		Province_AreaList123.add(Province_AreaList28);

		area = res.getStringArray(R.array.hulunbeier_city_item);
		ArrayList<String> Province_AreaList29 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList29.add(area[j]);
		}
		Province_AreaList123.add(Province_AreaList29);

		area = res.getStringArray(R.array.bayannaoer_city_item);
		ArrayList<String> Province_AreaList30 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList30.add(area[j]);
		}
		Province_AreaList123.add(Province_AreaList30);

		area = res.getStringArray(R.array.wulanchabu_city_item);
		ArrayList<String> Province_AreaList31 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList31.add(area[j]);
		}
		Province_AreaList123.add(Province_AreaList31);

		area = res.getStringArray(R.array.xinganmeng_city_item);
		ArrayList<String> Province_AreaList32 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList32.add(area[j]);
		}
		Province_AreaList123.add(Province_AreaList32);

		area = res.getStringArray(R.array.xilinguolemeng_city_item);
		ArrayList<String> Province_AreaList33 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList33.add(area[j]);
		}
		Province_AreaList123.add(Province_AreaList33);

		area = res.getStringArray(R.array.alashanmeng_city_item);
		ArrayList<String> Province_AreaList34 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList34.add(area[j]);
		}
		Province_AreaList123.add(Province_AreaList34);

		area = res.getStringArray(R.array.shenyang_city_item);
		ArrayList<String> Province_AreaList35 = new ArrayList<String>();
		// Province_AreaList135 collects 14 inner lists, shenyang_city_item through
		// huludao_city_item, and becomes the sixth entry of options3Items.
		ArrayList<ArrayList<String>> Province_AreaList135 = new ArrayList<ArrayList<String>>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList35.add(area[j]);
		}
		Province_AreaList135.add(Province_AreaList35);

		// Extends Province_AreaList135, putting dalian_city_item at index 1.
		area = res.getStringArray(R.array.dalian_city_item);
		ArrayList<String> Province_AreaList36 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList36.add(area[j]);
		}
		Province_AreaList135.add(Province_AreaList36);

		area = res.getStringArray(R.array.anshan_city_item);
		ArrayList<String> Province_AreaList37 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList37.add(area[j]);
		}
		Province_AreaList135.add(Province_AreaList37);

		area = res.getStringArray(R.array.wushun_city_item);
		ArrayList<String> Province_AreaList38 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList38.add(area[j]);
		}
		Province_AreaList135.add(Province_AreaList38);

		area = res.getStringArray(R.array.benxi_city_item);
		ArrayList<String> Province_AreaList39 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList39.add(area[j]);
		}
		Province_AreaList135.add(Province_AreaList39);

		area = res.getStringArray(R.array.dandong_city_item);
		ArrayList<String> Province_AreaList40 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList40.add(area[j]);
		}
		Province_AreaList135.add(Province_AreaList40);

		area = res.getStringArray(R.array.liaoning_jinzhou_city_item);
		ArrayList<String> Province_AreaList41 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList41.add(area[j]);
		}
		Province_AreaList135.add(Province_AreaList41);

		area = res.getStringArray(R.array.yingkou_city_item);
		ArrayList<String> Province_AreaList42 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList42.add(area[j]);
		}
		Province_AreaList135.add(Province_AreaList42);

		area = res.getStringArray(R.array.fuxin_city_item);
		ArrayList<String> Province_AreaList43 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList43.add(area[j]);
		}
		Province_AreaList135.add(Province_AreaList43);

		area = res.getStringArray(R.array.liaoyang_city_item);
		ArrayList<String> Province_AreaList44 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList44.add(area[j]);
		}
		Province_AreaList135.add(Province_AreaList44);

		area = res.getStringArray(R.array.panjin_city_item);
		ArrayList<String> Province_AreaList45 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList45.add(area[j]);
		}
		Province_AreaList135.add(Province_AreaList45);

		area = res.getStringArray(R.array.tieling_city_item);
		ArrayList<String> Province_AreaList46 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList46.add(area[j]);
		}
		Province_AreaList135.add(Province_AreaList46);

		area = res.getStringArray(R.array.zhaoyang_city_item);
		ArrayList<String> Province_AreaList47 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList47.add(area[j]);
		}
		Province_AreaList135.add(Province_AreaList47);

		area = res.getStringArray(R.array.huludao_city_item);
		ArrayList<String> Province_AreaList48 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList48.add(area[j]);
		}
		Province_AreaList135.add(Province_AreaList48);

		area = res.getStringArray(R.array.changchun_city_item);
		ArrayList<String> Province_AreaList49 = new ArrayList<String>();
		// Province_AreaList149 collects 9 inner lists, changchun_city_item through
		// yanbian_city_item, and becomes the seventh entry of options3Items.
		ArrayList<ArrayList<String>> Province_AreaList149 = new ArrayList<ArrayList<String>>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList49.add(area[j]);
		}
		Province_AreaList149.add(Province_AreaList49);

		// jilin_city_item is a separate resource from jilin_province_item read earlier; its
		// contents become index 1 of Province_AreaList149.
		area = res.getStringArray(R.array.jilin_city_item);
		ArrayList<String> Province_AreaList50 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList50.add(area[j]);
		}
		Province_AreaList149.add(Province_AreaList50);

		area = res.getStringArray(R.array.siping_city_item);
		ArrayList<String> Province_AreaList51 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList51.add(area[j]);
		}
		Province_AreaList149.add(Province_AreaList51);

		area = res.getStringArray(R.array.liaoyuan_city_item);
		ArrayList<String> Province_AreaList52 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList52.add(area[j]);
		}
		Province_AreaList149.add(Province_AreaList52);

		area = res.getStringArray(R.array.tonghua_city_item);
		ArrayList<String> Province_AreaList53 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList53.add(area[j]);
		}
		Province_AreaList149.add(Province_AreaList53);

		area = res.getStringArray(R.array.baishan_city_item);
		ArrayList<String> Province_AreaList54 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList54.add(area[j]);
		}
		Province_AreaList149.add(Province_AreaList54);

		area = res.getStringArray(R.array.songyuan_city_item);
		ArrayList<String> Province_AreaList55 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList55.add(area[j]);
		}
		Province_AreaList149.add(Province_AreaList55);

		area = res.getStringArray(R.array.baicheng_city_item);
		ArrayList<String> Province_AreaList56 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList56.add(area[j]);
		}
		Province_AreaList149.add(Province_AreaList56);

		area = res.getStringArray(R.array.yanbian_city_item);
		ArrayList<String> Province_AreaList57 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList57.add(area[j]);
		}
		Province_AreaList149.add(Province_AreaList57);

		area = res.getStringArray(R.array.haerbing_city_item);
		ArrayList<String> Province_AreaList58 = new ArrayList<String>();
		// Province_AreaList158 collects only two inner lists, haerbing_city_item and
		// qiqihaer_city_item, and becomes the eighth and last entry of options3Items.
		ArrayList<ArrayList<String>> Province_AreaList158 = new ArrayList<ArrayList<String>>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList58.add(area[j]);
		}
		Province_AreaList158.add(Province_AreaList58);

		// Extends Province_AreaList158, putting qiqihaer_city_item at index 1.
		area = res.getStringArray(R.array.qiqihaer_city_item);
		ArrayList<String> Province_AreaList59 = new ArrayList<String>();
		for (int j = 0; j < area.length; j++){
			Province_AreaList59.add(area[j]);
		}
		Province_AreaList158.add(Province_AreaList59);

		// Outer lists are appended in the order their groups were built, so options3Items grows by
		// exactly eight entries per call. If it started empty, it ends with indexes 0 to 7 only,
		// and get with any higher index throws IndexOutOfBoundsException. Like the second level,
		// these lists are added by reference, not copied.
		options3Items.add(Province_AreaList0);
		options3Items.add(Province_AreaList0000);
		options3Items.add(Province_AreaList11);
		options3Items.add(Province_AreaList112);
		options3Items.add(Province_AreaList123);
		options3Items.add(Province_AreaList135);
		options3Items.add(Province_AreaList149);
		options3Items.add(Province_AreaList158);
	}
}
