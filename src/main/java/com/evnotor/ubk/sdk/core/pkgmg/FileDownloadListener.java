package com.evnotor.ubk.sdk.core.pkgmg;

import com.evnotor.ubk.sdk.core.bean.DownloadInfoBean;

/**
 * FileDownloadThread calls this from its run(), so callbacks arrive on whichever thread runs that
 * task.
 */
interface FileDownloadListener {
	/**
	 * 下载状态回调接口
	 * @param downInfo 下载实体对象 {@link DownloadInfoBean}
	 * @param status  下载状态，0为未下载，-10为文件已经下载，1为开始下载，100为下载完成，101为IO异常，102为其它异常
	 * @param downFilePath 文件下载到本地的路径全名
	 * @param totalSize    文件总大小
	 * @param downedSize   已下载大小
	 */
	public void onDownloadStatus(DownloadInfoBean downInfo, int status, String downFilePath, int totalSize, int downedSize);
}
