/*
 * Turns brand-detail and product-list JSON into beans, handing the field reading to
 * SuperfanBrandDetailStreamParser and SuperfanLimitedJsonParser.
 */
package com.velrono.android.util.superfan;

import com.velrono.android.bean.SuperfanBrandDetailBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 超级返品牌详情和商品列表的 JSONObject 解析
 */
public class SuperfanBrandDetailJsonParser {

	private static SuperfanBrandDetailJsonParser instance;

	private SuperfanBrandDetailJsonParser() {
	}

	/**
	 * Synchronized lazy creation, so concurrent first calls still make only one instance; the
	 * instance holds no state.
	 */
	public static synchronized SuperfanBrandDetailJsonParser getInstance() {
		if (instance == null) {
			instance = new SuperfanBrandDetailJsonParser();
		}
		return instance;
	}

	/**
	 * 品牌详情（brandDetail.htm 的 data），null 得到空的 bean
	 */
	public SuperfanBrandDetailBean extractFromJSONObject(JSONObject data) {
		// The object is turned back into a string because the stream parser reads text; a null
		// data is passed on as null.
		return SuperfanBrandDetailStreamParser.parseBrandDetailBean(data == null ? null : data.toString());
	}

	/**
	 * 商品列表，字段同限时抢商品；非对象的元素跳过
	 */
	public static List<SuperfanProductBean> extractFromJsonArray(JSONArray products) throws HttpException {
		// A list is always returned, empty when products is null.
		List<SuperfanProductBean> list = new ArrayList<SuperfanProductBean>();
		if (products != null) {
			for (int i = 0; i < products.length(); i++) {
				// optJSONObject gives null for elements that are not objects, so list positions
				// can differ from array indexes: [obj, "x", obj] yields two products at positions
				// 0 and 1.
				JSONObject obj = products.optJSONObject(i);
				if (obj != null) {
					SuperfanProductBean product = new SuperfanProductBean();
					SuperfanLimitedJsonParser.extractProductAttributes(obj, product);
					list.add(product);
				}
			}
		}
		return list;
	}
}
