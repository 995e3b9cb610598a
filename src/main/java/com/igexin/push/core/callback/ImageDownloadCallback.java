/*
 * Saves a downloaded image to the image cache directory and reports the outcome. onSuccess strips
 * two substrings from the file name, decodes the bytes into a Bitmap, writes it as PNG under
 * PushConfig.imageDir, and stores the resulting path on the action bean according to kind. The
 * listener, when given, gets onDownloaded with the action on success, and onFailed on a decode
 * failure, any exception or a transport failure. The constructor turns request signing off.
 */
package com.igexin.push.core.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action2.PushActionBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.network.http.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;

public final class ImageDownloadCallback extends HttpRequest {

	private static final String EMPTY = "";

	/**
	 * kind selects which field of the action receives the saved path; any other value leaves the
	 * action untouched.
	 */
	public static final int KIND_SMALL = 2;
	public static final int KIND_LARGE = 8;
	private String fileName;
	private BaseActionBean action; // 动作
	private int kind; // 类型
	private DownloadListener listener; // 下载监听器
	private String label;

	public static final int TYPE_CODE = 65557; // 0x10015

	public ImageDownloadCallback(String url, String fileName, String label, BaseActionBean action, int kind,
			DownloadListener listener) {
		super(url);
		this.action = action;
		this.label = label;
		this.kind = kind;
		this.listener = listener;
		this.fileName = fileName;
		signEnabled = false;
	}

	// 拍入路径
	private void assignPath(String path) {
		// The cast to PushActionBean throws ClassCastException for another BaseActionBean subtype;
		// onSuccess catches that and reports it as a failure.
		if (kind == KIND_SMALL) {
			((PushActionBean) action).channelId = path;
		} else if (kind == KIND_LARGE) {
			((PushActionBean) action).groupKey = path;
		}
	}

	private static void createCacheDir() {
		File file = new File(PushConfig.imageDir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	@Override
	public final int getType() {
		return TYPE_CODE;
	}

	/**
	 * 下载完成
	 */
	@Override
	public final void onSuccess(byte[] bytes) {
		// Reset first so that an exception partway through leaves success false.
		success = false;

		try {
			fileName = fileName.replace(StringDecoder._se_v1("").intern(), EMPTY);
			fileName = fileName.replace(StringDecoder._se_v1("").intern(), EMPTY);
			File file = new File(PushConfig.imageDir);
			// Missing directories must exist before the stream is opened, or FileOutputStream
			// fails.
			if (!file.exists()) {
				file.mkdirs();
			}
			// The path is built by plain concatenation, so imageDir needs its own trailing
			// separator for the file to land inside it.
			String path = PushConfig.imageDir + this.fileName + StringDecoder._se_v1("").intern();
			FileOutputStream fos = new FileOutputStream(path);
			
			Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			// decodeByteArray returns null when the bytes are not a decodable image.
			if (bmp == null) {
				fos.close();
				success = false;
			} else {
				// The quality value 100 is ignored for lossless PNG.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
				bmp.recycle();
				bmp = null;

				// The path is stored only after the file has been fully written and closed.
				assignPath(path);
				success = true;
			}

			if (listener != null) {
				if (success) {
					listener.onDownloaded(action);
				} else {
					new Exception(StringDecoder._se_v1("").intern());
					listener.onFailed();
				}
			}
		} catch (Exception e) {
			// Exceptions, such as a null bytes array or a file that cannot be opened, are reported
			// as onFailed.
			if (listener != null) {
				listener.onFailed();
			}
		}
	}

	/**
	 * 下载错误
	 */
	@Override
	public final void onFailure(Exception e) {
		if (listener != null) {
			listener.onFailed();
		}
	}
}
