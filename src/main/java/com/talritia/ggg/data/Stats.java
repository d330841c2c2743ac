package com.talritia.ggg.data;

/**
 * Session counters. AppData.init() replaces this with a new zeroed instance.
 */
public final class Stats{
	
	private int retries;
	private int retryCount;
	private int elapsed;
	private long startTime;
	
	public int getRetries() {
		return this.retries;
	}

	/** Days checked in so far, as the login reports them. */
	public int getCheckinDays() {
		return this.retryCount;
	}

	public void setRetryCount(int paramInt) {
		this.retryCount = paramInt;
	}

	public void setStartTime(long paramLong) {
		this.startTime = paramLong;
	}

	public void setRetries(int paramInt) {
		this.retries = paramInt;
	}

	public void setElapsed(int paramInt) {
		this.elapsed = paramInt;
	}
}
