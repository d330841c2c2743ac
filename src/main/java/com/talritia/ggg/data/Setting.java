/*
 * Filled by Database.query; a field stays null while its column is NULL, as after onCreate's
 * insert.
 */
package com.talritia.ggg.data;

/** The one row of table setting; the values are the seek bar levels 0..100 as text. */
public class Setting {
	private String volume;
	private String effect;

	public String getVolume() {
		return volume;
	}

	public String getEffect() {
		return effect;
	}
}
