/*
 * Scrolls the check-in message 2 pixels every 100 ms, reposting itself while the text's measured
 * height exceeds the scroll view's height.
 */
package com.talritia.teenpatti.dialog;

final class ScrollRunnable implements Runnable {
	final CheckinDialog dialog;

	ScrollRunnable(CheckinDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void run() {
		int suggestHeight = dialog.messageText.getMeasuredHeight();
		int dim = suggestHeight - dialog.scrollView.getHeight();
		if(dim > 0){
			dialog.scrollView.scrollBy(0, 2);
			dialog.scrollView.postDelayed(this, 100);
		}
	}
}
