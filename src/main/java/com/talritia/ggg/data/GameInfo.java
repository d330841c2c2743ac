/*
 * Holds one gameinfo row, which Database.query fills through reflection: it needs the no-argument
 * constructor and matches these field names to columns ignoring case. Only getters are exposed, so
 * a row is read-only once loaded.
 */
package com.talritia.ggg.data;

/** One row of table gameinfo (offers, recommendations, news); Database.query fills the fields by column name. */
public class GameInfo {
	private int msgid;
	private int type;
	private String imgurl;
	private String title;
	private String brief;
	private String detail;
	private int action;
	private String actionparam;
	private long publishtime;
	private int isvalid;

	public int getType() {
		return type;
	}

	public int getAction() {
		return action;
	}

	public String getActionparam() {
		return actionparam;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getTitle() {
		return title;
	}

	public String getBrief() {
		return brief;
	}

	public String getDetail() {
		return detail;
	}

	public long getPublishtime() {
		return publishtime;
	}
}
