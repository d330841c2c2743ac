/*
 * Runs one scratch-card round per pick. onCreate binds four ticket slots. A click on a slot
 * records its screen position and size, draws the prizes and hands off to LotteryHandler with
 * message 1. When scratching is done, showResult sends message 3 or 4. Retry restores the four
 * tickets for another pick, and back opens MainActivity. Fields are package-visible so that the
 * handler and listeners in this package can read and write the round's state.
 */
package com.talritia.game.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritia.ggg.R;
import com.talritia.ggg.common.AppContext;
import com.talritia.ggg.view.LotteryScratchView;

import java.util.Random;

/**
 * The scratch-card lottery (ground 0): pick one of four tickets, scratch it, see the prize and
 * what the other tickets held. The prize is drawn here from PRIZES; a blank ticket gives a fail
 * reason instead. LotteryHandler runs the animations; ShrinkEndListener pays out.
 */
public class LotteryActivity extends BaseActivity implements View.OnClickListener {
	/** the prizes a ticket can hold; 0 is a blank */
	static final int[] PRIZES = { 0, 500, 1000, 2000, 5000, 10000, 20000 };
	/**
	 * Per ticket index, width and height, and on-screen x and y; they are static, so every
	 * instance of the screen shares them.
	 */
	static int[][] sizes = new int[4][2];
	static int[][] positions = new int[4][2];
	static Random random = new Random();

	LotteryHandler handler;
	final String tag = getClass().getSimpleName();
	ImageView[] ticketButtons = new ImageView[4];
	ImageView[] ticketIcons = new ImageView[4];
	TextView[] amountTexts = new TextView[4];
	View[] ticketLayouts = new View[4];
	View backButton, retryButton, prizeLayout, scratchLayout;
	ImageView topImage, scratchCover, infoImage, extraImage;
	TextView infoText;
	LotteryScratchView scratchView;
	int[] location = new int[2];
	int selectedIndex, prizeQuadrant, prize, coinReward;
	int[] otherPrizes = new int[3];
	Bitmap bitmap;
	String failReason;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lottery);
		AppContext.currentActivity = this;
		handler = new LotteryHandler(this);
		backButton = findViewById(R.id.lottery_back);
		retryButton = findViewById(R.id.lottery_retry);
		topImage = (ImageView) findViewById(R.id.lottery_top);
		scratchLayout = findViewById(R.id.lottery_scratch_layout);
		prizeLayout = findViewById(R.id.lottery_prize_layout);
		infoImage = (ImageView) findViewById(R.id.lottery_info_image);
		infoText = (TextView) findViewById(R.id.lottery_info_text);
		scratchView = (LotteryScratchView) findViewById(R.id.lottery_scratch_view);
		scratchCover = (ImageView) findViewById(R.id.lottery_cover);
		extraImage = (ImageView) findViewById(R.id.lottery_extra);
		// The layout must hold at least four ticket children, each with the four ids looked up
		// below.
		ViewGroup tickets = (ViewGroup) findViewById(R.id.lottery_tickets);
		for (int i = 0; i < 4; i++) {
			View ticket = tickets.getChildAt(i);
			ticketButtons[i] = (ImageView) ticket.findViewById(R.id.ticket_button);
			ticketIcons[i] = (ImageView) ticket.findViewById(R.id.ticket_icon);
			amountTexts[i] = (TextView) ticket.findViewById(R.id.ticket_amount);
			ticketLayouts[i] = ticket.findViewById(R.id.ticket_layout);
			ticketButtons[i].setOnClickListener(this);
		}
		backButton.setOnClickListener(this);
		retryButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			startActivity(new Intent(this, MainActivity.class));
			return;
		}
		if (v == retryButton) {
			// Retry hides itself and the scratch area and turns every ticket back face down and
			// clickable; the next prize is drawn only when a ticket is picked.
			retryButton.setVisibility(View.GONE);
			scratchLayout.setVisibility(View.INVISIBLE);
			for (int i = 0; i < 4; i++) {
				ticketButtons[i].setImageResource(R.drawable.lottery_ticket);
				ticketLayouts[i].setVisibility(View.INVISIBLE);
				ticketButtons[i].setClickable(true);
			}
			scratchCover.setImageResource(R.drawable.lottery_ticket);
			return;
		}
		// Only one button can match, so a click makes at most one pick.
		for (int i = 0; i < 4; i++) {
			if (v == ticketButtons[i]) {
				pick(i);
			}
		}
	}

	/** Draws the picked ticket's prize and the other three, and flies the ticket up. */
	final void pick(int index) {
		selectedIndex = index;
		ImageView ticket = ticketButtons[index];
		// The slot's screen coordinates go into its positions row, and its width and height into
		// its sizes row.
		ticket.getLocationOnScreen(positions[index]);
		sizes[index][0] = ticket.getWidth();
		sizes[index][1] = ticket.getHeight();
		// The cover is sized to the picked ticket.
		scratchCover.setLayoutParams(new RelativeLayout.LayoutParams(sizes[index][0], sizes[index][1]));
		// Uniform over the seven entries, so a blank comes up one time in seven; nextInt(7)
		// returning 3 gives 2000.
		prize = PRIZES[random.nextInt(PRIZES.length)];
		coinReward = prize;
		// A non-null failReason marks a blank, and showResult later sends message 3 because of it.
		failReason = prize == 0 ? "No prize on this ticket, better luck next time!" : null;
		for (int i = 0; i < otherPrizes.length; i++) {
			// Drawn independently, so they can repeat each other or the picked prize.
			otherPrizes[i] = PRIZES[random.nextInt(PRIZES.length)];
		}
		handler.sendEmptyMessage(1);
	}

	/** The card is scratched (ScratchHandler): show the fail reason or go straight to the result. */
	public final void showResult() {
		// Message 3 for a blank, message 4 for a win.
		handler.sendEmptyMessage(failReason != null ? 3 : 4);
	}

	/** Puts a view of the full-screen layout at (x, y). */
	static void layoutAt(View view, int x, int y) {
		// Copies the current params so width and height stay and only the margins change; for
		// example, layoutAt(v, 40, 120) places v 40 px from the left and 120 px from the top.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view.getLayoutParams());
		params.leftMargin = x;
		params.topMargin = y;
		view.setLayoutParams(params);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Opens MainActivity, and the key still goes on to the default handling.
			startActivity(new Intent(this, MainActivity.class));
		}
		return super.onKeyDown(keyCode, event);
	}
}
