/*
 * Parses a server response that holds a qcode product list and an optional one-dollar promotion,
 * and caches response text in a local file. initFromJsonObject fills qcodeList from qcode.products
 * and oneDollarBean from the first entry of yiyuangou.promotions. save2File writes a string under
 * a fixed file name, and readFromFile reads that same file and rebuilds an instance through the
 * String constructor, so the two work as a pair on the same response text.
 */
package com.velrono.android.bean;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperfanQcodeStateBeanList extends JsonDataObject implements Serializable{

	private static final long serialVersionUID = 8944580516207052634L;
	private List<SuperfanQcodeStateBean> qcodeList;
	private OneDollarBuyBean oneDollarBean;
	public OneDollarBuyBean getOneDollarBean() {
		return oneDollarBean;
	}

	public void setOneDollarBean(OneDollarBuyBean oneDollarBean) {
		this.oneDollarBean = oneDollarBean;
	}

	
	public List<SuperfanQcodeStateBean> getQcodeList() {
		return qcodeList;
	}

	public void setQcodeList(List<SuperfanQcodeStateBean> qcodeList) {
		this.qcodeList = qcodeList;
	}

	public SuperfanQcodeStateBeanList() throws HttpException {
		super();
	}

	public SuperfanQcodeStateBeanList(String jsonString) throws HttpException {
		super(jsonString);
	}

	public SuperfanQcodeStateBeanList(JSONObject jsonObject)
			throws HttpException {
		super(jsonObject);
	}


	@Override
	public JsonDataObject initFromJsonObject(JSONObject jsonObject)throws HttpException {
		if (jsonObject == null)
			return null;
		
		JSONObject obj = jsonObject.optJSONObject("qcode");
		JSONObject objOneDollar = jsonObject.optJSONObject("yiyuangou");
		// qcodeList stays at its previous value, null for a fresh instance, when the response has
		// no qcode object. It becomes an empty list when qcode has no products array.
		if (obj != null) {
			qcodeList = new ArrayList<SuperfanQcodeStateBean>();
			JSONArray arrayJson = obj.optJSONArray("products");
			if(arrayJson != null) {
				for(int i=0; i< arrayJson.length(); i++) {
					// A JSONException from one element is printed and that element is skipped, so
					// the remaining products are still read.
					try {
						JSONObject item = (JSONObject) arrayJson.get(i);
						if(item != null) {
							SuperfanQcodeStateBean itemBean = new SuperfanQcodeStateBean(item);
							qcodeList.add(itemBean);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
		}

		// Only the first promotion is used, and within it only the first entry of images and of
		// smallerImages. oneDollarBean is created once promotions is non-empty, even when that
		// first entry is not an object, in which case it gets no image or action.
		if (objOneDollar != null) {
			JSONArray promotionsArray = objOneDollar
					.optJSONArray("promotions");
			if (promotionsArray != null && promotionsArray.length() > 0) {
				oneDollarBean = new OneDollarBuyBean();
				JSONObject promotionItem = promotionsArray.optJSONObject(0);
				if (promotionItem != null) {
					JSONArray imageArray = promotionItem
							.optJSONArray("images");
					if (imageArray != null && imageArray.length() > 0) {
						ImageBean bean = new ImageBean(
								imageArray.optJSONObject(0));
						oneDollarBean.setImage(bean);
					}
					JSONArray smallerImageArr = promotionItem
							.optJSONArray("smallerImages");
					if (smallerImageArr != null
							&& smallerImageArr.length() > 0) {
						ImageBean bean = new ImageBean(
								smallerImageArr.optJSONObject(0));
						oneDollarBean.setSmallerImage(bean);
					}

					JSONObject action = promotionItem
							.optJSONObject("action");
					SuperfanActionBean actionBean = new SuperfanActionBean();
					actionBean = actionBean.initFromJsonObject(action);
					oneDollarBean.setAction(actionBean);

				}
			}
		}
		
		return this;
	}

	/**
	 * The one file name shared by save2File and readFromFile.
	 */
	private static final String FILE_NAME_SAVE = "SuperfanQcodeStateBeanList.txt";

	public static void save2File(Context context, String struct) {

		save2File(context, struct,FILE_NAME_SAVE);
	}

	/**
	 * Returns null when the file content is null or empty, or when the String constructor throws
	 * HttpException, so callers must handle null.
	 */
	public static SuperfanQcodeStateBeanList readFromFile(Context context) {

		SuperfanQcodeStateBeanList qcodeStateBeanList = null;
		String content = readFromFile(context, FILE_NAME_SAVE);
		if (!TextUtils.isEmpty(content)) {
			try {
				qcodeStateBeanList = new SuperfanQcodeStateBeanList(content);
			} catch (HttpException e) {
				e.printStackTrace();
			}
		}
		return qcodeStateBeanList;
	}
}
