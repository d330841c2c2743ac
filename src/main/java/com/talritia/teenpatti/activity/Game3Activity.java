/*
 * Runs an offline teen patti table: onCreate installs a fixed local TableConfig, binds the
 * per-seat views, and initGame deals every seat from locally chosen card ids before posting the
 * first table message. The local player's taps build maps shaped like SmartFox extension responses
 * and schedule them on gameHandler, while dispatch() turns such responses into seat coin, ante and
 * pot updates. Both paths end in numbered messages posted with delays to timerHandler, which
 * sequence the visible steps. State is shared through the AppData seats list, the ChipSet ante and
 * current seat, and the potAmount field. bindViews must run before initGame, screen positions are
 * only cached once onWindowFocusChanged runs, and onDestroy nulls both handlers so later posts are
 * dropped.
 */
package com.talritia.teenpatti.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritia.ggg.GGGApplication;
import com.talritia.ggg.R;
import com.talritia.game.activity.BaseActivity;
import com.talritia.game.activity.MainActivity;
import com.talritia.ggg.common.AppContext;
import com.talritia.ggg.common.DialogUtils;
import com.talritia.ggg.common.SoundManager;
import com.talritia.ggg.ui.ToastUtil;
import com.talritia.ggg.data.AppData;
import com.talritia.ggg.data.TableConfig;
import com.talritia.ggg.payment.AppUtils;
import com.talritia.ggg.payment.Config;
import com.talritia.ggg.payment.Logger;
import com.talritia.ggg.view.AutoScrollTextView;
import com.talritia.ggg.view.ChipView;
import com.talritia.ggg.view.SquareProgressView;
import com.talritia.teenpatti.graphics.CardImageCache;
import com.talritia.teenpatti.graphics.ChipSet;
import com.talritia.teenpatti.graphics.ScreenLayout;
import com.talritia.teenpatti.dialog.EmoticonDialog;
import com.talritia.teenpatti.dialog.FriendsDialog;
import com.talritia.teenpatti.dialog.ItemPickerDialog;
import com.talritia.teenpatti.dialog.MatchesDialog;
import com.talritia.teenpatti.dialog.ProfileDialog;
import com.talritia.teenpatti.dialog.RulesDialog;
import com.talritia.teenpatti.dialog.TableRulesDialog;
import com.talritia.teenpatti.deal.CardDealer;
import com.talritia.teenpatti.deal.GameConstants;
import com.talritia.teenpatti.deal.GameStateParser;
import com.talritia.teenpatti.hand.Card;
import com.talritia.teenpatti.hand.CardValueTable;
import com.talritia.teenpatti.hand.Table;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;
import java.util.List;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;

/**
 * Offline teen patti table screen. Seat indices 0 to 4 index every per-player view array, and seat
 * 0 is the local player. Game events arrive either through dispatch() or as synthetic maps posted to
 * gameHandler, and UI steps are sequenced as delayed messages on timerHandler.
 */
