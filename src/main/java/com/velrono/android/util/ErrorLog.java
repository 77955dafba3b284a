package com.velrono.android.util;

/**
 * 图片上传的错误计数（按来源）
 */
public class ErrorLog {

	/** 拍照上传 */
	public static class CameraErrorLog {
		// 服务器返回的数据无法解析
		public static int error5;
	}

	/** 相册上传 */
	public static class AlbumErrorLog {
		// 服务器返回的数据无法解析
		public static int error5;
	}
}
