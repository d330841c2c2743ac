/*
 * Check-in and timing counters (checkin, checkinDays, elapsed, startTime), all zero until set.
 * AppData creates one in init().
 */
package com.talritia.ggg.data;

public final class Stats{
	
	private int checkin;
	private int checkinDays;
	private int elapsed;
	private long startTime;
	
	public int getCheckin() {
		return this.checkin;
	}

	/** Days checked in so far, as the login reports them. */
	public int getCheckinDays() {
		return this.checkinDays;
	}

	public void setCheckinDays(int paramInt) {
		this.checkinDays = paramInt;
	}

	public void setStartTime(long paramLong) {
		this.startTime = paramLong;
	}

	public void setCheckin(int paramInt) {
		this.checkin = paramInt;
	}

	public void setElapsed(int paramInt) {
		this.elapsed = paramInt;
	}
}
