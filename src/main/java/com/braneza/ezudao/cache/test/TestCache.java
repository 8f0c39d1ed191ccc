/*
 * Activity that, on creation, runs one store, read and remove round trip against the shared ACache
 * for each supported value type: String, JSONObject, JSONArray, Bitmap, Drawable and a
 * Serializable object. Each helper stores under its own key and reads back with the matching typed
 * getter. A null read shows a toast; otherwise the value goes into a freshly created view and the
 * key is removed. Those views are not attached to the screen, whose content is a single empty
 * TextView.
 */
package com.braneza.ezudao.cache.test;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.BeeFramework.activity.BaseActivity;
import com.braneza.ezudao.R;
import com.braneza.ezudao.cache.ACache;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestCache extends BaseActivity {
	private ACache mACache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new TextView(this));
		// Must come before the helper calls below, since each of them dereferences mACache.
		mACache = ACache.get(this);
		stringData();
		jsonObjectData();
		jsonArrayData();
		bitmapData();
		drawableData();
		objectData();

	}

	/**
	 * 存取String数据
	 */
	private void stringData() {
		EditText info = new EditText(this);
		// A freshly built EditText holds no text, so this branch is taken unless the widget starts
		// out with content.
		if (info.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "空缓存数据", Toast.LENGTH_LONG).show();
		} else {
			mACache.put("testString", info.getText().toString());
			// Each put on the same key replaces the previous entry, so only the last call's
			// lifetime holds; this 10 is a lifetime in seconds like the value below.
			mACache.put("testString", info.getText().toString(), 10);
			// two days, in seconds
			mACache.put("testString", info.getText().toString(), 172800);
			TextView tv = new TextView(this);
			tv.setText(mACache.getAsString("testString"));
			mACache.remove("testString");
			// Empties the whole cache, not just this key; because stringData runs first, the later
			// helpers still start from an empty cache.
			mACache.clear();
		}
	}

	/**
	 * 存取JSONObject数据
	 */
	private void jsonObjectData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("name", "demo_user");
			jsonObject.put("sex", 1);
			mACache.put("testJsonObject", jsonObject);
			TextView tv = new TextView(this);
			JSONObject asJSONObject = mACache.getAsJSONObject("testJsonObject");
			// A missing or unreadable entry comes back as null, which is why the read is checked
			// before use.
			if (asJSONObject == null) {
				Toast.makeText(this, "空缓存数据", Toast.LENGTH_LONG).show();
			} else {
				tv.setText(asJSONObject.toString());
				mACache.remove("testJsonObject");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 存取JSONArray数据
	 */
	private void jsonArrayData() {
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject1 = new JSONObject();
		JSONObject jsonObject2 = new JSONObject();
		try {
			jsonObject1.put("name", "demo_user");
			jsonObject1.put("sex", 1);
			jsonObject2.put("name", "demo_user");
			jsonObject2.put("sex", 2);
			jsonArray.put(jsonObject1);
			jsonArray.put(jsonObject2);
			// json数组
			mACache.put("testJsonArray", jsonArray);
			// The array is stored and read back under its own key, so it cannot collide with the
			// JSONObject entry above.
			JSONArray asJSONArray = mACache.getAsJSONArray("testJsonArray");
			if (asJSONArray == null) {
				Toast.makeText(this, "空缓存数据", Toast.LENGTH_LONG).show();
			} else {
				TextView tv = new TextView(this);
				tv.setText(asJSONArray.toString());
				mACache.remove("testJsonArray");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 存取Bitmap数据
	 */
	private void bitmapData() {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		mACache.put("testBitmap", bitmap);
		Bitmap asBitmap = mACache.getAsBitmap("testBitmap");
		if (asBitmap == null) {
			Toast.makeText(this, "空缓存数据", Toast.LENGTH_LONG).show();
		} else {
			ImageView imageView = new ImageView(this);
			imageView.setImageBitmap(asBitmap);
			mACache.remove("testBitmap");
		}
	}

	/**
	 * 存取Drawable数据
	 */
	private void drawableData() {
		Drawable drawable = getResources().getDrawable(R.drawable.ic_launcher);
		mACache.put("testDrawable", drawable);
		Drawable asDrawable = mACache.getAsDrawable("testDrawable");
		if (asDrawable == null) {
			Toast.makeText(this, "空缓存数据", Toast.LENGTH_LONG).show();
		} else {
			ImageView imageView = new ImageView(this);
			imageView.setImageDrawable(asDrawable);
			mACache.remove("testDrawable");
		}
	}

	/**
	 * 存取Serializable数据
	 */
	private void objectData() {
		UserBean bean = new UserBean();
		bean.setName("demo_user");
		bean.setSex(1);
		mACache.put("testObject", bean);
		// getAsObject returns Object, so the cast restores the stored type; a null result passes
		// the cast and is caught by the check below.
		UserBean sAsObject = (UserBean) mACache.getAsObject("testObject");
		if (sAsObject == null) {
			Toast.makeText(this, "空缓存数据", Toast.LENGTH_LONG).show();
		} else {
			TextView tv = new TextView(this);
			tv.setText(sAsObject.toString());
			mACache.remove("testObject");
		}
	}

	/**
	 * Declared static so that serializing it does not drag in a reference to the enclosing
	 * activity, which is not Serializable.
	 */
	static class UserBean implements Serializable {

		private String name;
		private int sex;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

	}

}
