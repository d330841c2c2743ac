/*
 * Derives the local file name for a download URL, and cancelTask uses it to find the file to
 * delete.
 */
package com.talritia.ggg.tools.downloader.util;

import java.util.UUID;

/**
 * 根据下载地址生成文件名，文件名=URL中第一个“?”之前的最后一个“/”之后到该“?”之前的字符串,
 * 如果得到的文件名为空,则存为随机uuid.apk
 */
public final class UrlFileNames {
	/**
	 * 根据URL获得下载的文件名。
	 * 
	 * @param url
	 *            下载地址
	 * @return 根据URL处理后的文件名
	 */
	public static String fileNameFromUrl(String url) {
		String name = null;
		// 处理文件名后面带有参数列表的URL地址
		int index = url.indexOf('?');

		if (index > 1) {
			// 取出URL的文件名
			name = url.substring(url.lastIndexOf('/', index) + 1, index);
		} else {
			// 取出URL的文件名
			name = url.substring(url.lastIndexOf('/') + 1);
		}
		// 文件名为空时使用随机文件名
		if (name == null || "".equals(name.trim())) {
			name = UUID.randomUUID() + ".apk";
		}
		return name;
	}

}
