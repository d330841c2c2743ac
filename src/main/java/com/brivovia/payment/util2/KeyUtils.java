/*
 * Turns encoded key material read from input streams into JCA objects. Public keys come from
 * Base64 X.509 text, private keys from Base64 PKCS#8 text, and certificates from the X.509
 * CertificateFactory. The key readers decode the text with Base64Codec, then hand the bytes to a
 * KeyFactory for the requested algorithm, such as "RSA".
 */
package com.brivovia.payment.util2;

import com.brivovia.payment.util.Base64Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class KeyUtils {
	public static PublicKey readPublicKey(String algorithm, InputStream in) throws IOException,
			NoSuchAlgorithmException, InvalidKeySpecException {
		KeyFactory localKeyFactory = KeyFactory.getInstance(algorithm);
		StringWriter localStringWriter = new StringWriter();
		// The whole stream is read as text in the platform default charset. Neither key reader
		// closes the stream.
		StreamUtils.copy(new InputStreamReader(in), localStringWriter);

		byte[] arrayOfByte = Base64Codec.decode(localStringWriter.toString());

		return localKeyFactory.generatePublic(new X509EncodedKeySpec(arrayOfByte));
	}

	public static Certificate readCertificate(InputStream in) throws CertificateException {
		// Reads one certificate from the stream, and the caller keeps ownership of the stream.
		return CertificateFactory.getInstance("X.509").generateCertificate(in);
	}

	/**
	 * Reads a Base64 encoded PKCS#8 private key; returns null when the stream or the algorithm is missing.
	 */
	public static PrivateKey readPrivateKey(String algorithm, InputStream in) throws IOException,
			NoSuchAlgorithmException, InvalidKeySpecException {
		PrivateKey localPrivateKey = null;
		PKCS8EncodedKeySpec localPKCS8EncodedKeySpec;
		// Unlike readPublicKey, which has no such check, a null stream or an empty algorithm gives
		// null instead of an exception.
		if ((in != null) && (!StringUtils.isEmpty(algorithm))) {
			KeyFactory localKeyFactory = KeyFactory.getInstance(algorithm);
			byte[] arrayOfByte = Base64Codec.decode(StreamUtils.readString(in));
			localPKCS8EncodedKeySpec = new PKCS8EncodedKeySpec(arrayOfByte);
			localPrivateKey = localKeyFactory.generatePrivate(localPKCS8EncodedKeySpec);
		}
		return localPrivateKey;
	}
}
