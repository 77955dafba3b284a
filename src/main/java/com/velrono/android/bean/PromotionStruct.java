/*
 * Parses promotion data into a map keyed by position and saves the whole object with Java
 * serialization in the app's files directory. The String constructor fills exsit and map from
 * JSON. save2File writes an instance to FILE_NAME and readFromFile reads it back; both find the
 * directory through VelronoApplication.instance. Because instances go through ObjectOutputStream,
 * every value stored in map must itself be serializable for a save to succeed.
 */
package com.velrono.android.bean;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.http.HttpException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 少数人应用推广：exsit为0表示没有推广，map按位置（launch、login、register、account…）保存推广
 */
public class PromotionStruct implements Serializable {

    private static final long serialVersionUID = 3398826447451599536L;

    private static final String FILE_NAME = "PromotionStruct.dat";

    public int exsit;

    /**
     * Initialized at declaration, so both constructors leave a usable map, possibly empty.
     */
    public Map<String, PromotionBean> map = new HashMap<String, PromotionBean>();

    public PromotionStruct() {
    }

    /**
     * 解析promotion接口的data：{"exsit":1,"list":[{pos,block,promotion:{...}}]}
     */
    public PromotionStruct(String jsonStr) throws HttpException {
        // Null or empty input is rejected the same way as malformed JSON, with
        // MSG_DATA_FORMAT_ERROR.
        if (TextUtils.isEmpty(jsonStr)) {
            throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
        }
        try {
            JSONObject obj = new JSONObject(jsonStr);
            exsit = obj.optInt("exsit");
            List<PromotionBean> list = PromotionBean.extractFromJsonArray(obj.optJSONArray("list"));
            if (list != null) {
                for (PromotionBean bean : list) {
                    if (bean != null) {
                        // Keyed by pos, so a later promotion with the same pos replaces an earlier
                        // one.
                        map.put(bean.pos, bean);
                    }
                }
            }
        } catch (JSONException e) {
            throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
        }
    }

    private static File getFile() {
        Context context = VelronoApplication.instance;
        // When VelronoApplication.instance is null there is no directory to use. getFile then
        // returns null, and save2File and readFromFile both return without touching any file.
        if (context == null) {
            return null;
        }
        return new File(context.getFilesDir(), FILE_NAME);
    }

    public static void save2File(PromotionStruct struct) {
        File file = getFile();
        if (file == null || struct == null) {
            return;
        }
        ObjectOutputStream out = null;
        try {
            // FileOutputStream truncates any earlier file, so each save replaces the previous
            // promotions. An IOException is only printed, and readFromFile turns an unreadable
            // file into null.
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(struct);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                // Errors on close are swallowed, so they never reach the caller.
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 没有保存过或读取失败时返回null
     */
    public static PromotionStruct readFromFile() {
        File file = getFile();
        if (file == null || !file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // Any failure here, including corrupt data or an object of another class, is caught
            // below and ends in a null return.
            return (PromotionStruct) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }
}
