/*
 * Holds the Android log priority and tag that LogInterceptor checks before printing a request.
 */
package com.talritia.ggg.tools.downloader.http;

// 日志输出的级别和tag配置
final class LogConfig {
	int level;
	String tag;
}
