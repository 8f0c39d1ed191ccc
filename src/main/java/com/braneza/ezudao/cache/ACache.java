package com.braneza.ezudao.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Small file cache in the app's cache dir: one file per key, holding the expiry time
 * (0 = never) and the value's bytes. The getters answer null when nothing (live) is cached.
 */
public class ACache {
	private static ACache instance;
	private final Context mContext;
	private final File mDir;

	private ACache(Context context) {
		// The singleton holds the application context when there is one, not the caller's context.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mDir = new File(context.getCacheDir(), "ACache");
		mDir.mkdirs();
	}

	/**
	 * The first caller's context decides the directory; later contexts are ignored.
	 */
	public static synchronized ACache get(Context context) {
		if (instance == null) {
			instance = new ACache(context);
		}
		return instance;
	}

	private File file(String key) {
		// Keys with the same hashCode share one file, and the later put replaces the earlier.
		return new File(mDir, String.valueOf(key.hashCode()));
	}

	private void putBytes(String key, byte[] value, long expiresAt) {
		// A null value leaves any earlier entry in place.
		if (value == null) return;
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file(key)))) {
			// Layout is an 8-byte expiry in ms, then the value bytes.
			out.writeLong(expiresAt);
			out.write(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private byte[] getBytes(String key) {
		File f = file(key);
		if (!f.exists()) return null;
		try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
			long expiresAt = in.readLong();
			// Expired entries are deleted when read.
			if (expiresAt != 0 && System.currentTimeMillis() > expiresAt) {
				in.close();
				f.delete();
				return null;
			}
			// A 108-byte file holds 100 value bytes after the 8-byte header.
			byte[] value = new byte[(int) f.length() - 8];
			in.readFully(value);
			return value;
		} catch (Exception e) {
			// A short or unreadable file reads as absent.
			return null;
		}
	}

	public void put(String key, String value) {
		// Uses the platform charset, the same one getAsString decodes with.
		putBytes(key, value == null ? null : value.getBytes(), 0);
	}

	/** saveTime in seconds. */
	public void put(String key, String value, int saveTime) {
		// saveTime 60 expires 60 000 ms from now. The 1000L multiplies in long, so large saveTime
		// values cannot overflow int.
		putBytes(key, value == null ? null : value.getBytes(), System.currentTimeMillis() + saveTime * 1000L);
	}

	public void put(String key, JSONObject value) {
		put(key, value.toString());
	}

	public void put(String key, JSONArray value) {
		put(key, value.toString());
	}

	public void put(String key, Bitmap value) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so quality 100 has no effect.
		value.compress(Bitmap.CompressFormat.PNG, 100, out);
		putBytes(key, out.toByteArray(), 0);
	}

	public void put(String key, Drawable value) {
		if (value instanceof BitmapDrawable) {
			put(key, ((BitmapDrawable) value).getBitmap());
			return;
		}
		// A drawable without intrinsic size (-1) gets a 1x1 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, value.getIntrinsicWidth()),
				Math.max(1, value.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		value.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		value.draw(canvas);
		put(key, bitmap);
	}

	public void put(String key, Serializable value) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(value);
		} catch (Exception e) {
			e.printStackTrace();
			// If serializing fails nothing is written, and an older entry stays.
			return;
		}
		putBytes(key, bytes.toByteArray(), 0);
	}

	public String getAsString(String key) {
		byte[] value = getBytes(key);
		return value == null ? null : new String(value);
	}

	public JSONObject getAsJSONObject(String key) {
		try {
			String value = getAsString(key);
			// Text that is not valid JSON reads as null.
			return value == null ? null : new JSONObject(value);
		} catch (Exception e) {
			return null;
		}
	}

	public JSONArray getAsJSONArray(String key) {
		try {
			String value = getAsString(key);
			return value == null ? null : new JSONArray(value);
		} catch (Exception e) {
			return null;
		}
	}

	public Bitmap getAsBitmap(String key) {
		byte[] value = getBytes(key);
		return value == null ? null : BitmapFactory.decodeByteArray(value, 0, value.length);
	}

	public Drawable getAsDrawable(String key) {
		Bitmap bitmap = getAsBitmap(key);
		return bitmap == null ? null : new BitmapDrawable(mContext.getResources(), bitmap);
	}

	public Object getAsObject(String key) {
		byte[] value = getBytes(key);
		if (value == null) return null;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(value))) {
			return in.readObject();
		} catch (Exception e) {
			return null;
		}
	}

	public boolean remove(String key) {
		// Returns false if nothing was cached for the key.
		return file(key).delete();
	}

	public void clear() {
		File[] files = mDir.listFiles();
		if (files == null) return;
		for (File f : files) {
			f.delete();
		}
	}
}