public class Game3Activity extends BaseActivity implements
		View.OnClickListener, Animation.AnimationListener, IEventListener {
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance() returns null before the screen is
	 * created and after it is destroyed.
	 */
	public static Game3Activity instance = null;
	
	/**
	 * Starting value that startRoundTimer copies into timerValue; it is static, so changing it
	 * affects every instance.
	 */
	public static int defaultTimer = 10;
	ImageView[] sideShowImages1;
	ImageView[] betChipViewsC;
	ImageView[] potChipImages;
	ImageView[] betChipViewsA;
	ImageView[] betChipViewsB;
	private ImageView[] playerTurnIcons;
	private ImageView[] playerActionIcons;
	ImageView[] playerSeatIcons;

	private ImageView[] playerDealerIcons;
	ImageView[][] tableCardViews;
	
	/**
	 * Indexed [seat][card][0 = x, 1 = y]; filled with on-screen coordinates by
	 * onWindowFocusChanged and all zero until that first runs.
	 */
	int[][][] cardScreenLocations;
	int[][] avatarLocations;
	int[][] seatLocations;
	/**
	 * The three chipLocations arrays hold [chip][x or y] for betChipViewsA to C, captured in
	 * onWindowFocusChanged alongside the avatar and seat positions.
	 */
	int[][] chipLocationsA;
	int[][] chipLocationsB;
	int[][] chipLocationsC;
	int[] textLocation;
	private Vibrator vibrator;
	SquareProgressView[] turnProgressViews;
	private Button[] friendButtons;

	/**
	 * Reset to 10 by startTurnTimer before message 12 is posted; timerValue below is the matching
	 * counter reset by startRoundTimer before message 16.
	 */
	public int turnTimer = 10;
	public int timerValue;
	/**
	 * Zero-padded labels for 0 to 10, so an index must stay in that range; for example
	 * timeLabels[7] is "07".
	 */
	public String[] timeLabels = { "00", "01", "02", "03", "04", "05", "06",
			"07", "08", "09", "10", };
	Button showButton;
	private Button doubleButton;
	private Button chaalButton;
	private Button sideShowButton;
	private Button showdownButton;
	private Button packButton;
	LinearLayout actionPanel;
	LinearLayout sideShowPanel;

	LinearLayout slidePanel;
	private ImageView menuIcon;
	private ImageView rulesIcon;
	private ImageView settingsIcon;
	private ImageView sideShowIcon;
	private ImageView exitIcon;
	LinearLayout menuPanel;
	Game3ViewHandler timerHandler;

	private ImageView tipIcon;
	private ImageView giftIcon;

	private ImageView[] playerAvatars;
	private ImageView infoIcon;

	private TextView[] playerCoinLabels;
	private TextView[] playerNameLabels;
	private TextView[] playerStatusLabels;

	ImageView[] cardImagesA;
	ImageView[] cardImagesB;
	TextView potLabel;
	ImageView tableBackground;

	public Game3MessageHandler gameHandler;
	public RulesDialog quitDialog;
	
	ImageView resultImageA;
	ImageView resultImageB;
	/**
	 * While true, the menu-icon cases in onClick return early; onAnimationEnd clears it for phases
	 * 1 and 2.
	 */
	boolean animating;
	/**
	 * Selects what onAnimationStart and onAnimationEnd do: phase 1 posts message 23 on start,
	 * phase 2 hides sideShowPanel on end.
	 */
	int animationPhase;

	public ChipSet gameState;
	ScreenLayout gameConfig;

	TextView roundLabel;

	private final String logTag = getClass().getSimpleName();

	/**
	 * Decides whether the back key and the exit case in onClick open the confirm dialog (true) or
	 * only show the exit_motion toast (false).
	 */
	Boolean exitOnBack = true;
	private int iconWidth;
	private int iconHeight;

	private int[] iconLocation;

	/**
	 * centerX is the horizontal middle of infoIcon and centerY its bottom edge, both in screen
	 * pixels, computed in onWindowFocusChanged to place tableLogo.
	 */
	int centerX;
	int centerY;
	ImageView waitingImage;
	ImageView tableLogo;
	RelativeLayout betLayout;
	AutoScrollTextView scrollText;
	private SoundManager soundPlayer;

	int pendingCount = 0;
	boolean fromSplash = false;

	/**
	 * Running pot for the local table: initGame resets it to 0 and then sets it to 10, and each
	 * chaal, blind or double tap adds its stake before the total is sent as "potamount".
	 */
	int potAmount = 0;

	/**
	 * Time of the last accepted click only; rejected clicks do not move it, so the 1000 ms window
	 * is measured from the last click that went through.
	 */
	public long lastClickTime;
	/**
	 * Used as the table entry fee; resetBetState doubles it, so every offline game starts with an
	 * ante of 4.
	 */
	private final int betFactor = 2;
	private final int startingCoins = 10000000;
	private final int potLimit = 20480;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		gameData = AppData.getInstance();
		// The display size in pixels drives the scale factors stored on AppData below.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		AppContext.currentActivity = this;
		if (gameData.seats == null) {
			gameData.init();
		}
		// Width is measured against 960 and height against 540; a 2400 x 1080 display gives 2.5
		// and 2.0.
		float scaleHeightFactor = dm.widthPixels / 960f;
		float scaleWidthFactor = dm.heightPixels / 540f;
		gameData.scaleY = scaleHeightFactor;
		gameData.zoom = scaleWidthFactor;
		// The smaller of the two factors is kept, so for 2400 x 1080 scaleFactor is 2.0 and scaled
		// content fits both dimensions.
		gameData.scaleFactor = ((scaleHeightFactor > scaleWidthFactor) ? scaleWidthFactor
				: scaleHeightFactor);
		// These singletons must be fetched before bindViews, which reads imageCache.cardBack and
		// imageCache.stack.
		gameState = ChipSet.getInstance();
		imageCache = CardImageCache.getInstance();
		gameConfig = ScreenLayout.getInstance();
		soundPlayer = SoundManager.getInstance();

		soundPlayer.backgroundMusic = R.raw.table_bg;

		timerHandler = new Game3ViewHandler(this);
		gameHandler = new Game3MessageHandler(this);
		this.quitDialog = new RulesDialog(this);
		// A fixed offline table; it must be set on AppData before initGame, because resetBetState
		// reads its entry fee and onRoundChanged reads its min and max bet.
		TableConfig table = new TableConfig();
		table.setRoomId(20);
		table.setTimeLimit(7);
		table.setIconUrl("Offline");
		table.unlock();
		table.setEntryFee(betFactor);
		table.setMaxBet(4096);
		table.setTurnTime(2048);
		table.setMinBet(3);
		table.setLevel(potLimit);
		Logger.debug(logTag, "Teen Patti Offline. ");
		gameData.setCurrentTable(table);
		// The layout has to be inflated before bindViews, since every findViewById there needs it.
		setContentView(R.layout.game_board3);
		bindViews();
		fromSplash = getIntent().getBooleanExtra("fromSplash", false);
		// Looked up by the service name string; used by onRoundChanged to vibrate when it is the
		// local player's turn.
		this.vibrator = ((Vibrator) getSystemService("vibrator"));
		// Called last because it touches the bound views, the current table and both handlers.
		initGame();
	}

	public final void initGame() {
		// A player count of 1 is what dispatch() passes to getDistanceCode; together with the
		// local moves sent as pid 1, a raw pid equal to this count means the local player.
		this.gameData.setPlayerCount(1);
		// The returned value becomes the deal seat in ChipSet.
		final int initRandomPlayers = AppUtils.initRandomPlayers(this);
		this.gameState.setDealSeat(initRandomPlayers);
		this.potAmount = 0;
		// Clears roundActive, resets the ante to entry fee times 2, and cancels pending timer
		// messages 12 and 16 before anything new is shown.
		resetBetState();
		// First pass writes the status text for every seat that is both occupied and active.
		for (int i = 0; i < this.gameData.seats.size(); i++) {
			if (isPlayerActive(i)) {
				setPlayerStatus(i, gameData.seats.get(i).getVolume());
			}
		}
		// Second pass chooses per seat: active seats show their own getVolume() status, occupied
		// but inactive seats get status 5, empty seats get status 6 and a friend button that
		// depends on seat 0's model.
		for (int i = 0; i < this.gameData.seats.size(); i++) {
			if (gameData.seats.get(i) != null && gameData.seats.get(i).getMusicOn()) {
				updatePlayerView(i, gameData.seats.get(i).getVolume());
			} else if (gameData.seats.get(i) != null
					&& !gameData.seats.get(i).getMusicOn()) {
				updatePlayerView(i, 5);
			} else if (gameData.seats.get(i) == null) {
				setPlayerStatus(i, 6);
				// Reads seat 0 even while handling another seat, so seat 0 must be occupied
				// whenever any other seat is empty.
				if (gameData.seats.get(0).getModel().equals("facebook")) {
					this.friendButtons[i].setVisibility(View.VISIBLE);
				} else {
					this.friendButtons[i].setVisibility(View.GONE);
				}
			}
			if (this.gameData.seats.get(i) != null) {
				this.gameData.seats.get(i).getLoginType();
			}
			// Card views follow isPlayerActive here, but the deal loop below calls
			// updateCardViews, which hides them again for every occupied seat.
			if (isPlayerActive(i)) {
				for (int j = 0; j < 3; j++) {
					this.tableCardViews[i][j].setVisibility(View.VISIBLE);
				}
			} else {
				for (int j2 = 0; j2 < 3; j2++) {
					this.tableCardViews[i][j2].setVisibility(View.INVISIBLE);
				}
			}
		}
		// Dealing only happens while the returned count is at most GameConstants.defaultChips;
		// above it, initGame returns without dealing or posting message 6.
		final int dailyUsed = AppUtils.incrementDailyUsed(this, this.fromSplash);
		if (dailyUsed <= GameConstants.defaultChips) {
			CardDealer.deal();
			Table.getInstance();
			Table.createPlayers();
			// Each of seats 0 to 4 is dereferenced here, so all five must be occupied at this
			// point.
			for (int i = 0; i < 5; i++) {
				final int[] array = this.gameData.seats.get(i).getScreenSize();
				final List<Card> cards = Table.players[i].cards;
				// The seat's previous hand is discarded and rebuilt from the ids in its
				// getScreenSize() array.
				cards.clear();
				for (int k = 0; k < array.length; k++) {
					int n = array[k];
					// An empty slot gets a random card id from 1 to 52
					if (n == 0) {
						// For example, a draw of 1023 gives 1023 % 52 = 35, so the card id is 36.
						n = (int) (Math.random() * 1024.0) % 52 + 1;
						// Written back into the seat's array so later face-up drawing, which
						// indexes imageCache.cards with the same array, shows this card.
						array[k] = n;
					}
					final Card card = new Card();
					card.setSuit(n);
					// Ids start at 1, so the rank table is read at n - 1; an id outside 1 to 52
					// would index past the table.
					card.setRank(CardValueTable.values[n - 1]);
					cards.add(card);
				}
				// Marks every dealt seat active, so isPlayerActive is true for all five after the
				// deal.
				this.gameData.seats.get(i).setMusicOn(true);
				// Resets the seat's three card views to card backs and hides them, and for seat 0
				// also hides showButton.
				updateCardViews(i);
			}
			this.potAmount = 10;
			// Posts message 6 with arg1 5 and the pot of 10 as arg2, 100 ms after dealing.
			sendGameMessage(6, null, 5, this.potAmount, 100);
			// Paired with finishLevel in onDestroy, both keyed by the table's icon URL string set
			// in onCreate.
			UMGameAgent.startLevel(AppData.getInstance().getCurrentTable()
					.getIconUrl());
			return;
		}
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		// Re-deals on the existing views; neither super.onNewIntent nor setIntent is called, so
		// fromSplash keeps the value read in onCreate.
		initGame();
	}

	private void resetBetState() {
		// A new hand starts with roundActive false.
		this.roundActive = false;
		// With the offline entry fee of 2 this gives an ante of 4.
		this.gameState.setAnte(this.gameData.getCurrentTable().getEntryFee() * 2);
		// -1 marks that no seat has raised yet.
		this.gameState.setLastRaiseSeat(-1);
		if (this.timerHandler != null) {
			// The null check matters after onDestroy, which sets timerHandler to null.
			this.timerHandler.removeMessages(12);
			this.timerHandler.removeMessages(16);
		}
	}

	public static Game3Activity getInstance() {
		return instance;
	}

	private void bindViews() {
		this.showButton = ((Button) findViewById(R.id.showButton));
		this.doubleButton = ((Button) findViewById(R.id.menuButton2));
		this.chaalButton = ((Button) findViewById(R.id.menuButton3));
		this.sideShowButton = ((Button) findViewById(R.id.sideShowButton));
		this.showdownButton = ((Button) findViewById(R.id.showdownButton));
		this.packButton = ((Button) findViewById(R.id.menuButton1));
		this.showButton.setOnClickListener(this);
		this.doubleButton.setOnClickListener(this);
		this.chaalButton.setOnClickListener(this);
		this.sideShowButton.setOnClickListener(this);
		this.showdownButton.setOnClickListener(this);
		this.packButton.setOnClickListener(this);
		this.menuIcon = ((ImageView) findViewById(R.id.menu_icon));
		this.rulesIcon = ((ImageView) findViewById(R.id.rules_icon));
		this.settingsIcon = ((ImageView) findViewById(R.id.settings_icon));
		this.sideShowIcon = ((ImageView) findViewById(R.id.sideshow_icon));
		this.exitIcon = ((ImageView) findViewById(R.id.quit_icon));
		this.sideShowPanel = ((LinearLayout) findViewById(R.id.side_show_panel));
		this.slidePanel = ((LinearLayout) findViewById(R.id.actionPanel2));
		this.menuPanel = ((LinearLayout) findViewById(R.id.menular_panel));
		this.menuIcon.setOnClickListener(this);
		this.rulesIcon.setOnClickListener(this);
		this.settingsIcon.setOnClickListener(this);
		this.sideShowIcon.setOnClickListener(this);
		this.exitIcon.setOnClickListener(this);
		// Layout ids ending 0, 6, 7, 3, 2 map to seat indices 0 to 4 in that order, and every
		// per-seat array below follows the same mapping.
		this.playerDealerIcons = new ImageView[5];
		this.playerDealerIcons[0] = ((ImageView) findViewById(R.id.dealerIcon0));
		this.playerDealerIcons[1] = ((ImageView) findViewById(R.id.dealerIcon6));
		this.playerDealerIcons[2] = ((ImageView) findViewById(R.id.dealerIcon7));
		this.playerDealerIcons[3] = ((ImageView) findViewById(R.id.dealerIcon3));
		this.playerDealerIcons[4] = ((ImageView) findViewById(R.id.dealerIcon2));
		this.playerTurnIcons = new ImageView[5];
		this.playerTurnIcons[0] = ((ImageView) findViewById(R.id.dealerIcon01));
		this.playerTurnIcons[1] = ((ImageView) findViewById(R.id.dealerIcon61));
		this.playerTurnIcons[2] = ((ImageView) findViewById(R.id.dealerIcon71));
		this.playerTurnIcons[3] = ((ImageView) findViewById(R.id.dealerIcon31));
		this.playerTurnIcons[4] = ((ImageView) findViewById(R.id.dealerIcon21));
		this.playerStatusLabels = new TextView[5];
		this.playerStatusLabels[0] = ((TextView) findViewById(R.id.playerStatus0));
		this.playerStatusLabels[1] = ((TextView) findViewById(R.id.playerStatus6));
		this.playerStatusLabels[2] = ((TextView) findViewById(R.id.playerStatus7));
		this.playerStatusLabels[3] = ((TextView) findViewById(R.id.playerStatus3));
		this.playerStatusLabels[4] = ((TextView) findViewById(R.id.playerStatus2));
		this.playerNameLabels = new TextView[5];
		this.playerNameLabels[0] = ((TextView) findViewById(R.id.playerLabel0));
		this.playerNameLabels[1] = ((TextView) findViewById(R.id.playerLabel6));
		this.playerNameLabels[2] = ((TextView) findViewById(R.id.playerLabel7));
		this.playerNameLabels[3] = ((TextView) findViewById(R.id.playerLabel3));
		this.playerNameLabels[4] = ((TextView) findViewById(R.id.playerLabel2));
		this.playerCoinLabels = new TextView[5];
		this.playerCoinLabels[0] = ((TextView) findViewById(R.id.playerScore0));
		this.playerCoinLabels[1] = ((TextView) findViewById(R.id.playerScore6));
		this.playerCoinLabels[2] = ((TextView) findViewById(R.id.playerScore7));
		this.playerCoinLabels[3] = ((TextView) findViewById(R.id.playerScore3));
		this.playerCoinLabels[4] = ((TextView) findViewById(R.id.playerScore2));
		this.playerAvatars = new ImageView[5];
		this.playerAvatars[0] = ((ImageView) findViewById(R.id.avatarPlayer_icon0));
		this.playerAvatars[1] = ((ImageView) findViewById(R.id.avatarPlayer_icon6));
		this.playerAvatars[2] = ((ImageView) findViewById(R.id.avatarPlayer_icon7));
		this.playerAvatars[3] = ((ImageView) findViewById(R.id.avatarPlayer_icon3));
		this.playerAvatars[4] = ((ImageView) findViewById(R.id.avatarPlayer_icon2));
		this.cardImagesA = new ImageView[5];
		this.cardImagesA[0] = ((ImageView) findViewById(R.id.side0Card0));
		this.cardImagesA[1] = ((ImageView) findViewById(R.id.side0Card1));
		this.cardImagesA[2] = ((ImageView) findViewById(R.id.side0Card2));
		this.cardImagesA[3] = ((ImageView) findViewById(R.id.side0Card3));
		this.cardImagesA[4] = ((ImageView) findViewById(R.id.side0Card4));
		this.cardImagesB = new ImageView[5];
		this.cardImagesB[0] = ((ImageView) findViewById(R.id.side1Card0));
		this.cardImagesB[1] = ((ImageView) findViewById(R.id.side1Card1));
		this.cardImagesB[2] = ((ImageView) findViewById(R.id.side1Card2));
		this.cardImagesB[3] = ((ImageView) findViewById(R.id.side1Card3));
		this.cardImagesB[4] = ((ImageView) findViewById(R.id.side1Card4));
		// Index 0 is never bound here or in friendButtons, so code touching these arrays must skip
		// seat 0, as updatePlayerView does.
		this.playerActionIcons = new ImageView[5];
		this.playerActionIcons[1] = ((ImageView) findViewById(R.id.p2actionIcon));
		this.playerActionIcons[2] = ((ImageView) findViewById(R.id.p3actionIcon));
		this.playerActionIcons[3] = ((ImageView) findViewById(R.id.p4actionIcon));
		this.playerActionIcons[4] = ((ImageView) findViewById(R.id.p5actionIcon));
		// Seats 1 to 4 get click listeners on their action icon and avatar; onClick maps the
		// clicked id back to a seat through playerIndexForView.
		for (int i = 1; i < 5; i++) {
			this.playerActionIcons[i].setOnClickListener(this);
			this.playerAvatars[i].setOnClickListener(this);
		}
		this.playerSeatIcons = new ImageView[5];
		this.playerSeatIcons[0] = ((ImageView) findViewById(R.id.avartar0));
		this.playerSeatIcons[1] = ((ImageView) findViewById(R.id.avartar6));
		this.playerSeatIcons[2] = ((ImageView) findViewById(R.id.avartar7));
		this.playerSeatIcons[3] = ((ImageView) findViewById(R.id.avartar3));
		this.playerSeatIcons[4] = ((ImageView) findViewById(R.id.avartar2));
		// Allocated 5 x 5 but only columns 0 to 2 are bound; every loop over card views stops at
		// 3.
		this.tableCardViews = new ImageView[5][5];
		this.tableCardViews[0][0] = ((ImageView) findViewById(R.id.card0Picture0));
		this.tableCardViews[0][1] = ((ImageView) findViewById(R.id.card0Picture1));
		this.tableCardViews[0][2] = ((ImageView) findViewById(R.id.card0Picture2));
		this.tableCardViews[1][0] = ((ImageView) findViewById(R.id.card6Picture0));
		this.tableCardViews[1][1] = ((ImageView) findViewById(R.id.card6Picture1));
		this.tableCardViews[1][2] = ((ImageView) findViewById(R.id.card6Picture2));
		this.tableCardViews[2][0] = ((ImageView) findViewById(R.id.card7Picture0));
		this.tableCardViews[2][1] = ((ImageView) findViewById(R.id.card7Picture1));
		this.tableCardViews[2][2] = ((ImageView) findViewById(R.id.card7Picture2));
		this.tableCardViews[3][0] = ((ImageView) findViewById(R.id.card3Picture0));
		this.tableCardViews[3][1] = ((ImageView) findViewById(R.id.card3Picture1));
		this.tableCardViews[3][2] = ((ImageView) findViewById(R.id.card3Picture2));
		this.tableCardViews[4][0] = ((ImageView) findViewById(R.id.card2Picture0));
		this.tableCardViews[4][1] = ((ImageView) findViewById(R.id.card2Picture1));
		this.tableCardViews[4][2] = ((ImageView) findViewById(R.id.card2Picture2));
		this.friendButtons = new Button[5];
		this.friendButtons[1] = ((Button) findViewById(R.id.AddFriendBtn6));
		this.friendButtons[2] = ((Button) findViewById(R.id.AddFriendBtn7));
		this.friendButtons[3] = ((Button) findViewById(R.id.AddFriendBtn3));
		this.friendButtons[4] = ((Button) findViewById(R.id.AddFriendBtn2));
		this.friendButtons[1].setOnClickListener(this);
		this.friendButtons[2].setOnClickListener(this);
		this.friendButtons[3].setOnClickListener(this);
		this.friendButtons[4].setOnClickListener(this);
		this.potChipImages = new ImageView[3];
		this.potChipImages[0] = ((ImageView) findViewById(R.id.potChip0));
		this.potChipImages[1] = ((ImageView) findViewById(R.id.potChip1));
		this.potChipImages[2] = ((ImageView) findViewById(R.id.potChip2));
		this.sideShowImages1 = new ImageView[3];
		this.sideShowImages1[0] = ((ImageView) findViewById(R.id.sideShow1Player0));
		this.sideShowImages1[1] = ((ImageView) findViewById(R.id.sideShow1Player1));
		this.sideShowImages1[2] = ((ImageView) findViewById(R.id.sideShow1Player2));
		this.betChipViewsC = new ImageView[3];
		this.betChipViewsC[0] = ((ImageView) findViewById(R.id.chipview_c1));
		// All nine chip views start with the card-back bitmap, so imageCache must be loaded before
		// this point.
		this.betChipViewsC[0].setImageBitmap(this.imageCache.cardBack);
		this.betChipViewsC[1] = ((ImageView) findViewById(R.id.chipview_c2));
		this.betChipViewsC[1].setImageBitmap(this.imageCache.cardBack);
		this.betChipViewsC[2] = ((ImageView) findViewById(R.id.chipview_c3));
		this.betChipViewsC[2].setImageBitmap(this.imageCache.cardBack);
		this.betChipViewsA = new ImageView[3];
		this.betChipViewsA[0] = ((ImageView) findViewById(R.id.chipview1));
		this.betChipViewsA[1] = ((ImageView) findViewById(R.id.chipview2));
		this.betChipViewsA[2] = ((ImageView) findViewById(R.id.chipview3));
		this.betChipViewsB = new ImageView[3];
		this.betChipViewsB[0] = ((ImageView) findViewById(R.id.chipview_b1));
		this.betChipViewsB[1] = ((ImageView) findViewById(R.id.chipview_b2));
		this.betChipViewsB[2] = ((ImageView) findViewById(R.id.chipview_b3));
		this.potChipView = ((ChipView) findViewById(R.id.potview));
		for (int i = 0; i < 3; i++) {
			this.betChipViewsA[i].setImageBitmap(this.imageCache.cardBack);
			this.betChipViewsB[i].setImageBitmap(this.imageCache.cardBack);
		}
		this.chipLocationsA = new int[3][2];
		this.chipLocationsB = new int[3][2];
		this.chipLocationsC = new int[3][2];
		this.betLayout = ((RelativeLayout) findViewById(R.id.betviewLayout));
		// Runs before the location arrays exist, which works because updateCardViews only sets
		// bitmaps and visibility; it still reads gameData.seats, so onCreate must have initialised
		// it.
		for (int i = 0; i < 5; i++) {
			updateCardViews(i);
		}
		// Allocated here but filled only when onWindowFocusChanged runs.
		this.cardScreenLocations = new int[5][3][2];
		this.avatarLocations = new int[5][2];
		this.seatLocations = new int[5][2];
		this.textLocation = new int[2];
		this.actionPanel = ((LinearLayout) findViewById(R.id.actionPanel));
		this.potLabel = ((TextView) findViewById(R.id.potLabel));
		this.roundLabel = ((TextView) findViewById(R.id.roundLabel));
		this.roundText = ((TextView) findViewById(R.id.roundText));
		this.tipIcon = ((ImageView) findViewById(R.id.menu_icon9));
		this.giftIcon = ((ImageView) findViewById(R.id.menu_icon8));
		this.tipIcon.setOnClickListener(this);
		this.giftIcon.setOnClickListener(this);
		this.infoIcon = ((ImageView) findViewById(R.id.matchInfoIcon));
		this.infoIcon.setOnClickListener(this);
		this.tableBackground = ((ImageView) findViewById(R.id.betView_background));
		this.tableBackground.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.green_rectangle));
		this.resultImageA = ((ImageView) findViewById(R.id.imageview1));
		this.resultImageB = ((ImageView) findViewById(R.id.imageview2));
		this.iconLocation = new int[2];
		this.waitingImage = ((ImageView) findViewById(R.id.poweredImage));
		this.scrollText = ((AutoScrollTextView) findViewById(R.id.topScrollText));
		// Scrolling starts only when text is already queued and the view is not scrolling yet, so
		// rebinding does not restart a running scroll.
		if (this.scrollText.getQueueSize() > 0 && !this.scrollText.scrolling) {
			this.scrollText.prepare(getWindowManager());
			this.scrollText.startScrolling();
		}
		this.tableLogo = ((ImageView) findViewById(R.id.matchInfoIcon2));
		this.tableLogo.setImageBitmap(this.imageCache.stack);
		// Each seat's turn progress view starts at 0 and is started immediately; startTurnTimer
		// and startRoundTimer later choose which one is visible.
		this.turnProgressViews = new SquareProgressView[5];
		this.turnProgressViews[0] = ((SquareProgressView) findViewById(R.id.progress_bar0));
		this.turnProgressViews[0].setProgress(0.0);
		this.turnProgressViews[0].start();
		this.turnProgressViews[1] = ((SquareProgressView) findViewById(R.id.progress_bar6));
		this.turnProgressViews[1].setProgress(0.0);
		this.turnProgressViews[1].start();
		this.turnProgressViews[2] = ((SquareProgressView) findViewById(R.id.progress_bar7));
		this.turnProgressViews[2].setProgress(0.0);
		this.turnProgressViews[2].start();
		this.turnProgressViews[3] = ((SquareProgressView) findViewById(R.id.progress_bar3));
		this.turnProgressViews[3].setProgress(0.0);
		this.turnProgressViews[3].start();
		this.turnProgressViews[4] = ((SquareProgressView) findViewById(R.id.progress_bar2));
		this.turnProgressViews[4].setProgress(0.0);
		this.turnProgressViews[4].start();
		this.messageText = ((TextView) findViewById(R.id.msgTextView));
	}

	@Override
	public void onWindowFocusChanged(final boolean b) {
		// Runs on every focus change, refreshing the cached card, avatar, seat, chip and pot label
		// positions in screen pixels.
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 3; j++) {
				this.tableCardViews[i][j].getLocationOnScreen(this.cardScreenLocations[i][j]);
			}
		}
		for (int i = 0; i < 5; i++) {
			this.playerAvatars[i].getLocationOnScreen(this.avatarLocations[i]);
		}
		for (int i = 0; i < 5; i++) {
			this.playerSeatIcons[i].getLocationOnScreen(this.seatLocations[i]);
		}
		for (int i = 0; i < 3; i++) {
			this.betChipViewsA[i].getLocationOnScreen(this.chipLocationsA[i]);
		}
		for (int i = 0; i < 3; i++) {
			this.betChipViewsB[i].getLocationOnScreen(this.chipLocationsB[i]);
		}
		for (int i = 0; i < 3; i++) {
			this.betChipViewsC[i].getLocationOnScreen(this.chipLocationsC[i]);
		}
		this.potLabel.getLocationOnScreen(this.textLocation);
		// Both specs are size 0 in UNSPECIFIED mode, so measure() yields the icon's natural size
		// even if it has not been laid out.
		final int measureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
		final int measureSpec2 = View.MeasureSpec.makeMeasureSpec(0, 0);
		this.infoIcon.measure(measureSpec, measureSpec2);
		this.iconWidth = this.infoIcon.getMeasuredWidth();
		this.iconHeight = this.infoIcon.getMeasuredHeight();
		this.infoIcon.getLocationOnScreen(this.iconLocation);
		// For an icon at x = 400 and y = 50 that is 60 wide and 40 high, centerX is 430 and
		// centerY is 90.
		this.centerX = this.iconLocation[0] + this.iconWidth / 2;
		this.centerY = this.iconLocation[1] + this.iconHeight;
		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
		// tableLogo's left margin is centerX minus the stack bitmap width plus the small card-back
		// width; with centerX 430, a 100 px stack and a 40 px card back the margin is 370, and its
		// top sits at centerY.
		layoutParams.setMargins(this.centerX - this.imageCache.stack.getWidth() + this.imageCache.cardBackSmall.getWidth(),
				this.centerY, 0, 0);
		this.tableLogo.setLayoutParams(layoutParams);
		super.onWindowFocusChanged(b);
	}

	public final void onRoundChanged(final int n) {
		Logger.error("当前是第" + this.gameState.getRound() + "轮",
				"当前是第" + this.gameState.getRound() + "轮");
		// Mode 0 prepares and shows the action panel for the local player's turn; mode 4 stops the
		// turn timer and hides it; any other value does nothing.
		if (n == 0) {
			// With the offline minimum of 3, the side show can first appear in round 4.
			if (this.gameState.getRound() > this.gameData.getCurrentTable().getMinBet()) {
				int n2 = 0;
				int n3 = 0;
				for (int i = 0; i < 5; i++) {
					if (isPlayerActive(i)) {
						n3++;
					}
					// n3 counts active seats and n2 those among them whose getWifiOnly() is true;
					// the side show shows only when the two counts match.
					if (isPlayerActive(i) && this.gameData.seats.get(i).getWifiOnly()) {
						n2++;
					}
				}
				if (n3 == n2) {
					this.sideShowButton.setVisibility(View.VISIBLE);
				} else {
					this.sideShowButton.setVisibility(View.GONE);
				}
			} else {
				this.sideShowButton.setVisibility(View.GONE);
			}
			// The double button hides once the ante reaches the table's max bet, 4096 offline.
			if (this.gameState.getAnte() >= this.gameData.getCurrentTable()
					.getMaxBet()) {
				this.doubleButton.setVisibility(View.GONE);
			} else {
				this.doubleButton.setVisibility(View.VISIBLE);
			}
			int n2 = 0;
			for (int i = 0; i < 5; i++) {
				if (isPlayerActive(i)) {
					n2++;
				}
			}
			// With exactly two active seats the side show button is swapped for the showdown
			// button, but only when the checks above had made it visible.
			if (n2 == 2 && this.sideShowButton.getVisibility() == View.VISIBLE) {
				this.sideShowButton.setVisibility(View.GONE);
				this.showdownButton.setVisibility(View.VISIBLE);
			} else {
				this.showdownButton.setVisibility(View.GONE);
			}
			this.actionPanel.setVisibility(View.VISIBLE);
			// The "vibrate" preference defaults to true when it has never been set.
			if (GGGApplication.preferences.getBoolean("vibrate", true)) {
				this.vibrator.vibrate(300L);
			}
			return;
		}
		if (n == 4) {
			// Removing message 12 stops the turn timer loop started by startTurnTimer.
			if (this.timerHandler != null) {
				this.timerHandler.removeMessages(12);
			}
			this.actionPanel.setVisibility(View.INVISIBLE);
		}
	}

	public final void updatePlayerView(final int n, final int n2) {
		// Both icons are hidden for an empty seat because each check tests for null first.
		if (gameData.seats.get(n) != null && gameData.seats.get(n).getDealer()) {
			playerDealerIcons[n].setVisibility(View.VISIBLE);
		} else {
			playerDealerIcons[n].setVisibility(View.INVISIBLE);
		}
		if (gameData.seats.get(n) != null && gameData.seats.get(n).getKing()) {
			playerTurnIcons[n].setVisibility(View.VISIBLE);
		} else {
			playerTurnIcons[n].setVisibility(View.INVISIBLE);
		}
		// For an occupied seat, updatePlayerStyle at the end of this method overwrites this status
		// text with the seat's own getVolume() entry.
		setPlayerStatus(n, n2);
		if (gameData.seats.get(n) != null) {
			playerNameLabels[n].setText(gameData.seats.get(n).getNickname());
		} else {
			playerNameLabels[n].setText("");
		}
		// Login type 1 and empty seats use the default picture; other seats index Config.avatarIds
		// with getAvatarIndex(), which must be in range.
		if (gameData.seats.get(n) != null
				&& gameData.seats.get(n).getLoginType() != 1) {
			final int n3 = Config.avatarIds[gameData.seats.get(n).getAvatarIndex()];
			playerAvatars[n].setImageResource(n3);
		} else {
			playerAvatars[n].setImageResource(R.drawable.default_profile);
		}
		// Seat 0 has no action icon or friend button, so both blocks skip it.
		if (gameData.seats.get(n) != null && n != 0) {
			playerActionIcons[n].setVisibility(View.VISIBLE);
		} else if (n != 0) {
			playerActionIcons[n].setVisibility(View.INVISIBLE);
		}
		if (n != 0) {
			// Friend buttons depend only on seat 0's model, even for empty seats.
			if (gameData.seats.get(0).getModel().equals("facebook")) {
				friendButtons[n].setVisibility(View.VISIBLE);
			} else {
				friendButtons[n].setVisibility(View.INVISIBLE);
			}
		}
		if (gameData.seats.get(n) != null) {
			playerSeatIcons[n].setVisibility(View.VISIBLE);
		} else {
			playerSeatIcons[n].setVisibility(View.INVISIBLE);
			// Clearing the drawable keeps an emptied seat from showing the last occupant's image
			// if it becomes visible again.
			playerSeatIcons[n].setImageDrawable(null);
		}
		// Coins and styling come last, so the final status text is the one written by
		// updatePlayerStyle.
		updatePlayerCoins(n);
		updatePlayerStyle(n);
	}

	public final void updateCardViews(final int n) {
		// Empty seats are left untouched.
		if (gameData.seats.get(n) != null) {
			for (int i = 0; i < 3; i++) {
				// Seat 0 uses the full-size card back, other seats the small one.
				if (n == 0) {
					tableCardViews[n][i].setImageBitmap(imageCache.cardBack);
				} else {
					tableCardViews[n][i].setImageBitmap(imageCache.cardBackSmall);
				}
				// Cards are hidden after resetting, so a fresh deal never shows the previous
				// hand's faces.
				tableCardViews[n][i].setVisibility(View.INVISIBLE);
			}
			// Hiding showButton removes the local see-cards option until something makes it
			// visible again.
			if (n == 0) {
				showButton.setVisibility(View.GONE);
			}
			return;
		}
	}

	public final void hideTable() {
		// Only acts when betLayout is visible, so a second call does nothing.
		if (this.betLayout.getVisibility() == View.VISIBLE) {
			this.betLayout.setVisibility(View.INVISIBLE);
			this.resultImageA.setVisibility(View.INVISIBLE);
			this.resultImageB.setVisibility(View.INVISIBLE);
			this.roundText.setVisibility(View.INVISIBLE);
			for (int i = 0; i < 3; i++) {
				this.potChipImages[i].setVisibility(View.GONE);
				this.sideShowImages1[i].setVisibility(View.GONE);
				this.betChipViewsA[i].setVisibility(View.GONE);
				this.betChipViewsB[i].setVisibility(View.GONE);
				// The C chips become INVISIBLE rather than GONE, so they keep their place in the
				// layout.
				this.betChipViewsC[i].setVisibility(View.INVISIBLE);
			}
			return;
		}
	}

	public final void updatePlayerStyle(final int n) {
		// Active seats draw at full opacity, occupied inactive seats at alpha 50 with the inactive
		// text color, and empty seats fall back to full opacity and normal color.
		if (gameData.seats.get(n) != null && gameData.seats.get(n).getMusicOn()) {
			this.playerAvatars[n].setAlpha(255);
			this.playerNameLabels[n].setTextColor(this.getResources().getColor(R.color.player_text_color));
			this.playerStatusLabels[n].setTextColor(this.getResources().getColor(R.color.player_text_color));
		} else if (gameData.seats.get(n) != null && !gameData.seats.get(n).getMusicOn()) {
			this.playerAvatars[n].setAlpha(50);
			this.playerNameLabels[n].setTextColor(this.getResources().getColor(R.color.player_name_inactive));
			this.playerStatusLabels[n].setTextColor(this.getResources().getColor(R.color.player_name_inactive));
		} else if (gameData.seats.get(n) == null) {
			this.playerAvatars[n].setAlpha(255);
			this.playerNameLabels[n].setTextColor(this.getResources().getColor(R.color.player_text_color));
			this.playerStatusLabels[n].setTextColor(this.getResources().getColor(R.color.player_text_color));
		}
		if (gameData.seats.get(n) != null) {
			this.playerNameLabels[n].setText(gameData.seats.get(n).getNickname());
			// getVolume() indexes actionNames directly, so it must be a valid index into that
			// array.
			this.playerStatusLabels[n].setText(GameConstants.actionNames[gameData.seats.get(n).getVolume()]);
		}
	}

	public final void setPlayerStatus(final int n, final int n2) {
		if (gameData.seats.get(n) != null) {
			// n2 must be a valid index into actionNames; an empty seat always shows entry 6.
			this.playerStatusLabels[n].setText(GameConstants.actionNames[n2]);
		} else {
			this.playerStatusLabels[n].setText(GameConstants.actionNames[6]);
		}
	}

	public final void updatePlayerCoins(final int n) {
		if (gameData.seats.get(n) != null) {
			// The seat's getTimestamp() value is shown as its coin count, formatted by
			// AppUtils.formatChips.
			final String coins = AppUtils.formatChips(gameData.seats.get(n).getTimestamp());
			this.playerCoinLabels[n].setText(coins);
		} else {
			this.playerCoinLabels[n].setText("");
		}
	}

	public final void slideOutPanel() {
		// Cancels any pending message 23 first, so it cannot fire while the panel slides.
		if (this.timerHandler != null) {
			this.timerHandler.removeMessages(23);
		}
		// Both offsets use relative-to-self units, so the panel moves from its place to 85% of its
		// own width along x in 500 ms, with no vertical movement.
		final TranslateAnimation animation = new TranslateAnimation(1, 0.0f, 1, 0.85f, 1, 0.0f, 1, 0.0f);
		animation.setDuration(500L);
		// Phase 2 makes onAnimationEnd clear animating and hide sideShowPanel.
		this.animationPhase = 2;
		this.slidePanel.setAnimation(animation);
		this.slidePanel.startAnimation(animation);
		animation.setAnimationListener(this);
	}

	@Override
	public final void dispatch(final BaseEvent baseEvent) {
		// Only extension responses are handled; the "params" entry is read as an ISFSObject and
		// "cmd" selects the branch.
		if (baseEvent.getType().equalsIgnoreCase("extensionResponse")) {
			final HashMap hashMap = (HashMap) baseEvent.getArguments();
			final ISFSObject obj = (SFSObject) hashMap.get("params");
			final String s = (String) hashMap.get("cmd");
			Logger.error("自定义事件", new StringBuilder(String.valueOf(s)).toString());
			if (s.equals("CHAALED")) {
				// When betLayout is showing, message 28 is posted first, 10 ms out, ahead of the
				// pot update below.
				if (betLayout.getVisibility() == View.VISIBLE) {
					this.sendGameMessage(28, null, 0, 0, 10);
				}
				// A raw "pid" is turned into a local seat index with getDistanceCode before the
				// seats list is indexed.
				final int playerIndex = AppUtils.getDistanceCode(obj.getInt("pid"), this.gameData.getPlayerCount());
				this.gameData.seats.get(playerIndex).setTimestamp(obj.getLong("coin"));
				this.gameState.setAnte(obj.getInt("ante"));
				this.gameData.setPendingIndex(obj.getInt("potamount"));
				// Message 6 with arg1 1 carries the new pot total as arg2 and the params object.
				this.sendGameMessage(6, obj, 1, obj.getInt("potamount"), 0);
			}
			if (s.equals("BLINDED")) {
				final int playerIndex2 = AppUtils.getDistanceCode(obj.getInt("pid"), this.gameData.getPlayerCount());
				this.gameData.seats.get(playerIndex2).setTimestamp(obj.getLong("coin"));
				// A blind stake is half the ante, so it is doubled back; a blind tap with ante 4
				// sends 2, and the ante is restored to 4 here.
				this.gameState.setAnte(obj.getInt("ante") * 2);
				this.gameData.setPendingIndex(obj.getInt("potamount"));
				this.sendGameMessage(6, obj, 1, obj.getInt("potamount"), 0);
			}
			if (s.equals("CARDSEEN")) {
				// Unlike the other branches, the raw pid is passed as arg1, not a seat index.
				this.sendGameMessage(4, null, obj.getInt("pid"), 0, 0);
			}
			if (s.equals("PACKED")) {
				final int playerIndex3 = AppUtils.getDistanceCode(obj.getInt("pid"),
						this.gameData.getPlayerCount());
				this.gameData.seats.get(playerIndex3).setTimestamp(obj.getLong("coin"));
				// Message 8 with arg1 3 is delayed 10 ms, after the packed seat's coins are
				// updated.
				this.sendGameMessage(8, obj, 3, 0, 10);
			}
			if (s.equals("GAMERESULT")) {
				AppUtils.trackSituation(this, this.gameData.getCurrentTable().getIconUrl(), true);
				// Resetting here cancels timer messages 12 and 16 before the result message is
				// shown.
				this.resetBetState();
				this.sendGameMessage(6, obj, 2, obj.getInt("potamount"), 0);
			}
			if (s.equals("TIMEOUT")) {
				// applyPack returns -1 when there is nothing to pack; otherwise messages 9 and 11
				// are posted for the returned seat.
				final int n2 = GameStateParser.applyPack(obj);
				if (n2 != -1) {
					this.sendGameMessage(9, null, n2, 0, 10);
					this.sendGameMessage(11, obj, 0, 0, 10);
				}
			}
			if (s.equals("SIDESHOWREQUESTED")) {
				final int n3 = AppUtils.getDistanceCode(obj.getInt("targetpid"),
						this.gameData.getPlayerCount());
				final int n4 = AppUtils.getDistanceCode(obj.getInt("requestpid"),
						this.gameData.getPlayerCount());
				// The target of the request becomes the current seat before the pot update is
				// posted.
				this.gameState.setCurrentSeat(n3);
				this.gameState.setAnte(obj.getInt("ante"));
				this.sendGameMessage(6, obj, 1, obj.getInt("potamount"), 0);
				// If the target is the local seat, message 13 carries the raw requestpid; if
				// neither side is local, message 6 with arg1 6 carries the requester's seat index
				// as arg2.
				if (n3 == 0) {
					this.sendGameMessage(13, null, obj.getInt("requestpid"), 0, 0);
				} else if (n4 != 0) {
					this.sendGameMessage(6, null, 6, n4, 10);
				}
			}
			if (s.equals("SIDESHOWRESULT")) {
				final int n5 = AppUtils.getDistanceCode(obj.getInt("requestpid"),
						this.gameData.getPlayerCount());
				// A refused request directed by the local seat gets a personal text; a refusal
				// between two other seats gets a general one.
				if (!obj.getBool("ifaccept")) {
					if (n5 == 0) {
						this.sendGameMessage(10,
								new StringBuilder(String.valueOf(this.gameData.seats
										.get(AppUtils.getDistanceCode(obj.getInt("targetpid"),
												this.gameData.getPlayerCount())).getNickname()))
										.append(" refused you.").toString(), 0, 0, 10);
					} else if (obj.getInt("requestpid") != this.gameData
							.getPlayerCount() && obj.getInt("targetpid") != this.gameData.getPlayerCount()) {
						// Both raw pids must differ from getPlayerCount(), which with the offline
						// count of 1 excludes the local player.
						final int playerIndex4 = AppUtils.getDistanceCode(obj.getInt("targetpid"),
								this.gameData.getPlayerCount());
						this.sendGameMessage(10, String.valueOf(this.gameData.seats.get(playerIndex4).getNickname()) + " refused a sideshow.", 0, 0, 10);
					}
				} else {
					final int n6 = AppUtils.getDistanceCode(obj.getInt("winnerpid"),
							this.gameData.getPlayerCount());
					// A result between two other seats names the winner; when the local player
					// took part, the text depends only on whether the winner's seat is 0.
					if (obj.getInt("requestpid") != this.gameData.getPlayerCount()
							&& obj.getInt("targetpid") != this.gameData.getPlayerCount()) {
						this.sendGameMessage(10,
								new StringBuilder(String.valueOf(this.gameData.seats.get(n6).getNickname())).append(" win a sideshow.").toString(),
								0, 0, 10);
					} else if (n6 == 0) {
						this.sendGameMessage(10, "You win.", 0, 0, 10);
					} else {
						this.sendGameMessage(10, "You lose.", 0, 0, 10);
					}
				}
				// Every side show result ends with message 6, arg1 7, 10 ms out.
				this.sendGameMessage(6, obj, 7, 0, 10);
			}
			if (s.equals("SENTTIP")) {
				final int playerIndex5 = AppUtils.getDistanceCode(obj.getInt("senderid"),
						this.gameData.getPlayerCount());
				// Tips from a seat that is already empty are ignored.
				if (this.gameData.seats.get(playerIndex5) != null) {
					this.sendGameMessage(18, obj, 0, 0, 10);
				}
			}
			if (s.equals("SENDGIFTRESULT")) {
				this.sendGameMessage(24, obj, 0, 0, 10);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the analytics level opened by startLevel in initGame.
		UMGameAgent.finishLevel(AppData.getInstance().getCurrentTable().getIconUrl());

		// Once these are null, sendGameMessage and every guarded handler call become no-ops, so
		// late callbacks cannot post into a destroyed screen.
		this.timerHandler = null;
		this.gameHandler = null;
		instance = null;
		// The pot view's buffer is released before the card bitmaps.
		this.potChipView.recycleBuffer();
		// Each bitmap slot is recycled at most once and then cleared, and the array itself is
		// dropped afterwards.
		for (int i = 0; i < this.cardBitmaps.length; i++) {
			if (this.cardBitmaps[i] != null && !this.cardBitmaps[i].isRecycled()) {
				this.cardBitmaps[i].recycle();
				this.cardBitmaps[i] = null;
			}
		}
		this.cardBitmaps = null;
		super.onDestroy();
	}

	public final void startTurnTimer() {
		// Cancelling both 12 and 16 first means only one timer loop runs, whichever start method
		// was called last.
		if (this.timerHandler != null) {
			this.timerHandler.removeMessages(12);
			this.timerHandler.removeMessages(16);
		}
		this.turnTimer = 10;
		for (int i = 0; i < 5; i++) {
			// Only the current seat's progress view is shown and reset to 0; an empty current seat
			// leaves all five hidden.
			if (this.gameData.seats.get(i) != null && i == this.gameState.getCurrentSeat()) {
				this.turnProgressViews[i].setVisibility(0);
				this.turnProgressViews[i].setProgress(0.0);
			} else {
				this.turnProgressViews[i].setVisibility(View.INVISIBLE);
			}
		}
		if (this.timerHandler != null) {
			// The first tick comes 50 ms later; startRoundTimer follows the same pattern with
			// message 16 and timerValue.
			this.timerHandler.sendEmptyMessageDelayed(12, 50L);
		}
	}

	public final void startRoundTimer() {
		if (this.timerHandler != null) {
			this.timerHandler.removeMessages(12);
			this.timerHandler.removeMessages(16);
		}
		// Starts from the static defaultTimer instead of the literal 10 used by startTurnTimer.
		this.timerValue = Game3Activity.defaultTimer;
		for (int i = 0; i < 5; i++) {
			if (this.gameData.seats.get(i) != null && i == this.gameState.getCurrentSeat()) {
				this.turnProgressViews[i].setVisibility(0);
				this.turnProgressViews[i].setProgress(0.0);
			} else {
				this.turnProgressViews[i].setVisibility(View.INVISIBLE);
			}
		}
		if (this.timerHandler != null) {
			// Message 16 drives this countdown the way message 12 drives the turn timer.
			this.timerHandler.sendEmptyMessageDelayed(16, 50L);
		}
	}

	/**
	 * Wraps the what, obj, arg1 and arg2 fields into a Message and delivers it to timerHandler
	 * after n milliseconds.
	 */
	public final void sendGameMessage(final int what, final Object obj, final int arg1, final int arg2, final int n) {
		final Message message = new Message();
		message.obj = obj;
		message.what = what;
		message.arg1 = arg1;
		message.arg2 = arg2;
		// After onDestroy the handler is null and the message is dropped.
		if (this.timerHandler != null) {
			this.timerHandler.sendMessageDelayed(message, n);
		}
	}

	@Override
	public boolean onKeyDown(final int n, final KeyEvent keyEvent) {
		boolean b = true;
		// Key code 4 is the back key; it never reaches super, so back does not finish the activity
		// on its own.
		if (n == 4) {
			SoundManager.getInstance().playSound(R.raw.ok);
			// exitOnBack chooses between the confirm dialog and a toast.
			if (this.exitOnBack) {
				this.showExitDialog();
				b = false;
			} else {
				ToastUtil.show(this, getString(R.string.exit_motion));
				b = false;
			}
		} else {
			b = super.onKeyDown(n, keyEvent);
		}
		return b;
	}

	public final void exitGame() {
		
		// Any failure while dismissing the profile dialog is only printed, so exiting continues.
		try {
			if (playerDialog != null) {
				if(playerDialog.isShowing()) {
					playerDialog.dismiss();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		this.roundActive = false;
		// Removing every callback and message on both handlers stops all queued steps from running
		// after the player leaves.
		if (this.timerHandler != null) {
			this.timerHandler.removeCallbacksAndMessages(null);
		}
		if (this.gameHandler != null) {
			this.gameHandler.removeCallbacksAndMessages(null);
		}
		// Emptying all five seats means isPlayerActive is false everywhere; the list itself stays
		// non-null, so onCreate will not call gameData.init() again.
		if (this.gameData != null && this.gameData.seats != null) {
			this.gameData.seats.set(0, null);
			this.gameData.seats.set(1, null);
			this.gameData.seats.set(2, null);
			this.gameData.seats.set(3, null);
			this.gameData.seats.set(4, null);
		}
		if (ChipSet.getInstance() != null) {
			ChipSet.getInstance().setStatus(0);
		}
		// Main screen opens after the table state is cleared.
		this.startActivity(new Intent(this, MainActivity.class));
	}

	public final void updateBetButtons() {
		// When seat 0's getWifiOnly() is true the labels show ante and ante * 2, otherwise ante /
		// 2 and ante; with ante 4 that is 4 and 8, or 2 and 4, the same stakes the chaal and
		// double cases send.
		if (this.gameData.seats.get(0).getWifiOnly()) {
			this.chaalButton.setText("Coin: " + String.valueOf(this.gameState.getAnte()));
			this.doubleButton.setText("Coin: "
					+ String.valueOf(this.gameState.getAnte() * 2));
		} else {
			this.chaalButton.setText("Coin: "
					+ String.valueOf(this.gameState.getAnte() / 2));
			this.doubleButton.setText("Coin: " + String.valueOf(this.gameState.getAnte()));
		}
	}

	@Override
	public void onClick(final View view) {
		final long currentTimeMillis = System.currentTimeMillis();
		// A tap within 1000 ms of the last accepted one is only logged; for example a tap 600 ms
		// after the previous accepted one does nothing.
		if (currentTimeMillis - this.lastClickTime < 1000L) {
			Logger.error("按钮点击事件屏蔽", "间隔时间太短");
		} else {
			this.lastClickTime = currentTimeMillis;
			switch (view.getId()) {
			default: {
				SoundManager.getInstance().playSound(R.raw.launch);
				// The ids in the three groups below are the same ones playerIndexForView maps to
				// seats 1 to 4; the first group opens the item picker for that seat.
				if (view.getId() != 2131099959
						&& view.getId() != 2131099951
						&& view.getId() != 2131099923
						&& view.getId() != 2131099929) {
					if (view.getId() == 2131099961
							|| view.getId() == 2131099945
							|| view.getId() == 2131099915
							|| view.getId() == 2131099931) {
						// With an empty history, a message is posted at once and no dialog opens.
						if (this.gameData.history.size() == 0) {
							this.sendGameMessage(10, "You have no friends.", 0, 0, 0);
							return;
						}
						new FriendsDialog(this).show();
						this.overridePendingTransition(R.anim.page1_in_from_left,
								android.R.anim.fade_out);
						return;
					} else {
						// The profile dialog opens only when the mapped seat is occupied;
						// playerDialog keeps it so exitGame can dismiss it.
						if ((view.getId() == 2131099955
								|| view.getId() == 2131099940
								|| view.getId() == 2131099910 || view
								.getId() == 2131099925)
								&& gameData.seats.get(playerIndexForView(view.getId())) != null) {
							playerDialog = new ProfileDialog(this,
									playerIndexForView(view.getId()));
							playerDialog.show();
							return;
						}
					}
				} else {
					final ItemPickerDialog itemPicker = new ItemPickerDialog(this, playerIndexForView(view.getId()));
					itemPicker.setCanceledOnTouchOutside(true);
					itemPicker.show();
					return;
				}
				break;
			}
			case 2131099906: {
				SoundManager.getInstance().playSound(R.raw.launch);
				// Only acts while seat 0 is still blind. Seeing on your own turn doubles the bet,
				// capped at getMaxBet(). Off turn, it records action 1 instead.
				if (!this.gameData.seats.get(0).getWifiOnly()) {
					if (this.gameState.getCurrentSeat() == 0) {
						if (this.gameState.getAnte() * 2 >= this.gameData.getCurrentTable().getMaxBet()) {
							this.gameState.setAnte(this.gameData.getCurrentTable().getMaxBet());
						} else {
							this.gameState.setAnte(this.gameState.getAnte() * 2);
						}
					} else {
						this.gameData.seats.get(0).setVolume(1);
						this.sendGameMessage(9, null, 0, 0, 10);
					}
					this.gameData.seats.get(0).setWifiOnly(true);
					this.showButton.setVisibility(View.GONE);
					this.updateBetButtons();
					// Faces come from imageCache.cards indexed by the ids stored in the seat's
					// getScreenSize() array during initGame.
					this.tableCardViews[0][0].setImageBitmap(this.imageCache.cards[this.gameData.seats.get(0).getScreenSize()[0]]);
					this.tableCardViews[0][1].setImageBitmap(this.imageCache.cards[this.gameData.seats.get(0).getScreenSize()[1]]);
					this.tableCardViews[0][2].setImageBitmap(this.imageCache.cards[this.gameData.seats.get(0).getScreenSize()[2]]);
					this.gameData.seats.get(0).setWifiOnly(true);
					return;
				}
				break;
			}
			// Hides the action panel and stops the turn timer first, so the local player cannot
			// act twice while the move is pending.
			case 2131099893: {
				this.onRoundChanged(4);
				final HashMap<String, Object> hashMap = new HashMap<String, Object>();
				final ISFSObject value = new SFSObject();
				hashMap.put("params", value);
				// Builds the same map shape dispatch() expects from the server. It is delivered 1000 ms
				// later as message 32 with seat 0 reported as pid 1.
				final int n = AppUtils
						.findNextActiveSeat(0) + 1;
				value.putInt("pid", 1);
				value.putInt("nextplayer", n);
				value.putLong("coin", 10000000L);
				// The stake is ante when seat 0's getWifiOnly() is true, otherwise ante / 2; with
				// a pot of 10 and an ante of 4 a blind tap sends 2 and the pot becomes 12.
				if (this.gameData.seats.get(0).getWifiOnly()) {
					hashMap.put("cmd", "CHAALED");
					value.putInt("ante", this.gameState.getAnte());
					this.potAmount += this.gameState.getAnte();
					this.gameData.seats.get(0).setVolume(1);
				} else {
					hashMap.put("cmd", "BLINDED");
					value.putInt("ante", this.gameState.getAnte() / 2);
					this.potAmount += this.gameState.getAnte() / 2;
					this.gameData.seats.get(0).setVolume(0);
				}
				// The running pot is sent so dispatch() can store it as the pending index and show
				// it.
				value.putInt("potamount", this.potAmount);
				if (this.gameHandler != null) {
					this.gameHandler.scheduleMessage(32, hashMap, 0, 0, 1000);
				}
				// Message 9 for seat 0 follows 10 ms later, before the scheduled event arrives at
				// 1000 ms.
				this.sendGameMessage(9, null, 0, 0, 10);
				break;
			}
			// Same flow as the case above with both stakes doubled: a seen player with ante 4
			// sends 8, which dispatch() then stores as the new ante.
			case 2131099894: {
				this.onRoundChanged(4);
				final HashMap<String, Object> hashMap2 = new HashMap<String, Object>();
				final ISFSObject value2 = new SFSObject();
				hashMap2.put("params", value2);
				final int n2 = AppUtils
						.findNextActiveSeat(0) + 1;
				value2.putInt("pid", 1);
				value2.putInt("nextplayer", n2);
				value2.putLong("coin", 10000000L);
				if (this.gameData.seats.get(0).getWifiOnly()) {
					hashMap2.put("cmd", "CHAALED");
					value2.putInt("ante", this.gameState.getAnte() * 2);
					this.potAmount += this.gameState.getAnte() * 2;
					this.gameData.seats.get(0).setVolume(1);
				} else {
					hashMap2.put("cmd", "BLINDED");
					value2.putInt("ante", this.gameState.getAnte());
					this.potAmount += this.gameState.getAnte();
					this.gameData.seats.get(0).setVolume(0);
				}
				value2.putInt("potamount", this.potAmount);
				if (this.gameHandler != null) {
					this.gameHandler.scheduleMessage(32, hashMap2, 0, 0, 1000);
				}
				this.sendGameMessage(9, null, 0, 0, 10);
				break;
			}
			// The stake handed to message 38 follows the same rule as the chaal case, and seat 0's
			// status becomes 7.
			case 2131099892: {
				SoundManager.getInstance().playSound(R.raw.launch);
				this.onRoundChanged(4);
				if (this.gameData.seats.get(0).getWifiOnly()) {
					if (this.gameHandler != null) {
						this.gameHandler.scheduleMessage(38, 0, this.gameState.getAnte(), 0, 300);
					}
					this.gameData.seats.get(0).setVolume(7);
				} else {
					if (this.gameHandler != null) {
						this.gameHandler.scheduleMessage(38, 0, this.gameState.getAnte() / 2, 0, 300);
					}
					this.gameData.seats.get(0).setVolume(7);
				}
				this.sendGameMessage(9, null, 0, 0, 10);
				break;
			}
			// Shows betLayout and posts message 6 with arg1 6 before hiding the action panel.
			case 2131099891: {
				SoundManager.getInstance().playSound(R.raw.launch);
				this.betLayout.setVisibility(View.VISIBLE);
				this.sendGameMessage(6, null, 6, 0, 10);
				this.onRoundChanged(4);
				break;
			}
			// Builds a PACKED event for pid 1 to arrive after 1000 ms.
			case 2131099890: {
				SoundManager.getInstance().playSound(R.raw.launch);
				this.onRoundChanged(4);
				final HashMap<String, Object> hashMap3 = new HashMap<String, Object>();
				final ISFSObject value3 = new SFSObject();
				hashMap3.put("params", value3);
				final int next = AppUtils.findNextActiveSeat(0) + 1;
				value3.putInt("pid", 1);
				value3.putInt("nextplayer", next);
				value3.putLong("coin", 10000000L);
				hashMap3.put("cmd", "PACKED");
				// Seat 0 becomes inactive immediately, before the event is delivered, so
				// isPlayerActive(0) is already false for anything that runs in between.
				this.gameData.seats.get(0).setMusicOn(false);
				if (this.gameHandler != null) {
					this.gameHandler.scheduleMessage(32, hashMap3, 0, 0, 1000);
				}
				this.gameData.seats.get(0).setVolume(6);
				this.sendGameMessage(9, null, 0, 0, 10);
				break;
			}
			case 2131099887: {
				SoundManager.getInstance().playSound(R.raw.launch);
				new MatchesDialog(this).show();
				return;
			}
			// Each menu case below ignores taps while a panel animation runs, then restarts
			// message 23 at 4000 ms so repeated taps push it back.
			case 2131099975: {
				if (this.animating) {
					return;
				}
				SoundManager.getInstance().playSound(R.raw.ok);
				if (this.timerHandler != null) {
					this.timerHandler.removeMessages(23);
				}
				this.sendGameMessage(23, null, 0, 0, 4000);
				if (this.exitOnBack) {
					this.showExitDialog();
					return;
				}
				ToastUtil.show(this, getString(R.string.exit_motion));
				return;
			}
			case 2131099974: {
				if (this.animating) {
					return;
				}
				SoundManager.getInstance().playSound(R.raw.local);
				if (this.timerHandler != null) {
					this.timerHandler.removeMessages(23);
				}
				this.sendGameMessage(23, null, 0, 0, 4000);
				this.quitDialog.setCanceledOnTouchOutside(true);
				this.quitDialog.show();
				return;
			}
			case 2131099973: {
				if (this.animating) {
					return;
				}
				SoundManager.getInstance().playSound(R.raw.emotion);
				if (this.timerHandler != null) {
					this.timerHandler.removeMessages(23);
				}
				this.sendGameMessage(23, null, 0, 0, 4000);
				final EmoticonDialog emoticonDialog = new EmoticonDialog(this);
				emoticonDialog.setCanceledOnTouchOutside(true);
				emoticonDialog.show();
				break;
			}
			case 2131099972: {
				if (this.animating) {
					return;
				}
				SoundManager.getInstance().playSound(R.raw.images);
				if (this.timerHandler != null) {
					this.timerHandler.removeMessages(23);
				}
				this.sendGameMessage(23, null, 0, 0, 4000);
				new TableRulesDialog(this).show();
				return;
			}
			// The sound plays before the animating check here, so a tap during an animation still
			// makes a sound.
			case 2131099970: {
				SoundManager.getInstance().playSound(R.raw.launch);
				if (this.animating) {
					return;
				}
				this.sendGameMessage(6, null, 3, 0, 10);
				break;
			}
			}
		}
	}

	/**
	 * Two view ids map to each of seats 1 to 4; any other id gives seat 0.
	 */
	private static int playerIndexForView(final int n) {
		int p2 = 0;
		switch (n) {
		default: {
			p2 = 0;
			break;
		}
		case 2131099959:
		case 2131099955:
			p2 = 1;
			break;
		case 2131099951:
		case 2131099940:
			p2 = 2;
			break;
		case 2131099923:
		case 2131099910:
			p2 = 3;
			break;
		case 2131099929:
		case 2131099925:
			p2 = 4;
			break;
		}
		return p2;
	}

	private void showExitDialog() {
		// The current activity is reset to this screen right before the confirm dialog is built.
		AppContext.currentActivity = this;
		DialogUtils.showConfirmDialog(getString(R.string.exit_info),
				R.drawable.bg_common_dialog, R.drawable.bg_common_btn,
				0, new ExitConfirmClickListener(this),
				new ExitCancelClickListener(this), null);
	}

	/**
	 * Returns the first hidden card slot of seat n: 0 when the first view is hidden, 1 or 2 for
	 * the first hidden one after it, and -1 when all three are visible.
	 */
	public final int getFreeCardSlot(final int n) {
		int n2 = 0;
		if (this.tableCardViews[n][0].getVisibility() == 0) {
			if (this.tableCardViews[n][1].getVisibility() != 0) {
				n2 = 1;
			} else if (this.tableCardViews[n][2].getVisibility() != 0) {
				n2 = 2;
			} else {
				n2 = -1;
			}
		}
		return n2;
	}

	/**
	 * A seat counts as active only when it is occupied and its getMusicOn() is true.
	 */
	public final boolean isPlayerActive(final int n) {
		return this.gameData.seats.get(n) != null
				&& this.gameData.seats.get(n).getMusicOn();
	}

	@Override
	public void onAnimationEnd(final Animation animation) {
		// Both phases clear animating; only phase 2 also hides sideShowPanel.
		if (this.animationPhase == 1) {
			this.animating = false;
		} else if (this.animationPhase == 2) {
			this.animating = false;
			this.sideShowPanel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public void onAnimationStart(final Animation animation) {
		// Only phase 1 posts message 23, 4000 ms out.
		if (this.animationPhase == 1) {
			this.sendGameMessage(23, null, 0, 0, 4000);
		}
	}

	/** Shows the countdown message and schedules the start of the next game. */
	static void startNextGameCountdown(final Game3Activity activity, final Game3Activity target) {
		// Views and timerHandler come from target while gameHandler and the countdown's first
		// argument come from activity.
		target.waitingImage.setVisibility(View.INVISIBLE);
		if (target.timerHandler != null) {
			target.timerHandler.sendEmptyMessage(1);
		}
		target.messageText.setText("New game starts in 5 second!");
		target.messageText.setVisibility(View.VISIBLE);
		new CountdownTimer(activity, target).start();
		if (activity.gameHandler != null) {
			// Message 39 arrives 5500 ms later, half a second after the five seconds shown in the
			// text.
			activity.gameHandler.sendEmptyMessageDelayed(39, 5500L);
		}
	}

	/**
	 * Set false by onPause and back to true at the end of onResume, so only a resume after a pause
	 * restarts the turn timer.
	 */
	boolean resumeReady = true;
	/**
	 * Five bitmap slots, recycled and released in onDestroy.
	 */
	Bitmap[] cardBitmaps = new Bitmap[5];
	AppData gameData;
	boolean roundActive;
	private ProfileDialog playerDialog;
	TextView roundText;
	TextView messageText;

	ChipView potChipView;
	CardImageCache imageCache;
	/**
	 * Passed with message 29 when resuming while the action panel is hidden; stays -1 unless set
	 * elsewhere.
	 */
	int pendingAction = -1;
	/** The bots act and the turn timers run: always on this offline table. */
	boolean robotMode = true;

	@Override
	protected void onPause() {
		super.onPause();
		// Marks that the next onResume follows a pause.
		resumeReady = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!resumeReady) {
			// Both branches restart the turn timer; when the action panel is hidden, message 29 is
			// also scheduled 300 ms out with pendingAction.
			if (actionPanel.getVisibility() != View.VISIBLE) {
				if (gameHandler != null) {
					gameHandler.scheduleMessage(29, pendingAction, 0, 0, 300);
				}
				startTurnTimer();
			} else {
				startTurnTimer();
			}
		}
		resumeReady = true;
	}
}
