/*
 * Base class for beans parsed from server JSON, and a small helper for caching text in the app's
 * files directory. The constructors parse input and call initFromJsonObject or initFromJsonArray,
 * which subclasses override to fill their fields. The static methods save, read and delete cache
 * files named after a sanitised key.
 */
package com.velrono.android.bean;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.http.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 所有由服务器json数据解析而来的bean的基类
 */
public class JsonDataObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public JsonDataObject() {
    }

    /**
     * json串可以是对象，也可以是数组（数组交给initFromJsonArray解析）
     */
    public JsonDataObject(String jsonStr) throws HttpException {
        // Empty or null text is rejected here. Scalar JSON such as 42 or true fails below, so only
        // an object or an array reaches a subclass.
        if (TextUtils.isEmpty(jsonStr)) {
            throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
        }
        try {
            Object json = new JSONTokener(jsonStr.trim()).nextValue();
            if (json instanceof JSONObject) {
                // This is called from the super constructor, before subclass field initializers
                // run. Subclass fields that these init methods fill must therefore not have
                // initializers, or they would overwrite the parsed values.
                initFromJsonObject((JSONObject) json);
            } else if (json instanceof JSONArray) {
                initFromJsonArray((JSONArray) json);
            } else {
                throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
            }
        } catch (JSONException e) {
            // Syntax errors are reported with the same format-error message as the other failures,
            // so callers see one kind of error.
            throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
        }
    }

    public JsonDataObject(JSONObject jsonObj) throws HttpException {
        // There is no null check here; a null object goes straight to the subclass override, which
        // decides what happens.
        initFromJsonObject(jsonObj);
    }

    /**
     * 子类覆盖，解析json对象
     */
    public JsonDataObject initFromJsonObject(JSONObject jsonObj) throws HttpException {
        return this;
    }

    /**
     * 子类覆盖，解析json数组
     */
    protected JsonDataObject initFromJsonArray(JSONArray jsonArray) throws HttpException {
        return this;
    }

    /**
     * 缓存文件名可能带有url，去掉其中的路径分隔符
     */
    private static File getCacheFile(Context context, String name) {
        return new File(context.getFilesDir(), name.replaceAll("[/\\\\:?*\"<>|]", "_"));
    }

    /**
     * 把数据保存到app的files目录下
     */
    public static void save2File(Context context, String data, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return;
        }
        if (data == null) {
            // Passing null data deletes any existing file, so save2File with null clears that
            // cache entry.
            removeFile(context, name);
            return;
        }
        FileOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so each save replaces the previous
            // content. IO errors are only printed.
            out = new FileOutputStream(getCacheFile(context, name));
            out.write(data.getBytes("UTF-8"));
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 读取save2File保存的数据，没有时返回null
     */
    public static String readFromFile(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        File file = getCacheFile(context, name);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            // The bytes are gathered first and decoded once, so a multibyte UTF-8 character split
            // across two 4096-byte reads still decodes correctly. An empty file gives an empty
            // string.
            return bos.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        // This is reached only after an IOException, so callers cannot tell a read error from a
        // missing file.
        return null;
    }

    public static void removeFile(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return;
        }
        File file = getCacheFile(context, name);
        if (file.exists()) {
            file.delete();
        }
    }
}
