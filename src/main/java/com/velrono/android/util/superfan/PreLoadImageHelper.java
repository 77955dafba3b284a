/*
 * Prefetches the first image of a feed item into the disk cache before the item is shown.
 * preLoadImage picks one or two products from the item, and getProductImageInfo turns each into HD
 * and LD URLs. preLoadImageByUrl then lets SuperfanImageStrategy choose one URL for the single- or
 * double-column layout and starts a download when that URL is not cached.
 */
package com.velrono.android.util.superfan;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.SuperfanImageBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.SuperfanProductDouble;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.ImageUtil;
import com.velrono.android.util.SuperfanImageStrategy;
import com.velrono.android.util.Utils;

import java.util.List;

public class PreLoadImageHelper {

	public void preLoadImage(Object item) {

		VelronoBitmapHandler handler = null;
		String urlHD = null;
		String urlLD = null;
		SuperfanImageStrategy.SuperfanImageInfo info = null;

		if (item instanceof SuperfanProductBean) {
			info = getProductImageInfo((SuperfanProductBean) item, 0);
			handler = ImageUtil.getBitmapHandler(VelronoApplication.instance, true, true, false,
					false);
			// A single product uses single-column mode (0), while each half of a double row uses
			// double-column mode (1).
			preLoadImageByUrl(info, handler, 0);
		} else if (item instanceof SuperfanProductDouble) {
			info = getProductImageInfo(((SuperfanProductDouble) item).getProductLeft(), 1);
			handler = ImageUtil.getBitmapHandler(VelronoApplication.instance, true, true, false,
					false);
			preLoadImageByUrl(info, handler, 1);
			info = getProductImageInfo(((SuperfanProductDouble) item).getProductRight(), 1);
			handler = ImageUtil.getBitmapHandler(VelronoApplication.instance, true, true, false,
					false);
			preLoadImageByUrl(info, handler, 1);

		} else {
			// Any other item gets info with both URLs null and no handler, leaving the outcome to
			// the strategy.
			info = new SuperfanImageStrategy.SuperfanImageInfo(urlHD, urlLD);
			preLoadImageByUrl(info, handler, 0);
		}

	}

	/**
	 * item为null，返回null，否则返回首张图片的链接信息
	 */
	private SuperfanImageStrategy.SuperfanImageInfo getProductImageInfo(SuperfanProductBean item, int showType) {
		SuperfanImageStrategy.SuperfanImageInfo info = null;
		if (item != null) {

			String urlHD = null;
			String urlLD = null;
			String group = VelronoApplication.sConfigSuperIndex == null ? null : VelronoApplication.sConfigSuperIndex
					.getGroup();
			List<SuperfanImageBean> imageBeanList;
			// The square list is used only when a group is configured, the group differs from "a"
			// ignoring case, and the item is not double-column. For example, group "B" with
			// showType 0 takes the square list; group "A", or showType 1, takes the regular list.
			if (group != null && !group.equalsIgnoreCase("a") && showType != 1)
				imageBeanList = item.getSquareImageList();
			else
				imageBeanList = item.getImageList();
			if (imageBeanList != null && imageBeanList.size() > 0) {
				SuperfanImageBean imageBean = imageBeanList.get(0);
				if (imageBean != null) {
					urlHD = imageBean.getImageUrlHD();
					urlLD = imageBean.getImageUrlLD();
				}
			}
			// Info is still built when the list is empty or its first bean is null, with both URLs
			// left null.
			info = new SuperfanImageStrategy.SuperfanImageInfo(urlHD, urlLD);
		}

		return info;
	}

	/**
	 * 根据图片链接通过相应的Handler进行预加载图片
	 * 
	 * @param info
	 *            链接信息
	 * @param handler
	 *            负责预加载图片的Handler
	 * @param columnMode
	 *            0为单列，1为双列
	 */
	private void preLoadImageByUrl(SuperfanImageStrategy.SuperfanImageInfo info, VelronoBitmapHandler handler,
			int columnMode) {
		// Nothing is downloaded when the strategy is null or the URL is already in the disk cache.
		// A missing handler is replaced by a new VelronoBitmapHandler.
		if (info != null) {
			SuperfanImageStrategy superfanImageStrategy = new SuperfanImageStrategy(info,
					VelronoApplication.instance);
			SuperfanImageStrategy.ImageStrategy strategy = superfanImageStrategy
					.obtainImageStrategy(columnMode == 0 ? SuperfanImageStrategy.ColumnMode.SINGLE
							: SuperfanImageStrategy.ColumnMode.DOUBLE);
			if (strategy != null) {
				String url = strategy.url;
				if (!Utils.isImageExsitOnDiskCache2(VelronoApplication.instance, url)) {
					if (handler != null) {
						handler.downloadImage(url, 3);
					} else {
						VelronoBitmapHandler hander2 = new VelronoBitmapHandler(VelronoApplication.instance);
						hander2.downloadImage(url, 3);
					}
				}
			}
		}
	}

}
