/*
 * Loads one image for a key on a pool thread and reports the result to every registered callback.
 * run first tries the disk cache, decoding the file with the request's bitmapType and corner
 * rounding. On a miss it fires loadStart, downloads the bytes through VelronoApi and decodes them
 * in two passes: the first reads the size, and the second decodes at the scale chosen from it. If
 * the request carries an md5, the download must match it, or the result counts as a failure. The
 * outer finally always sets stats to 3 and unregisters the callbacks, whether run returned early,
 * succeeded or failed.
 */
package com.velrono.android.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.ImageUtil;
import com.velrono.android.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class BitmapThreadPoolTask extends ThreadPoolTask<Bitmap>{
	private BitmapProperty data;
	private BitmapLoader loader;
	
	public BitmapThreadPoolTask (Context context,BitmapProperty data,Loader.ILoaderEvent<Bitmap> callback,BitmapLoader loader){
		super(context, data);
		this.data = data;
		priority=data.threadPriority;
		callbackList.add(callback);
		this.loader=loader;
		// The state passes from 0 here to 2 when run starts and to 3 when it ends; the finally at
		// the end of run makes sure the last step happens.
		stats=0;
	}
	@Override
	public void run() {
		try{
         stats=2;
		// A missing key ends run before any callback fires, although the outer finally still runs.
		if (data == null || TextUtils.isEmpty(data.key)){
			return;
		}
		File cacheFile = loader.getDataFromHardDiskCache(data.key);
		Bitmap bitmapDisk = BitmapLoader.decodeFile(cacheFile, data.bitmapType);
		// A file that decodes to a zero-size bitmap counts as a disk miss, so the image is
		// downloaded again.
		if (bitmapDisk != null && bitmapDisk.getWidth()>0 && bitmapDisk.getHeight()>0){
			if(data.cornerRounded != null) {
				bitmapDisk = ImageUtil.getRoundedCornerBitmap(
						context, bitmapDisk, data.cornerRounded.radius, bitmapDisk.getWidth(), bitmapDisk.getHeight(),
						data.cornerRounded.TopLeft, data.cornerRounded.BottomLeft, data.cornerRounded.TopRight, data.cornerRounded.BottomRight);
			}
			for (int i=0;i<callbackList.size();i++)
			{
				Loader.ILoaderEvent<Bitmap> callback = callbackList.get(i);
				if (callback != null){
					callback.loadFinish(data.key, bitmapDisk);
				}
			}
			return;
		}
		InputStream is = null;
		// loadStart carries a null bitmap; the listener decides what, if anything, to show while
		// the download runs.
		for (int i=0;i<callbackList.size();i++)
		{
			Loader.ILoaderEvent<Bitmap> callback = callbackList.get(i);
			if (callback != null){
				VelronoLog.d(BitmapLoader.class.getSimpleName(), "load start:" + data.key);
				callback.loadStart(data.key, null);
			}
		}

		try {
			VelronoApi api = new VelronoApi(VelronoApplication.instance);
			is = api.requestBitmap(data.key);
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] temp = new byte[16 * 1024];
			int lenth;
			// Reads the stream in 16 KB chunks until read returns -1 and collects the whole body
			// in memory, because both decode passes and the md5 check need the full byte array.
			while ((lenth = is.read(temp, 0, temp.length)) != -1) {
				buffer.write(temp, 0 ,lenth);
			}
			buffer.flush();
			byte[] data_ = buffer.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This pass fills only outWidth and outHeight and allocates no pixels. getBitmapScale
			// turns those sizes into inSampleSize; for example, 2 gives half the width and half
			// the height.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data_, 0, data_.length, options);
			int scale = BitmapLoader.getBitmapScale(options, data.bitmapType);
			options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inDither = false;
			options.inTempStorage = new byte[16 * 1024];
			options.inScaled = false;
			options.inSampleSize = scale;
			Bitmap bitmap = BitmapFactory.decodeByteArray(data_, 0, data_.length, options);
			// The digest is taken over the raw downloaded bytes, not the decoded pixels, so any
			// byte difference rejects the image.
			if (data.md5!=null) {
				String md5 = Utils.md5(data_);
				if (!md5.equals(data.md5)) {
					bitmap=null;
				}
			}
			if(data.cornerRounded != null) {
				bitmap = ImageUtil.getRoundedCornerBitmap(
						context, bitmap, data.cornerRounded.radius, bitmap.getWidth(), bitmap.getHeight(),
						data.cornerRounded.TopLeft, data.cornerRounded.BottomLeft, data.cornerRounded.TopRight, data.cornerRounded.BottomRight);
			}
			// Each callback gets exactly one of loadFinish or loadFail, chosen by whether a bitmap
			// survived decoding and the md5 check.
			for (int i=0;i<callbackList.size();i++)
			{
				Loader.ILoaderEvent<Bitmap> callback = callbackList.get(i);
				if (callback != null && bitmap!=null){
					callback.loadFinish(data.key, bitmap);
					VelronoLog.d(BitmapLoader.class.getSimpleName(), "load finish " + data.key);
				}else if (callback != null){
					callback.loadFail(data.key, null);
					VelronoLog.e(BitmapLoader.class.getSimpleName(), "load fail"+data.key );
				}
			}
		} catch (Throwable ex) {
			for (int i=0;i<callbackList.size();i++)
			{
				Loader.ILoaderEvent<Bitmap> callback = callbackList.get(i);
				if (callback != null) {
					callback.loadFail(data.key, null);
					VelronoLog.d(BitmapLoader.class.getSimpleName(), "load fail " + data.key);
				}
			}
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		}finally {
			stats = 3;
			for (int i = 0; i < callbackList.size(); i++) {
				unregisterEventListener(callbackList.get(i));
			}
		}
	}

}
