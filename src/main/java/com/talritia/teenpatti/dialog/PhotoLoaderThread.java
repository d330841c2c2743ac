/*
 * Downloads the inviter's profile picture on a background thread and passes it to the owning
 * dialog's PhotoHandler as a message with what 0. The URL is Config.facebookGraphUrl followed by
 * the "inviterfid" parameter and a picture path; the whole response is buffered, decoded into a
 * Bitmap and posted only if decoding succeeds. Exceptions are printed and the HTTP connection
 * manager is shut down in every case.
 */
package com.talritia.teenpatti.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import java.io.InputStream;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import com.talritia.ggg.payment.Config;
import com.talritia.ggg.payment.Logger;

final class PhotoLoaderThread extends Thread {
	final InvitationDialog owner;

	PhotoLoaderThread(InvitationDialog dlg) {
		owner = dlg;
	}

	@Override
	public final void run() {
		// For example, an inviterfid of "123" gives the base URL plus
		// "123/picture?type=large&width=50&height=50".
		String photoUrl = Config.facebookGraphUrl + owner.invitationParams.getUtfString("inviterfid") + "/picture?type=large&width=50&height=50";
		Logger.error("facebooke photo url", photoUrl);
		HttpClient httpClient = null;
		try {
			URL url = new URL(photoUrl);
			HttpGet req = new HttpGet(url.toURI());
			httpClient = new DefaultHttpClient();
			HttpResponse res = httpClient.execute(req);
			HttpEntity entity = res.getEntity();
			// Reads the whole response body into memory before decoding.
			BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(entity);
			InputStream bitmapstream = bufferedHttpEntity.getContent();
			// decodeStream returns null for bytes that are not an image; then nothing is posted
			// and the photo view keeps its layout image.
			Bitmap bitmapimage = BitmapFactory.decodeStream(bitmapstream);

			if (bitmapimage != null) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = bitmapimage;
				// The bitmap is posted rather than set here because views must be changed on the
				// UI thread.
				owner.photoHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike; the null check covers failures before the client
			// was created, such as a malformed URL.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		super.run();
	}
}
