/*
 * Downloads one file described by a DownloadInfoBean into the configured download directory,
 * resuming from the size of any local copy and switching once to the backup URL when the primary
 * one fails. run drives the flow: checkFile fixes the local path and resume offset, a first
 * connection reads the content length, and a second ranged GET streams bytes into a locked
 * RandomAccessFile. Progress and outcome go to the bean's status and to the FileDownloadListener
 * as codes 0, -10, 1, 100, 101 and 102. The flags isDefUrl and isKeepDownload are reset only in
 * the constructor, so they carry over if run is called again.
 */
package com.evnotor.ubk.sdk.core.pkgmg;

import com.evnotor.ubk.sdk.config.ServerConfig;
import com.evnotor.ubk.sdk.util.FileUtils;
import com.evnotor.ubk.sdk.util.Logger;
import com.evnotor.ubk.sdk.core.bean.DownloadInfoBean;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * <pre>
 * 支持断点续传的文件下载器
 * 
 * 主url下载失败时，换备用url下载。
 * </pre>
 */
class FileDownloadThread implements Runnable {

	private static final int BUFFER_SIZE = 1024;// 每次读网络文件的最大大小
	private static final String TAG = "UBK_DOWNLOAD";
	/**
	 * Counts bytes written in this session only, starting at 0; the copy loop stops once it
	 * reaches endPosition.
	 */
	private int curPosition;// 当前下载位置(中间变量)
	/**
	 * Set to the server's content length, so it may be -1 or 0 when the server reports no length.
	 */
	private int endPosition;// 文件下载结束位置
	private File file;
	private String mDownFilePath; // 下载文件的所在路径全名
	private int startPosition;// 文件下载起始位置
	private URL url;
	private HttpURLConnection con = null;
	private int mStatus = 0;// 当前下载状态
	private int downloadSize = 0;// 已下载大小
	/**
	 * Holds the same content length as endPosition and serves as the divisor for the progress
	 * percentage.
	 */
	private int realFileSize = 0;// 正在下载文件实际大小
	private boolean isKeepDownload = false;	// 标识是否已经报告正在下载中（大于0%）
	/**
	 * Once true, reDownLoad does nothing, so the backup URL is tried at most once per instance.
	 */
	private boolean isDefUrl = false; // 是否已经重试使用备用url，不能换备用url下载
	private DownloadInfoBean mDownInfo;
	private FileDownloadListener mListener;

	/**
	 * 创建下载任务
	 * 
	 * @param downloadInfo 下载文件对象
	 * @param listener 下载结果回调接口
	 */
	public FileDownloadThread(DownloadInfoBean downloadInfo, FileDownloadListener listener) {
		this.mDownInfo = downloadInfo;
		this.mListener = listener;
		this.isKeepDownload = false;
		this.isDefUrl = false;
	}

	/**
	 * 根据下载地址确定本地文件路径，并以本地已有文件大小作为下载起始位置
	 * @param durl 文件下载地址
	 */
	private void checkFile(String durl) {
		// The local name comes from the URL's file name, so the backup URL can map to a different
		// local file than the primary.
		mDownFilePath = ServerConfig.getDownloadUrl() + "/" + FileUtils.getFileName(durl);
		file = new File(mDownFilePath);
		int locFileSize = (int) FileUtils.getFileSize(file);
		Logger.debug(TAG, "down url="+mDownInfo.getDown_url()+" filepath="+mDownFilePath+" locFileSize="+locFileSize);
		
		// Whatever is already on disk is treated as downloaded, so its length becomes the resume
		// offset.
		startPosition = locFileSize;
		// Status 0 is reported only when nothing is on disk yet and the backup URL is not yet in
		// use; at that point endPosition may still be 0.
		if (startPosition == 0 && !isDefUrl) {
			mStatus = 0;
			mDownInfo.setStatus(mStatus);
			if (null != mListener) {
				mListener.onDownloadStatus(mDownInfo, mStatus, mDownFilePath, 
						endPosition, startPosition);
			}
		}
	}
	
