package com.galriren.store.helper;

import com.galriren.store.R;
import com.galriren.store.util.BxzApplication;

/**
 * Turns the codes the server and the app store into the words shown on screen.
 */
public class StringFactory {

	/**
	 * The star sign for its code: the 1-based position in R.array.sign, with or without a leading
	 * zero, as the profile editor saves it ("01" and "1" give the first sign, "12" the last).
	 */
	public static String getSignString(String sign) {
		String[] signs = BxzApplication.getInstance().getResources().getStringArray(R.array.sign);
		// Trimmed, parsed, then taken as 1-based: " 01" gives index 0. Code 0, a code past the
		// array, or a non-number throws.
		return signs[Integer.parseInt(sign.trim()) - 1];
	}

	/**
	 * The kind of a special (专题) for its typeId: "1" an event, "2" a designer's, "3" a brand's;
	 * any other code is a plain special.
	 */
	public static String getSpecicalType(String typeId) {
		if ("1".equals(typeId)) {
			return "活动专题";
		} else if ("2".equals(typeId)) {
			return "设计专题";
		} else if ("3".equals(typeId)) {
			return "品牌专题";
		}
		return "专题";
	}

	/**
	 * Read together with CARRIER_CODES by index, so the two arrays must keep the same order and
	 * length. 汇通 and 百世 both give "huitongkuaidi".
	 */
	private static final String[] CARRIERS = {"顺丰", "圆通", "申通", "中通", "韵达", "EMS", "汇通", "百世", "天天",
			"德邦", "邮政", "京东", "宅急送"};
	private static final String[] CARRIER_CODES = {"shunfeng", "yuantong", "shentong", "zhongtong", "yunda", "ems",
			"huitongkuaidi", "huitongkuaidi", "tiantian", "debangwuliu", "youzhengguonei", "jd", "zhaijisong"};

	/**
	 * The tracking page's code for a carrier, from the carrier's name as the shipment names it
	 * ("顺丰速运" gives "shunfeng"); a type that names no known carrier is passed on as it is.
	 */
	public static String getLogisticsType(String type) {
		// A null type skips the loop and comes back null.
		for (int i = 0; type != null && i < CARRIERS.length; i++) {
			// The first name contained wins, and the type is upper-cased first. "邮政ems" matches
			// "EMS" before "邮政" and gives "ems".
			if (type.toUpperCase().contains(CARRIERS[i])) {
				return CARRIER_CODES[i];
			}
		}
		return type;
	}
}
