package com.brivovia.payment.api;

/**
 * 回调接口类
 *<p>
 *此类定义了回调方法。
 *</p>
 */

public interface Callback {
	/**
	 * 回调方法
	 * 
	 * @param args 返回结果
	 */
	public void onResult(Object... args);
}
