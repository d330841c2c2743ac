/*
 * Lists the match rooms, those with room ids 100 to 199, that are open now or coming up, built
 * once in the constructor from AppData's tables. Each match room keeps comma-separated start times
 * in getHint and end times in getImageUrl, paired by position, and each pair can add one line to
 * the open or the upcoming text. onClick either closes the dialog or sends a tip: inside
 * Game3Activity through its game handler, otherwise as a SENDTIP request to the SmartFox server,
 * and then dismisses.
 */
package com.talritia.teenpatti.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritia.ggg.GGGApplication;
import com.talritia.ggg.common.SoundManager;
import com.talritia.ggg.data.AppData;
import com.talritia.ggg.data.TableConfig;
import com.talritia.ggg.payment.AppUtils;
import com.talritia.ggg.payment.GameRequestSender;
import com.talritia.teenpatti.R;
import com.talritia.teenpatti.activity.Game3Activity;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.umeng.analytics.game.UMGameAgent;

import java.util.ArrayList;
import java.util.List;

import sfs2x.client.requests.ExtensionRequest;

public final class MatchesDialog extends Dialog implements View.OnClickListener {
	private final AppData data;
	private final TextView openText;
	private final TextView upcomingText;
	private final TextView descriptionText;
	private final ImageView closeButton;
	private final Button tipButton;
	private final List<String> openMatches;
	private final List<String> upcomingMatches;
	private final Context context;

	public MatchesDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// The content is set in the constructor so that the findViewById calls below can run at
		// once.
		this.setContentView(R.layout.game3matches);
		this.context = context;
		data = AppData.getInstance();
		setCanceledOnTouchOutside(true);

		openMatches = new ArrayList<String>();
		upcomingMatches = new ArrayList<String>();

		openText = (TextView) findViewById(R.id.activeMatchesText);
		upcomingText = (TextView) findViewById(R.id.InactiveMatchesText);
		descriptionText = (TextView) findViewById(R.id.matchesDescription);

		closeButton = (ImageView) findViewById(R.id.matchesCloseButton);
		closeButton.setOnClickListener(this);

		tipButton = (Button) findViewById(R.id.tipButton);
		tipButton.setOnClickListener(this);

		// Only room ids from 100 up to 199 count as matches.
		for (int i = 0; i < data.getTables().size(); i++) {
			if (data.getTables().get(i).getRoomId() >= 100
					&& data.getTables().get(i).getRoomId() < 200) {
				final String start = data.getTables().get(i).getHint();
				final String end = data.getTables().get(i).getImageUrl();

				// Rooms with a null or empty start list are skipped.
				if (start != null && start.length() > 0) {
					final String[] starts = start.split(",");
					final String[] ends = end.split(",");

					// If a start string fails to parse, or the end list is shorter than the start
					// list, the exception is caught and only that pair is skipped.
					for (int j = 0; j < starts.length; j++) {
						try {
							final long starttime = AppUtils
									.parseTimeOfDay(starts[j]);
							final long endtime = AppUtils.parseTimeOfDay(ends[j]);

							// Both values are milliseconds from now: a negative untilStart means
							// the match has started, and a positive untilEnd means it has not yet
							// ended.
							final long untilStart = starttime - System.currentTimeMillis();
							final long untilEnd = endtime - System.currentTimeMillis();

							// Open matches are capped at three and never include the table the
							// player is at; the name shown comes from getIconUrl.
							if (untilStart < 0
									&& untilEnd > 0
									&& openMatches.size() < 3
									&& data.getTables().get(i)
											.getRoomId() != data
											.getCurrentTable().getRoomId()) {
								final String match = "Match: "
										+ data.getTables().get(i).getIconUrl()
										+ "(Opening)";

								openMatches.add(match);
							} else if (untilStart > 0
									&& untilEnd > 0
									&& upcomingMatches.size() < 6
									&& data.getTables().get(i)
											.getRoomId() != data
											.getCurrentTable().getRoomId()) {
								// Upcoming matches are capped at six.
								long delta = untilStart / 1000;

								String time;
								// Example: untilStart 5,400,000 ms gives delta 5400 s and "1 hours
								// 30 minutes"; 1800 s gives "30 minutes", and exactly 3600 s falls
								// to the else branch as "60 minutes".
								if (delta > 3600) {
									time = String.valueOf(delta / 3600)
											+ " hours "
											+ String.valueOf((delta % 3600) / 60)
											+ " minutes";
								} else {
									time = String.valueOf(delta / 60)
											+ " minutes";
								}

								final String match = "Match: "
										+ data.getTables().get(i).getIconUrl()
										+ "(start in " + time + ")";
								upcomingMatches.add(match);
							}
						} catch (final Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		if (openMatches.size() > 0) {
			String allMatches = "";
			// split starts empty, so the first line has no leading break, and two matches join as
			// "A\r\nB".
			String split = "";
			for (int i = 0; i < openMatches.size(); i++) {
				allMatches += split + openMatches.get(i);
				split = "\r\n";
			}

			openText.setText(allMatches);
		}

		if (upcomingMatches.size() > 0) {
			String allMatches = "";
			String split = "";
			for (int i = 0; i < upcomingMatches.size(); i++) {
				allMatches += split + upcomingMatches.get(i);
				split = "\r\n";
			}

			upcomingText.setText(allMatches);
		}

		// The description shows only when the current table is itself a match room with a
		// non-empty title.
		if (data.getCurrentTable().getRoomId() >= 100
				&& data.getCurrentTable().getRoomId() < 200
				&& data.getCurrentTable().getTitle() != null
				&& data.getCurrentTable().getTitle().length() > 0) {
			descriptionText.setText(data.getCurrentTable().getTitle());
		}

		// With nothing to list, the placeholder depends on whether the player is already in a
		// match room.
		if (openMatches.size() == 0 && upcomingMatches.size() == 0) {
			if (AppData.getInstance().getCurrentTable().getRoomId() >= 100
					&& AppData.getInstance().getCurrentTable().getRoomId() < 200) {
				openText.setText("No Other Matches.");
			} else {
				openText.setText("No Match.");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tipButton:
			if (context instanceof Game3Activity) {
				if (Game3Activity.getInstance() != null
						&& Game3Activity.getInstance().gameHandler != null)
					Game3Activity.getInstance().gameHandler.scheduleMessage(
							34, 1, 0, 0, 300);
			} else {
				SoundManager.getInstance().play(R.raw.button_click);
				GameRequestSender.getInstance();
				// The tip amount is the current table's entry fee, sent with count 1.
				int tipAmount = data.getCurrentTable()
						.getEntryFee();
				ISFSObject params = new SFSObject();
				params.putInt("tipamount", tipAmount);
				params.putInt("count", 1);
				GGGApplication.sfsClient.send(new ExtensionRequest("SENDTIP", params, (byte) 0));
				TableConfig currentTable = AppData.getInstance()
						.getCurrentTable();
				// Records an analytics purchase named after the table description plus "_TIPS",
				// with quantity 1 at the tip amount.
				UMGameAgent.buy(currentTable.getDescription() + "_TIPS", 1,
						tipAmount);
			}
			// The dialog closes after a tip in either branch.
			dismiss();
			break;
		case R.id.matchesCloseButton:
			dismiss();
			break;
		}
	}
}
