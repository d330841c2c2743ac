/*
 * Maps picker countries to their Chinese labels and back; fromDisplayName scans values() in
 * declaration order and needs an exact, case-sensitive match.
 */
package com.brivovia.payment.sdk.auth;

/**
 * Countries of the country picker with their Chinese names; the constant name is the ISO code.
 */
public enum ChineseCountry {
	IN("印度"),
	PK("巴基斯坦"),
	BD("孟加拉国"),
	NP("尼泊尔"),
	LK("斯里兰卡"),
	ID("印度尼西亚"),
	MY("马来西亚"),
	SG("新加坡"),
	TH("泰国"),
	VN("越南"),
	PH("菲律宾"),
	AE("阿联酋"),
	SA("沙特阿拉伯"),
	GB("英国"),
	US("美国"),
	CN("中国");

	private final String displayName;

	ChineseCountry(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * null for a name that is not listed.
	 */
	public static ChineseCountry fromDisplayName(String name) {
		for (ChineseCountry country : values()) {
			// equals is called on the stored label, so a null argument does not throw; it matches
			// nothing and falls through to the null return.
			if (country.displayName.equals(name)) {
				return country;
			}
		}
		return null;
	}
}
