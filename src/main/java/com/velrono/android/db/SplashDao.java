/*
 * Stores a splash screen entry as a row of the splash table and rebuilds it from a cursor, for the
 * generic DAO base it extends. The write and read sides use the same nine snake_case columns, so a
 * column renamed in one method must be renamed in the other.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.bean.SplashBean;
import com.velrono.android.util.DatabaseUtil;

public class SplashDao extends AbstractDao<SplashBean> {

    public SplashDao(Context context) {
        super(context);
    }

    @Override
    public ContentValues ObjectToContentValues(SplashBean t) {
        ContentValues contentValue = null;
        if (t == null) {
            return null;
        }

        contentValue = new ContentValues();
        contentValue.put("id", DatabaseUtil.null2Blank(t.getId()));
        contentValue.put("ad_url", DatabaseUtil.null2Blank(t.getAdUrl()));
        contentValue.put("bg_url", DatabaseUtil.null2Blank(t.getBgUrl()));
        contentValue.put("start_time", DatabaseUtil.null2Blank(t.getStartTime()));
        contentValue.put("end_time", DatabaseUtil.null2Blank(t.getEndTime()));
        contentValue.put("is_skip", t.isSkip());
        contentValue.put("display_time", t.getDisplayTime());
        contentValue.put("action_type", DatabaseUtil.null2Blank(t.getActionType()));
        contentValue.put("action_link", DatabaseUtil.null2Blank(t.getActionLink()));
        return contentValue;
    }

    @Override
    public SplashBean getObjectFromCursor(Cursor cursor) {
        SplashBean splashBean = null;
        if (cursor != null) {
            splashBean = new SplashBean();
            splashBean.setId(DatabaseUtil.getStringFromCursor(cursor, "id"));
            splashBean.setAdUrl(DatabaseUtil.getStringFromCursor(cursor, "ad_url"));
            splashBean.setBgUrl(DatabaseUtil.getStringFromCursor(cursor, "bg_url"));
            splashBean.setStartTime(DatabaseUtil.getStringFromCursor(cursor, "start_time"));
            splashBean.setEndTime(DatabaseUtil.getStringFromCursor(cursor, "end_time"));
            // is_skip comes back as an int and is handed to setSkip, mirroring isSkip on the write
            // side.
            splashBean.setSkip(DatabaseUtil.getIntFromCursor(cursor, "is_skip"));
            splashBean.setDisplayTime(DatabaseUtil.getIntFromCursor(cursor, "display_time"));
            splashBean.setActionType(DatabaseUtil.getStringFromCursor(cursor, "action_type"));
            splashBean.setActionLink(DatabaseUtil.getStringFromCursor(cursor,
                    "action_link"));
        }
        return splashBean;
    }

    @Override
    protected String getTableName() {
        return "splash";
    }
}
