/*
 * Counts scratch moves through a Handler built without a Looper argument, so it belongs to the
 * thread that constructs it, which must have a Looper. The scratched flag on the view makes the
 * result show only once.
 */
package com.talritia.ggg.view;

import android.os.Handler;
import android.os.Message;

import com.talritia.game.activity.LotteryActivity;

/**
 * Counts the finger's moves on the scratch card (message 1, the count as obj); once enough is
 * scratched it marks the card and lets the lottery screen show the result.
 */
public final class ScratchHandler extends Handler {
	/** moves after which the card counts as scratched */
	public static final int MOVES_TO_REVEAL = 30;

	private final LotteryScratchView view;

	public ScratchHandler(LotteryScratchView view) {
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		// obj must be an Integer: 29 does nothing, 30 reveals the card, and later messages are
		// ignored once scratched is set. The view's context has to be a LotteryActivity.
		if (msg.what == 1 && !view.scratched && (Integer) msg.obj >= MOVES_TO_REVEAL) {
			view.scratched = true;
			((LotteryActivity) view.getContext()).showResult();
		}
	}
}
