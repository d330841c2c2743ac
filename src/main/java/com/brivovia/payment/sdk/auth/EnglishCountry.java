/*
 * Maps picker countries to their English labels and back, with the same constants in the same
 * order as ChineseCountry, so one ISO code can be shown in either language.
 */
package com.brivovia.payment.sdk.auth;

/**
 * Countries of the country picker with their English names; the constant name is the ISO code.
 */
public enum EnglishCountry {
	IN("India"),
	PK("Pakistan"),
	BD("Bangladesh"),
	NP("Nepal"),
	LK("Sri Lanka"),
	ID("Indonesia"),
	MY("Malaysia"),
	SG("Singapore"),
	TH("Thailand"),
	VN("Vietnam"),
	PH("Philippines"),
	AE("United Arab Emirates"),
	SA("Saudi Arabia"),
	GB("United Kingdom"),
	US("United States"),
	CN("China");

	private final String displayName;

	EnglishCountry(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * null for a name that is not listed.
	 */
	public static EnglishCountry fromDisplayName(String name) {
		for (EnglishCountry country : values()) {
			// The match is exact and case-sensitive, so "india" returns null; a null name also
			// returns null because equals is called on the stored label.
			if (country.displayName.equals(name)) {
				return country;
			}
		}
		return null;
	}
}
