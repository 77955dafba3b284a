/*
 * Maps the two kinds of mall list entries, regular shops and shop ads, to and from rows of the
 * single shops table, for the generic DAO base class it extends. Writes branch on the runtime
 * class of the entry, while reads branch on the stored shopType column, so which bean class a row
 * comes back as depends on shopType alone. Both write converters also stamp the row with the
 * current time in updated.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.bean.ShopADBean;
import com.velrono.android.bean.ShopBean;
import com.velrono.android.fragment.MallListFragment;
import com.velrono.android.util.DatabaseUtil;
import com.velrono.android.util.VelronoUtils;

public class ShopsDao extends AbstractDao<MallListFragment.ShopsRule> {

	public ShopsDao(Context context) {
		super(context);
	}

	@Override
	public ContentValues ObjectToContentValues(MallListFragment.ShopsRule t) {
		ContentValues contentValue = null;
		if (t != null) {
			if (t instanceof ShopBean) {
				contentValue = ObjectToShopContentValues((ShopBean) t);
			} else if (t instanceof ShopADBean) {
				contentValue = ObjectToShopADContentValues((ShopADBean) t);
			}
		}
		return contentValue;
	}

	/**
	 * Ad rows fill only the ad columns plus shopType and updated; shop columns such as id, name
	 * and iswap are not put at all.
	 */
	private ContentValues ObjectToShopADContentValues(ShopADBean t) {
		ContentValues content = null;
		if (t == null) {
			return null;
		}
		content = new ContentValues();
		content.put("updated", VelronoUtils.getCurrentTimeMillis());
		content.put("title", t.getTitle());
		content.put("picUrl", DatabaseUtil.null2Blank(t.getPicUrl()));
		content.put("picSizeW", t.getPicSizeW());
		content.put("picSizeH", t.getPicSizeH());
		content.put("actionType", t.getActionType());
		content.put("actionLink", t.getActionLink());
		content.put("shopType", t.getShopType());
		return content;
	}

	private ContentValues ObjectToShopContentValues(ShopBean t) {
		ContentValues contentValue = null;
		if (t == null) {
			return null;
		}
		contentValue = new ContentValues();
		contentValue.put("updated", VelronoUtils.getCurrentTimeMillis());
		contentValue.put("id", t.getId());
		contentValue.put("name", DatabaseUtil.null2Blank(t.getName()));
		contentValue.put("url", DatabaseUtil.null2Blank(t.getUrl()));
		contentValue.put("thumb", DatabaseUtil.null2Blank(t.getThumb()));
		contentValue.put("velrono", DatabaseUtil.null2Blank(t.getVelrono()));
		contentValue.put("iswap", t.isWap());
		// isoften is written as 0 on every save, whatever the bean holds, and
		// getObjectShopFromCursor does not read it back.
		contentValue.put("isoften", 0);
		contentValue.put("shopType", t.getShopType());
		return contentValue;
	}

	@Override
	public MallListFragment.ShopsRule getObjectFromCursor(Cursor cursor) {
		MallListFragment.ShopsRule shopsRule = null;
		if (cursor == null) {
			return null;
		}
		// The stored shopType picks the bean class: 2 builds a ShopADBean, while 1 and every other
		// value build a ShopBean, so an ad saved with a shopType other than 2 comes back as a
		// shop.
		int shopType = DatabaseUtil.getIntFromCursor(cursor, "shopType");
		switch (shopType) {
		case 1:
			shopsRule = getObjectShopFromCursor(cursor);
			break;

		case 2:
			shopsRule = getObjectShopADFromCursor(cursor);
			break;
		default:
			shopsRule = getObjectShopFromCursor(cursor);
			break;
		}
		return shopsRule;
	}

	/**
	 * Reads back the same columns ObjectToShopADContentValues writes, except updated.
	 */
	private ShopADBean getObjectShopADFromCursor(Cursor cursor) {
		ShopADBean shopADBean = new ShopADBean();
		shopADBean.setTitle(DatabaseUtil.getStringFromCursor(cursor, "title"));
		shopADBean.setPicUrl(DatabaseUtil.getStringFromCursor(cursor, "picUrl"));
		shopADBean.setPicSizeH(DatabaseUtil.getIntFromCursor(cursor, "picSizeH"));
		shopADBean.setPicSizeW(DatabaseUtil.getIntFromCursor(cursor, "picSizeW"));
		shopADBean.setActionType(DatabaseUtil.getIntFromCursor(cursor, "actionType"));
		shopADBean.setActionLink(DatabaseUtil.getStringFromCursor(cursor, "actionLink"));
		shopADBean.setShopType(DatabaseUtil.getIntFromCursor(cursor, "shopType"));
		return shopADBean;
	}

	/**
	 * The wap flag is restored from the integer iswap column; updated and isoften are not copied
	 * into the bean.
	 */
	private ShopBean getObjectShopFromCursor(Cursor cursor) {
		ShopBean shopBean = new ShopBean();
		shopBean.setVelrono(DatabaseUtil.getStringFromCursor(cursor, "velrono"));
		shopBean.setId(DatabaseUtil.getIntFromCursor(cursor, "id"));
		shopBean.setName(DatabaseUtil.getStringFromCursor(cursor, "name"));
		shopBean.setThumb(DatabaseUtil.getStringFromCursor(cursor, "thumb"));
		shopBean.setUrl(DatabaseUtil.getStringFromCursor(cursor, "url"));
		shopBean.setWap(DatabaseUtil.getIntFromCursor(cursor, "iswap"));
		shopBean.setShopType(DatabaseUtil.getIntFromCursor(cursor, "shopType"));
		return shopBean;
	}

	@Override
	protected String getTableName() {
		// Both bean kinds share this one table, told apart only by shopType.
		return "shops";
	}

}
