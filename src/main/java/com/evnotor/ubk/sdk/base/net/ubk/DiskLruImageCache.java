package com.evnotor.ubk.sdk.base.net.ubk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.evnotor.ubk.sdk.base.net.ubk.toolbox.ImageLoader;
import com.evnotor.ubk.sdk.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Image cache for the SDK's ImageLoader: recent bitmaps in memory, all of them as PNG files under
 * the app's cache dir, the least recently used files deleted once the folder passes MAX_BYTES.
 */
public class DiskLruImageCache implements ImageLoader.ImageCache {
	private static final String TAG = "DiskLruImageCache";
	/**
	 * 20 MB, i.e. 20,971,520 bytes.
	 */
	private static final long MAX_BYTES = 20 * 1024 * 1024;
	private static DiskLruImageCache sInstance;
	private final File mDir;
	/**
	 * With the default sizeOf this counts entries: at most 24 bitmaps, whatever their size.
	 */
	private final LruCache<String, Bitmap> mMemory = new LruCache<String, Bitmap>(24);

	private DiskLruImageCache(File dir) {
		mDir = dir;
		mDir.mkdirs();
	}

	public static synchronized DiskLruImageCache instance(Context context) {
		if (sInstance == null) {
			sInstance = new DiskLruImageCache(new File(context.getCacheDir(), "ubk_images"));
		}
		return sInstance;
	}

	@Override
	public synchronized Bitmap getBitmap(String key) {
		Bitmap bitmap = mMemory.get(key);
		if (bitmap == null) {
			File file = fileOf(key);
			if (file.isFile() && (bitmap = BitmapFactory.decodeFile(file.getPath())) != null) {
				// Touching the file makes trim's lastModified order least-recently-used.
				file.setLastModified(System.currentTimeMillis());
				mMemory.put(key, bitmap);
			}
		}
		return bitmap;
	}

	@Override
	public synchronized void putBitmap(String key, Bitmap bitmap) {
		mMemory.put(key, bitmap);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileOf(key));
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Logger.warn(TAG, e.getMessage());
		} finally {
			try {
				if (out != null) out.close();
			} catch (IOException e) {
				Logger.warn(TAG, e.getMessage());
			}
		}
		// Runs after every write. The new file is newest, so it goes last; a file over 20 MB on
		// its own is removed too.
		trim();
	}

	private void trim() {
		File[] files = mDir.listFiles();
		if (files == null) return;
		long total = 0;
		// Every file in the folder counts toward the total.
		for (File f : files) total += f.length();
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Oldest first, so the loop deletes from the least recently used.
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (int i = 0; total > MAX_BYTES && i < files.length; i++) {
			total -= files[i].length();
			files[i].delete();
		}
	}

	/** Volley's keys ("#W..#H..#S..url") are hashed into file names. */
	private File fileOf(String key) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes());
			// Signum 1 keeps the number positive; %032x pads to 32 hex digits, leading zeros
			// included.
			return new File(mDir, String.format("%032x", new BigInteger(1, md5)));
		} catch (NoSuchAlgorithmException e) {
			// Fallback name: a decimal, possibly negative, hash of the key.
			return new File(mDir, String.valueOf(key.hashCode()));
		}
	}
}
