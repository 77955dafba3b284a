/*
 * Parses a product-remind JSON string into a SuperFanProductRemindDetailBean, using the same
 * top-level token walk as the recommend parser. The products list is stored as the remind list,
 * and productStyle is handed whole to SuperfanStreamParser.parseProductStyle. A null input or an
 * exception returns the bean as far as it was filled.
 */
package com.velrono.android.util.superfan;

import com.velrono.android.bean.ProductStyle;
import com.velrono.android.bean.SuperFanProductRemindDetailBean;
import com.velrono.android.exlibs.JacksonHelper;

public final class SuperfanRemindStreamParser {

	private SuperfanRemindStreamParser() {}
	
	public static final SuperFanProductRemindDetailBean parseProductRemind(String data) {
		SuperFanProductRemindDetailBean bean = new SuperFanProductRemindDetailBean();
		
		if (data == null) return bean;
		
		try {
			Object jp = JacksonHelper.createParser(data);
			
			JacksonHelper.nextToken(jp);// Move past the opening brace
			
			// Each pass consumes one field name and its value; the loop stops at the top-level
			// closing brace or a null token.
			for (Object token = JacksonHelper.nextToken(jp); token != null && token != JacksonHelper.END_OBJECT(); token = JacksonHelper.nextToken(jp)) {
				String namefield = JacksonHelper.getCurrentName(jp);
				JacksonHelper.nextToken(jp);// Move to value
				if ("products".equals(namefield)) {
					bean.setRemindList(SuperfanStreamParser.parseProductList(jp));// Parse remindList
				} else if ("productStyle".equals(namefield) && "{".equals(JacksonHelper.getText(jp))) {
					setRemindProductStyle(jp, bean);//Parse ProductStyle productStyle
				} else if ("totalCount".equals(namefield)) {
					bean.setTotalCount(JacksonHelper.getIntValue(jp));// Parse totalCount
				} else {
					SuperfanStreamParser.skipNewNameField(jp);// Ignore unrecognized field
				}
			}
		}
		catch (Exception e) {e.printStackTrace();}
		
		return bean;
	}
	
	/**
	 * The caller only gets here when the parser stands on the "{" of productStyle, which
	 * parseProductStyle then reads.
	 */
	private static final void setRemindProductStyle(Object jp, SuperFanProductRemindDetailBean detail) throws Exception {
		ProductStyle productStyle = SuperfanStreamParser.parseProductStyle(jp);
		
		detail.setProductStyle(productStyle);
	}
}
