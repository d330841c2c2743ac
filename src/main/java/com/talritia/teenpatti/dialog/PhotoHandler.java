/*
 * Takes bitmaps posted by PhotoLoaderThread and puts them into the InvitationDialog's photo view,
 * holding the dialog only by a weak reference so a pending message cannot keep a closed dialog in
 * memory.
 */
package com.talritia.teenpatti.dialog;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class PhotoHandler extends Handler {
	WeakReference<InvitationDialog> dialogRef;

	PhotoHandler(InvitationDialog dialog) {
		dialogRef = new WeakReference<InvitationDialog>(dialog);
	}

	@Override
	public final void handleMessage(Message msg) {
		InvitationDialog dialog = this.dialogRef.get();
		switch (msg.what) {
		case 0:
			// show photo
			if (dialog != null) {
				dialog.photoView.setImageBitmap((Bitmap) msg.obj);
			}
			break;
		}
		super.handleMessage(msg);
	}
}
