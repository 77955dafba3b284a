/*
 * Parses a recommended-products JSON string into a SuperfanProductRecommend by walking it token by
 * token. parseProductRecommend reads the top-level fields. It hands the products value to
 * SuperfanStreamParser.parseProductList and the productStyle object to setRecommendProductStyle,
 * and skips any other field. A null input or any exception still returns a non-null bean, filled
 * with whatever was read before the failure; the exception is printed.
 */
package com.velrono.android.util.superfan;

import com.velrono.android.bean.SuperfanProductRecommend;
import com.velrono.android.exlibs.JacksonHelper;

public final class SuperfanRecommendProductsStreamParser {

	private SuperfanRecommendProductsStreamParser() {}
	
	public static final SuperfanProductRecommend parseProductRecommend(String data) {
		SuperfanProductRecommend bean = new SuperfanProductRecommend();
		
		// A null string gives an empty bean instead of null.
		if (data == null) return bean;
		
		try {
			Object jp = JacksonHelper.createParser(data);
			
			// The first token is taken to be the object's opening brace, so the loop below starts
			// on the first field name.
			JacksonHelper.nextToken(jp);// Move past the opening brace
			
			Object token;
			// The loop ends at the top-level closing brace, or when nextToken yields null because
			// the input ran out.
			while ((token = JacksonHelper.nextToken(jp)) != null && token != JacksonHelper.END_OBJECT()) {
				String namefield = JacksonHelper.getCurrentName(jp);
				// Each branch must consume the whole value it is standing on, so that the next
				// nextToken lands on the following field name. Unknown values go through
				// skipNewNameField for the same reason.
				JacksonHelper.nextToken(jp);// Move to value
				if ("products".equals(namefield)) {
					bean.setProductList(SuperfanStreamParser.parseProductList(jp));
				} else if ("productStyle".equals(namefield) && "{".equals(JacksonHelper.getText(jp))) {
					setRecommendProductStyle(jp, bean);
				} else if ("totalCount".equals(namefield)) {
					bean.setTotalCount(JacksonHelper.getIntValue(jp));
				} else {
					SuperfanStreamParser.skipNewNameField(jp);// Ignore unrecognized field
				}
			}
		}
		catch (Exception e) {e.printStackTrace();}
		
		return bean;
	}
	
	/**
	 * Walks the productStyle object until its END_OBJECT. velronoTip is a plain string.
	 * discountStyle, velronoStyle and priceStyle are each nested objects whose prefixTip and
	 * suffixTip go to separate setters. On return the parser sits on the closing brace, so the
	 * caller's loop advances to the next top-level field.
	 */
	private static final void setRecommendProductStyle(Object jp, SuperfanProductRecommend detail) throws Exception {
		while (JacksonHelper.nextToken(jp) != JacksonHelper.END_OBJECT()) {
			String namefield = JacksonHelper.getCurrentName(jp);
			JacksonHelper.nextToken(jp);// Move to value
			if ("velronoTip".equals(namefield)) {
				detail.setVelronoTip(JacksonHelper.getText(jp));
			} else if ("discountStyle".equals(namefield)) {
				// This inner loop stops at the nested object's own closing brace, which lets the
				// outer loop at the next iteration move on to the next style field.
				while (JacksonHelper.nextToken(jp) != JacksonHelper.END_OBJECT()) {
					String discountStyleName = JacksonHelper.getCurrentName(jp);
					JacksonHelper.nextToken(jp);// Move to value
					if ("prefixTip".equals(discountStyleName)) {
						detail.setDiscountPrefixTip(JacksonHelper.getText(jp));
					} else if ("suffixTip".equals(discountStyleName)) {
						detail.setDiscountSuffixTip(JacksonHelper.getText(jp));
					} else {
						SuperfanStreamParser.skipNewNameField(jp);// Ignore unrecognized field
					}
				}
			} else if ("velronoStyle".equals(namefield)) {
				while (JacksonHelper.nextToken(jp) != JacksonHelper.END_OBJECT()) {
					String velronoStyleName = JacksonHelper.getCurrentName(jp);
					JacksonHelper.nextToken(jp);// Move to value
					if ("prefixTip".equals(velronoStyleName)) {
						detail.setVelronoPrefixTip(JacksonHelper.getText(jp));
					} else if ("suffixTip".equals(velronoStyleName)) {
						detail.setVelronoSuffixTip(JacksonHelper.getText(jp));
					} else {
						SuperfanStreamParser.skipNewNameField(jp);// Ignore unrecognized field
					}
				}
			} else if ("priceStyle".equals(namefield)) {
				while (JacksonHelper.nextToken(jp) != JacksonHelper.END_OBJECT()) {
					String priceStyleName = JacksonHelper.getCurrentName(jp);
					JacksonHelper.nextToken(jp);// Move to value
					if ("prefixTip".equals(priceStyleName)) {
						detail.setPricePrefixTip(JacksonHelper.getText(jp));
					} else if ("suffixTip".equals(priceStyleName)) {
						detail.setPriceSuffixTip(JacksonHelper.getText(jp));
					} else {
						SuperfanStreamParser.skipNewNameField(jp);// Ignore unrecognized field
					}
				}
			} else {
				SuperfanStreamParser.skipNewNameField(jp);// Ignore unrecognized field
			}
		}
	}
}