	/**
	 * 主url下载失败，换备用url下载
	 * @throws Exception 
	 */
	private void reDownLoad() throws Exception {
		try {
			if(!isDefUrl) {
				// The flag is set only after checkFile, so a missing local file for the backup
				// name can still report status 0.
				this.checkFile(mDownInfo.getAd_def_down_url());
				if (null != con) {
					con.disconnect();
					con = null;
				}
				if(null != url) {
					url = null;
				}
				url = new URL(mDownInfo.getAd_def_down_url());
				this.isDefUrl = true;
				
				con = (HttpURLConnection) url.openConnection();
				if (con.getResponseCode() == 200) {
					realFileSize = con.getContentLength();
					endPosition = realFileSize;
				} else {
					// All failures here surface as plain Exception, which run's inner catches do
					// not handle, so they reach the outer 102 branch.
					throw new Exception("backup url -> Download file not found code:  " + con.getResponseCode());
				}
			}
			
		} catch (MalformedURLException e) {
			throw new Exception("backup url -> Download file throws MalformedURLException:  ");
		} catch (IOException e) {
			throw new Exception("backup url -> Download file throws IOException:  ");
		}
	}
	
	@Override
	public void run() {
		BufferedInputStream in = null;
		RandomAccessFile threadfile = null;
		FileChannel channel = null;
		FileLock lock = null;
		byte[] buf = new byte[BUFFER_SIZE];
		
		try {
			// 先使用主URL下载
			this.checkFile(mDownInfo.getDown_url());
			try {
				url = new URL(mDownInfo.getDown_url());
				con = (HttpURLConnection) url.openConnection();
				
				if (con.getResponseCode() == 200) {// connection down success
					realFileSize = con.getContentLength();
					endPosition = realFileSize;
				} else { // 主url下载失败，换备用url下载
					Logger.debug(TAG, "Download file not found code: "+con.getResponseCode());
					this.reDownLoad();
				}
			} catch (MalformedURLException e) {
				Logger.warn(TAG, e.getMessage());
				//主URL下载MalformedURLException后，换备用url下载
				this.reDownLoad();
			} catch (IOException e1) {
				Logger.warn(TAG, e1.getMessage());
				//主URL下载IOException后，换备用url下载
				this.reDownLoad();
			}
			
			// 如果开始位置等于文件大小，则文件已经下载完成
			if (startPosition == endPosition && endPosition>0) {
				mStatus = 100;
				mDownInfo.setStatus(mStatus);
				if (null != mListener) {
					Logger.debug(TAG, "call onDownloadStatus "+mStatus+" ");
					mListener.onDownloadStatus(mDownInfo, -10, mDownFilePath, 
							endPosition, startPosition);
				}
				return;
			}
			
			// A local file larger than the remote one is deleted and fetched again from 0; this
			// branch skips the zero-length check below.
			if(startPosition > endPosition && endPosition > 0) { // 文件被修改重新下载
				startPosition = 0;
				FileUtils.deleteFile(file);
			} else if(realFileSize <= 0) {
				throw (new Exception("Download file content length is 0"));
			}
			con = (HttpURLConnection) url.openConnection();// 创建连接
			con.setRequestMethod("GET");// 注意是大写的GET
			con.setReadTimeout(30 * 1000);
			con.setUseCaches(false);// 不使用缓存
			con.setRequestProperty("content-type", "application/octet-stream");
			con.setRequestProperty("Accept-Encoding", "gzip, deflate");
			if(endPosition <= 0) { // 无法获取文件大小
				con.setRequestProperty("Range", "bytes=" + startPosition + "-");
			} else if (startPosition < endPosition) {
				// Example: start 400 and length 1000 send "bytes=400-1000".
				con.setRequestProperty("Range", "bytes=" + startPosition + "-" + endPosition);
			}

			Logger.debug(TAG, "down filepath="+mDownFilePath+" Range: bytes=" + startPosition + "-" + endPosition);

			// 连接返回的响应代码
			int code = con.getResponseCode();
			if (code >= 200 && code < 400) {
				// A 200 rather than 206 means the server sent the whole body, so writing restarts
				// at offset 0.
				if (code == HttpURLConnection.HTTP_OK) {
					startPosition = 0;
				}
				threadfile = new RandomAccessFile(file, "rw");
				threadfile.seek(startPosition);
			} else {
				throw (new Exception("URLConnection response code: " + code));
			}
			
			// 加锁失败（包括文件被占用）统一按其它异常处理
			try {
				channel = threadfile.getChannel();
				lock = channel.tryLock();
				if(!lock.isValid()) {
					throw new Exception("File has been used");
				}
			} catch (Exception e) {
				throw new Exception("get File lock exception: " + e.getMessage());
			}
			Logger.debug(TAG, "File is Lock SUC");
			in = new BufferedInputStream(con.getInputStream());
			int size = 0;
			// Progress counts the resumed bytes too, so a resumed download starts above 0 percent.
			downloadSize = startPosition;
			int percent = 0;
			int preDownPercent = 0; //上一次下载进度0-100
			while (curPosition < endPosition && (size = in.read(buf, 0, BUFFER_SIZE)) != -1) {
				threadfile.write(buf, 0, size);
				curPosition = curPosition + size;
				downloadSize = downloadSize + size;
				// Multiplying as long avoids int overflow; example: 30 of 2000 bytes gives
				// 30*100/2000 = 1.
				percent = (int) (downloadSize * 100L / realFileSize);
				
				if(percent > preDownPercent) {
					Logger.verbose(TAG, "download progress="+percent);
					mDownInfo.setStatus(percent);
					if(!isKeepDownload && percent > 0 && null != mListener) { // 第一次进来
						isKeepDownload = true;
						
						// The start callback fires only if the first positive percent is exactly
						// 1, so a resume that jumps straight to 2 or more sends no status 1.
						if(percent == 1) {
							mListener.onDownloadStatus(mDownInfo, 1, mDownFilePath, 
									endPosition, downloadSize);
						}
					} 
					preDownPercent = percent;
				}
					
			}
			// Completion is reported only when the byte count matches the content length exactly;
			// a short stream ends with no callback.
			if (downloadSize == realFileSize) { // 下载完成
				mStatus = 100;
				mDownInfo.setStatus(mStatus);
				if (null != mListener) {
					Logger.debug(TAG, "call onDownloadStatus 100%");
					mListener.onDownloadStatus(mDownInfo, mStatus, mDownFilePath, 
							endPosition, downloadSize);
				}
			}
			Logger.debug(TAG, "down finished filePath="+mDownFilePath+" downSize="+downloadSize);
		} catch (IOException e) {
			Logger.warn(TAG, e.getMessage());
			e.printStackTrace();
			mStatus = 101;
			mDownInfo.setStatus(mStatus);
			if (null != mListener) {
				mListener.onDownloadStatus(mDownInfo, mStatus, mDownFilePath, endPosition, downloadSize);
			}
		} catch (Exception e) {
			Logger.warn(TAG+"catch - > Exception", e.getMessage());
			e.printStackTrace();
			
			mStatus = 102;
			mDownInfo.setStatus(mStatus);
			if (null != mListener) {
				mListener.onDownloadStatus(mDownInfo, mStatus, mDownFilePath, endPosition, downloadSize);
			}
		} finally {
			// Lock, channel, stream and file are closed in separate try blocks so one failed close
			// does not skip the rest.
			try {
				if (null != lock) {
					lock.release();
					Logger.debug(TAG, "Release File Lock SUC");
				}
			} catch (IOException e) {
				e.printStackTrace();
				Logger.debug(TAG, "Release File Lock Fail" + e.getMessage());
			}
			
			try {
				if (null != channel)
					channel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
				if (null != in) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
				if (null != threadfile) {
					threadfile.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}

}
