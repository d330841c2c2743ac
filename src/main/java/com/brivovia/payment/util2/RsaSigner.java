/*
 * Signs outgoing text with the SDK's private key and checks server replies against the server's
 * public key, using the same algorithm in both directions. Both methods rebuild the key from
 * Base64 on every call. sign reports failure by throwing SDKError. verify reports any failure as
 * false, so OrderCreateResponse.parse handles an unreadable key and a mismatched signature the
 * same way.
 */
package com.brivovia.payment.util2;

import com.brivovia.payment.sdk.SDKError;
import com.brivovia.payment.util.Base64Codec;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * secure_mode "RSA": SHA256withRSA over the UTF-8 bytes of the text, signature in Base64. Keys are
 * Base64 PKCS#8 (private) and X.509 (public).
 */
public class RsaSigner {
	public static final String ALGORITHM = "SHA256withRSA";

	public RsaSigner() {
	}

	/**
	 * Throws SDKError -263 when the key cannot be read or cannot sign.
	 */
	public static String sign(String content, String privateKey) {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64Codec.decode(privateKey)));
			Signature signature = Signature.getInstance(ALGORITHM);
			signature.initSign(key);
			// Both sides must encode the same text as UTF-8, or signatures over non-ASCII content
			// will not match.
			signature.update(content.getBytes("UTF-8"));
			return Base64Codec.encode(signature.sign());
		} catch (Exception e) {
			// The cause's text goes into the message because SDKError has no constructor that
			// takes a cause.
			throw new SDKError("Sign occur error,invalid private key: " + e, -263);
		}
	}

	/**
	 * False for a wrong signature, and for a key or signature that cannot be read.
	 */
	public static boolean verify(String content, String sign, String publicKey) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64Codec.decode(publicKey)));
			Signature signature = Signature.getInstance(ALGORITHM);
			signature.initVerify(key);
			signature.update(content.getBytes("UTF-8"));
			// Malformed Base64 in sign throws inside the try, so it also returns false.
			return signature.verify(Base64Codec.decode(sign));
		} catch (Exception e) {
			return false;
		}
	}
}
