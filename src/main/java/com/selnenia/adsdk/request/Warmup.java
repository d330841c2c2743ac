/*
 * Empty class; BannerListRequest creates one before each request.
 */
package com.selnenia.adsdk.request;

public final class Warmup
{
}
