/*
 * Handles the retry button: it dismisses the dialog and calls retryConnect, which does nothing
 * more when the network check fails.
 */
package com.talritia.ggg.connection;

import android.view.View;

import com.talritia.ggg.common.DialogUtils;

final class RetryClickListener implements View.OnClickListener{
	final ConnectionController controller;
	RetryClickListener(ConnectionController paramConnectionController) {	
		this.controller = paramConnectionController;
	}

	@Override
	public void onClick(View paramView) {
		DialogUtils.dismiss();
		this.controller.retryConnect();
	}

}
