/*
 * Validates TLS certificate chains by passing every client check, server check and issuer query to
 * the platform's default X509 trust manager. Each call looks that manager up again through
 * defaultTrustManager, which sets up the default TrustManagerFactory with a null KeyStore, meaning
 * the system trust store. No state is kept between calls, so the methods can be called in any
 * order.
 */
package com.brivovia.payment.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Every check delegates to the platform default X509 trust manager, so a chain passes only if the
 * default accepts it.
 */
class PlatformTrustManager implements X509TrustManager {
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		defaultTrustManager().checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		defaultTrustManager().checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		// getAcceptedIssuers cannot throw checked exceptions, so a lookup failure yields an empty
		// array.
		try {
			return defaultTrustManager().getAcceptedIssuers();
		} catch (CertificateException localCertificateException) {
			return new X509Certificate[0];
		}
	}

	/**
	 * Builds a new factory over the default trust store on each call. Any setup failure surfaces
	 * as CertificateException, so checks fail rather than pass.
	 */
	private static X509TrustManager defaultTrustManager() throws CertificateException {
		try {
			TrustManagerFactory localFactory = TrustManagerFactory.getInstance(TrustManagerFactory
					.getDefaultAlgorithm());
			localFactory.init((KeyStore) null);
			// Only the first X509TrustManager counts, and any other kind the factory returns is
			// skipped.
			for (TrustManager localTrustManager : localFactory.getTrustManagers()) {
				if (localTrustManager instanceof X509TrustManager) {
					return (X509TrustManager) localTrustManager;
				}
			}
		} catch (GeneralSecurityException localException) {
			throw new CertificateException(localException);
		}
		// Reached when the factory lists no X509 manager at all, so the check fails instead of
		// passing silently.
		throw new CertificateException("No X509TrustManager available");
	}
}
