/*
 * Runs one online card table with five seats, where index 0 in every per-seat array and in
 * AppData.seats is the seat this device's buttons act for, and 1 to 4 are the other seats.
 * onCreate restarts the app when AppData has no user or table. Otherwise it binds the views,
 * registers for five SmartFox event types, draws each seat from AppData.seats and sends ready when
 * no hand is dealt. dispatch turns each server command into updates of AppData and the ChipSet
 * singleton, then posts numbered messages through sendDelayedMessage to GameMessageHandler, so the
 * rest of the handling runs later from that handler's queue. onClick sends the player's moves as
 * extension requests and posts the same kinds of messages. leaveRoom and onDestroy both cancel the
 * two countdown timers, drop queued messages and remove the listeners.
 */
package com.talritia.teenpatti.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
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
import com.talritia.game.activity.BaseActivity;
import com.talritia.game.activity.MainActivity;
import com.talritia.ggg.common.AppContext;
import com.talritia.ggg.common.AppState;
import com.talritia.ggg.common.DialogUtils;
import com.talritia.ggg.common.SoundManager;
import com.talritia.ggg.ui.ToastUtil;
import com.talritia.ggg.data.AppData;
import com.talritia.ggg.data.LoginInfo;
import com.talritia.ggg.payment.AppUtils;
import com.talritia.ggg.payment.Config;
import com.talritia.ggg.payment.GameRequestSender;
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
import com.talritia.teenpatti.deal.GameConstants;
import com.talritia.teenpatti.deal.GameStateParser;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.game.UMGameAgent;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.entities.User;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.LeaveRoomRequest;

/**
 * Acts as its own click listener, animation listener and SmartFox event listener, so one instance
 * receives the button taps, the animation callbacks and every registered server event.
 */
public class Game1Activity extends BaseActivity implements View.OnClickListener,
		Animation.AnimationListener, IEventListener {
	/**
	 * Set in onCreate only after the session check passes and cleared in onDestroy, so it is null
	 * before a table opens, after it closes, and when onCreate returned early; getInstance returns
	 * it.
	 */
	public static Game1Activity currentInstance;
	/**
	 * startTurnTimer copies this into remainingTime; being static, a change here applies to every
	 * later turn on any table.
	 */
	public static int defaultCountdown = 10;
	AppData session;
	public int countdownSeconds = 10;
	/**
	 * Eleven two-digit labels where index n reads as n, covering 0 to 10, the range that starts at
	 * the value startRoundTimer gives countdownSeconds.
	 */
	public String[] countdownLabels = { "00", "01", "02", "03", "04", "05",
			"06", "07", "08", "09", "10" };
	private final String logTag = getClass().getSimpleName();
	/**
	 * True from INITDEALT until resetRoundState or leaveRoom; while it is false, onCreate and a
	 * NEWPLAYERJOINED landing on seat 0 send ready.
	 */
	boolean dealt;
	boolean gameStarted;
	/**
	 * Gates the exit dialog for both the back key and the exit button; when false they only show a
	 * toast.
	 */
	Boolean canLeave = true;
	/**
	 * The ChipSet singleton holds the ante, the round count, the seat whose turn it is, and a
	 * status that leaveRoom sets to 0.
	 */
	public ChipSet gameState;
	GameRequestSender requestSender;

	private ImageView[] avatarViews;
	private TextView[] statusViews;
	private TextView[] nameViews;
	private TextView[] moneyViews;
	private ImageView[] winnerBadges;
	private ImageView[] dealerBadges;
	private Button[] inviteButtons;
	private ImageView infoButton;
	private ImageView rulesButton;
	private ImageView chatButton;
	private ImageView settingsButton;
	private ImageView exitButton;
	private ImageView acceptSideshowButton;
	private ImageView rejectSideshowButton;
	private ImageView chestImage;
	private ImageView[] infoIcons;
	private SoundManager soundManager;
	private Vibrator vibrator;
	ScreenLayout screenLayout;
	private ProfileDialog playerDialog;
	private int chestWidth;
	private int chestHeight;
	private int[] chestScreenLocation;
	/**
	 * Holds 1 or 2, and onAnimationStart and onAnimationEnd act on it; setSlideAnimation sets 1,
	 * slideInvitePanel sets 2, and nothing resets it.
	 */
	int animationType;
	private DisplayImageOptions imageOptions;// 图片控制

	CardImageCache cardImages;
	int pendingCount = 0;
	/**
	 * Five slots that onDestroy recycles and then drops, leaving the field null afterwards.
	 */
	Bitmap[] cachedBitmaps = new Bitmap[5];

	ImageView[] cardBackViews;
	ImageView[] cardFaceViews;
	ImageView[] avatarFrames;
	ImageView[] tableChipsA;
	ImageView[] tableChipsB;
	ImageView[] betChipViews;
	ImageView[] potChipViews;
	ImageView[] potChipBottomViews;

	/**
	 * Rows are seats 0 to 4 and columns are that seat's cards; the array is 5 by 5, but onCreate
	 * binds columns 0 to 2, and every loop here reads only those three.
	 */
	ImageView[][] cardViews;
	/**
	 * Screen coordinates as [seat][card][x, y], like the other location arrays below; all stay
	 * zero until the first onWindowFocusChanged fills them.
	 */
	int[][][] cardLocations;
	int[][] avatarLocations;
	int[][] frameLocations;
	int[][] betLocations;
	int[][] potLocations;
	int[][] chipLocations;
	int[] titleLocation;
	int[] chestLocation;

	LinearLayout actionPanel;
	LinearLayout sidePanel;
	LinearLayout invitePanel;
	LinearLayout sideshowPanel;

	TextView potLabel;
	TextView anteLabel;
	TextView handRankText;
	TextView winLabel;
	ImageView potImageA;
	ImageView potImageB;
	RelativeLayout dealRoot;
	SquareProgressView[] timerRings;
	ImageView chestOpenImage;
	TextView chestCountText;

	ImageView startingImage;
	ImageView startHint;
	ImageView tableBackground;
	AutoScrollTextView scrollText;

	Button seeCardButton;
	private Button raiseButton;
	private Button chaalButton;
	private Button sideshowButton;
	private Button showButton;
	private Button packButton;

	/**
	 * Set by lockInput and cleared by onAnimationEnd; while it is true, the info, rules, chat,
	 * settings and exit buttons ignore taps.
	 */
	boolean inputLocked;
	/**
	 * Set by markChestReady and cleared by the chest tap that sends TASKDONE, so one ready state
	 * allows one claim.
	 */
	boolean chestReady;
	ImageView quickJoinButton;

	/**
	 * Set to 1 in onCreate; nothing else here reads or writes it.
	 */
	int roundState;
	ChipView chipView;
	TextView newGameText;
	public RulesDialog rulesDialog;
	/**
	 * Seat count returned by GameStateParser.parseDeal for the current deal; it sets the delay of
	 * message 22.
	 */
	int playerCount;

	/**
	 * Holds the SIDESHOWREQUESTED params when the request targets seat 0. The accept and reject
	 * buttons act only while it is non-null and clear it after replying, so a second tap cannot
	 * answer twice.
	 */
	ISFSObject pendingSideshow;
	int chestCenterX;
	int chestBottomY;
	/**
	 * Read by the chest tap, which needs it below 11 as an index into GameConstants.bonusPoints,
	 * and by MONEYBOXRESULT, which stores it plus one as the next chest number.
	 */
	int chestIndex;
	public CountDownTimer newGameTimer;
	public CountDownTimer chestTimer;
	/**
	 * Time of the last accepted tap in epoch milliseconds, used by the one-second gate in onClick.
	 */
	public long lastClickTime;
	public GameMessageHandler handler;
	public int remainingTime;// 剩余时间
	/**
	 * Each of these two flags makes its block in onWindowFocusChanged run at most once per
	 * activity instance.
	 */
	public boolean infoShown = false;
	public boolean locationsCaptured = false;

	/**
	 * Sets inputLocked; only onAnimationEnd, for animation type 1 or 2, clears it again.
	 */
	static void lockInput(Game1Activity activity) {
		activity.inputLocked = true;
	}

	/**
	 * Arms the chest for one claim; the chest tap also needs chestIndex below 11.
	 */
	static void markChestReady(Game1Activity activity) {
		activity.chestReady = true;
	}

	/**
	 * With type 1, the next animation start posts message 23 after 4000 ms, and its end clears
	 * inputLocked.
	 */
	static void setSlideAnimation(Game1Activity activity) {
		activity.animationType = 1;
	}

	/**
	 * Order matters here: the session check runs before any field is set, the handler exists
	 * before the listeners are added, setContentView precedes every findViewById, and the seat
	 * loops run only after all view arrays are bound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the singleton, its user or its current table is absent, the screen shows a toast,
		// restarts the app and returns with session still null, before currentInstance or any
		// listener is set; onDestroy tests that null to skip its cleanup.
		if (AppData.getInstance() == null
				|| AppData.getInstance().userInfo == null
				|| AppData.getInstance().getCurrentTable() == null) {
			ToastUtil.show(this, getString(2131296360));
			AppUtils.restartApp(this);
			return;
		}
		currentInstance = this;
		this.session = AppData.getInstance();
		this.gameState = ChipSet.getInstance();
		this.cardImages = CardImageCache.getInstance();
		// The chat bubbles' places scale against a 960x540 layout, as at the offline table; they are
		// computed once, by whichever table opens first.
		this.session.scaleY = getResources().getDisplayMetrics().widthPixels / 960f;
		// On a 1280x720 display these give scaleY = 1280 / 960 ≈ 1.33 and zoom = 720 / 540 ≈ 1.33.
		this.session.zoom = getResources().getDisplayMetrics().heightPixels / 540f;
		this.screenLayout = ScreenLayout.getInstance();
		this.requestSender = GameRequestSender.getInstance();
		this.soundManager = SoundManager.getInstance();
		this.soundManager.backgroundMusic = 2131034112;
		// Built before the listeners are registered, so an event dispatched right after
		// registration finds a handler to post to instead of being dropped by the null check in
		// sendDelayedMessage.
		this.handler = new GameMessageHandler(this);

		// These five registrations are undone in leaveRoom and onDestroy, and the names there must
		// match.
		GGGApplication.sfsClient.addEventListener("extensionResponse", this);
		GGGApplication.sfsClient.addEventListener("publicMessage", this);
		GGGApplication.sfsClient.addEventListener("invitation", this);
		GGGApplication.sfsClient.addEventListener("invitationReply", this);
		GGGApplication.sfsClient.addEventListener("invitationReplyError", this);
		this.rulesDialog = new RulesDialog(this);
		this.roundState = 1;
		setContentView(2130903096);

		this.seeCardButton = (Button) findViewById(2131099906);
		this.raiseButton = (Button) findViewById(2131099894);
		this.chaalButton = (Button) findViewById(2131099893);
		this.sideshowButton = (Button) findViewById(2131099891);
		this.showButton = (Button) findViewById(2131099892);
		this.packButton = (Button) findViewById(2131099890);

		seeCardButton.setOnClickListener(this);
		raiseButton.setOnClickListener(this);
		chaalButton.setOnClickListener(this);
		sideshowButton.setOnClickListener(this);
		showButton.setOnClickListener(this);
		packButton.setOnClickListener(this);

		this.infoButton = (ImageView) findViewById(2131099970);
		this.rulesButton = (ImageView) findViewById(2131099972);
		this.chatButton = (ImageView) findViewById(2131099973);
		this.settingsButton = (ImageView) findViewById(2131099974);
		this.exitButton = (ImageView) findViewById(2131099975);
		this.sidePanel = (LinearLayout) findViewById(2131099971);
		this.invitePanel = (LinearLayout) findViewById(2131099969);
		this.sideshowPanel = (LinearLayout) findViewById(2131099976);
		this.infoButton.setOnClickListener(this);
		this.rulesButton.setOnClickListener(this);
		this.chatButton.setOnClickListener(this);
		this.settingsButton.setOnClickListener(this);
		this.exitButton.setOnClickListener(this);

		// Each per-seat array below is filled in the same seat order, so one index names the same
		// seat in winnerBadges, nameViews, avatarViews, cardViews and the rest.
		this.winnerBadges = new ImageView[5];
		this.winnerBadges[0] = (ImageView) findViewById(2131099908);
		this.winnerBadges[1] = (ImageView) findViewById(2131099967);
		this.winnerBadges[2] = (ImageView) findViewById(2131099952);
		this.winnerBadges[3] = (ImageView) findViewById(2131099916);
		this.winnerBadges[4] = (ImageView) findViewById(2131099937);

		this.dealerBadges = new ImageView[5];
		this.dealerBadges[0] = (ImageView) findViewById(2131099907);
		this.dealerBadges[1] = (ImageView) findViewById(2131099968);
		this.dealerBadges[2] = (ImageView) findViewById(2131099953);
		this.dealerBadges[3] = (ImageView) findViewById(2131099917);
		this.dealerBadges[4] = (ImageView) findViewById(2131099938);

		this.statusViews = new TextView[5];
		this.statusViews[0] = (TextView) findViewById(2131099898);
		this.statusViews[1] = (TextView) findViewById(2131099957);
		this.statusViews[2] = (TextView) findViewById(2131099942);
		this.statusViews[3] = (TextView) findViewById(2131099912);
		this.statusViews[4] = (TextView) findViewById(2131099927);

		this.nameViews = new TextView[5];
		this.nameViews[0] = (TextView) findViewById(2131099897);
		this.nameViews[1] = (TextView) findViewById(2131099956);
		this.nameViews[2] = (TextView) findViewById(2131099941);
		this.nameViews[3] = (TextView) findViewById(2131099911);
		this.nameViews[4] = (TextView) findViewById(2131099926);

		this.moneyViews = new TextView[5];
		this.moneyViews[0] = (TextView) findViewById(2131099899);
		this.moneyViews[1] = (TextView) findViewById(2131099958);
		this.moneyViews[2] = (TextView) findViewById(2131099943);
		this.moneyViews[3] = (TextView) findViewById(2131099913);
		this.moneyViews[4] = (TextView) findViewById(2131099928);

		this.avatarViews = new ImageView[5];
		this.avatarViews[0] = (ImageView) findViewById(2131099896);
		this.avatarViews[1] = (ImageView) findViewById(2131099955);
		this.avatarViews[2] = (ImageView) findViewById(2131099940);
		this.avatarViews[3] = (ImageView) findViewById(2131099910);
		this.avatarViews[4] = (ImageView) findViewById(2131099925);

		this.cardBackViews = new ImageView[5];
		this.cardBackViews[0] = (ImageView) findViewById(2131099981);
		this.cardBackViews[1] = (ImageView) findViewById(2131099982);
		this.cardBackViews[2] = (ImageView) findViewById(2131099983);
		this.cardBackViews[3] = (ImageView) findViewById(2131099984);
		this.cardBackViews[4] = (ImageView) findViewById(2131099985);

		this.cardFaceViews = new ImageView[5];
		this.cardFaceViews[0] = (ImageView) findViewById(2131099986);
		this.cardFaceViews[1] = (ImageView) findViewById(2131099987);
		this.cardFaceViews[2] = (ImageView) findViewById(2131099988);
		this.cardFaceViews[3] = (ImageView) findViewById(2131099989);
		this.cardFaceViews[4] = (ImageView) findViewById(2131099990);

		// infoIcons and inviteButtons leave slot 0 null; every use of them here skips seat 0,
		// either with a loop from 1 or with a seatNumber != 0 check.
		this.infoIcons = new ImageView[5];
		this.infoIcons[1] = (ImageView) findViewById(2131099959);
		this.infoIcons[2] = (ImageView) findViewById(2131099951);
		this.infoIcons[3] = (ImageView) findViewById(2131099923);
		this.infoIcons[4] = (ImageView) findViewById(2131099929);

		// Starts at 1 because infoIcons[0] is never bound, and calling setOnClickListener on it
		// would throw.
		for (int i = 1; i < 5; ++i) {
			this.infoIcons[i].setOnClickListener(this);
			this.avatarViews[i].setOnClickListener(this);
		}

		this.avatarFrames = new ImageView[5];
		this.avatarFrames[0] = (ImageView) findViewById(2131099901);
		this.avatarFrames[1] = (ImageView) findViewById(2131099962);
		this.avatarFrames[2] = (ImageView) findViewById(2131099946);
		this.avatarFrames[3] = (ImageView) findViewById(2131099918);
		this.avatarFrames[4] = (ImageView) findViewById(2131099932);

		// Array.newInstance with two lengths yields an ImageView[5][5] whose cells stay null until
		// the lookups below.
		this.cardViews = (ImageView[][]) Array.newInstance(ImageView.class, 5,
				5);
		this.cardViews[0][0] = (ImageView) findViewById(2131099903);
		this.cardViews[0][1] = (ImageView) findViewById(2131099904);
		this.cardViews[0][2] = (ImageView) findViewById(2131099905);
		this.cardViews[1][0] = (ImageView) findViewById(2131099964);
		this.cardViews[1][1] = (ImageView) findViewById(2131099965);
		this.cardViews[1][2] = (ImageView) findViewById(2131099966);
		this.cardViews[2][0] = (ImageView) findViewById(2131099948);
		this.cardViews[2][1] = (ImageView) findViewById(2131099949);
		this.cardViews[2][2] = (ImageView) findViewById(2131099950);
		this.cardViews[3][0] = (ImageView) findViewById(2131099920);
		this.cardViews[3][1] = (ImageView) findViewById(2131099921);
		this.cardViews[3][2] = (ImageView) findViewById(2131099922);
		this.cardViews[4][0] = (ImageView) findViewById(2131099934);
		this.cardViews[4][1] = (ImageView) findViewById(2131099935);
		this.cardViews[4][2] = (ImageView) findViewById(2131099936);

		this.inviteButtons = new Button[5];
		this.inviteButtons[1] = (Button) findViewById(2131099961);
		this.inviteButtons[2] = (Button) findViewById(2131099945);
		this.inviteButtons[3] = (Button) findViewById(2131099915);
		this.inviteButtons[4] = (Button) findViewById(2131099931);

		this.inviteButtons[1].setOnClickListener(this);
		this.inviteButtons[2].setOnClickListener(this);
		this.inviteButtons[3].setOnClickListener(this);
		this.inviteButtons[4].setOnClickListener(this);

		this.tableChipsA = new ImageView[3];
		this.tableChipsA[0] = (ImageView) findViewById(2131099995);
		this.tableChipsA[1] = (ImageView) findViewById(2131099996);
		this.tableChipsA[2] = (ImageView) findViewById(2131099997);

		this.tableChipsB = new ImageView[3];
		this.tableChipsB[0] = (ImageView) findViewById(2131099998);
		this.tableChipsB[1] = (ImageView) findViewById(2131099999);
		this.tableChipsB[2] = (ImageView) findViewById(2131100000);

		// These three views, and the bet and pot chip views below, all start out showing
		// cardImages.cardBack.
		this.potChipBottomViews = new ImageView[3];
		this.potChipBottomViews[0] = (ImageView) findViewById(2131100009);
		this.potChipBottomViews[0].setImageBitmap(this.cardImages.cardBack);
		this.potChipBottomViews[1] = (ImageView) findViewById(2131100010);
		this.potChipBottomViews[1].setImageBitmap(this.cardImages.cardBack);
		this.potChipBottomViews[2] = (ImageView) findViewById(2131100011);
		this.potChipBottomViews[2].setImageBitmap(this.cardImages.cardBack);
		this.betChipViews = new ImageView[3];
		this.betChipViews[0] = (ImageView) findViewById(2131100001);
		this.betChipViews[1] = (ImageView) findViewById(2131100002);
		this.betChipViews[2] = (ImageView) findViewById(2131100003);

		this.potChipViews = new ImageView[3];
		this.potChipViews[0] = (ImageView) findViewById(2131100004);
		this.potChipViews[1] = (ImageView) findViewById(2131100006);
		this.potChipViews[2] = (ImageView) findViewById(2131100007);

		this.chipView = (ChipView) findViewById(2131099884);

		for (int i = 0; i < 3; ++i) {
			this.betChipViews[i].setImageBitmap(this.cardImages.cardBack);
			this.potChipViews[i].setImageBitmap(this.cardImages.cardBack);
		}

		// Each row receives an [x, y] pair from getLocationOnScreen in onWindowFocusChanged.
		this.betLocations = (int[][]) Array.newInstance(Integer.TYPE, 3, 2);
		this.potLocations = (int[][]) Array.newInstance(Integer.TYPE, 3, 2);
		this.chipLocations = (int[][]) Array.newInstance(Integer.TYPE, 3, 2);
		this.chestLocation = new int[2];
		this.dealRoot = (RelativeLayout) findViewById(2131099994);
		// Resets every seat's three cards to their back image and hides them before any seat is
		// drawn; seat 0 also hides the see-card button.
		for (int i = 0; i < 5; ++i) {
			resetCardViews(i);
		}

		this.cardLocations = (int[][][]) Array.newInstance(Integer.TYPE, 5, 3,
				2);
		this.avatarLocations = (int[][]) Array.newInstance(Integer.TYPE, 5, 2);
		this.frameLocations = (int[][]) Array.newInstance(Integer.TYPE, 5, 2);
		this.titleLocation = new int[2];
		this.actionPanel = (LinearLayout) findViewById(2131099889);
		this.potLabel = (TextView) findViewById(2131099886);
		this.anteLabel = (TextView) findViewById(2131099991);
		this.winLabel = (TextView) findViewById(2131100014);
		this.chestCountText = (TextView) findViewById(2131100017);
		this.acceptSideshowButton = (ImageView) findViewById(2131099979);
		this.rejectSideshowButton = (ImageView) findViewById(2131099978);
		this.acceptSideshowButton.setOnClickListener(this);
		this.rejectSideshowButton.setOnClickListener(this);

		this.chestImage = (ImageView) findViewById(2131099887);
		this.chestImage.setOnClickListener(this);
		this.startingImage = (ImageView) findViewById(2131100005);
		this.startingImage
				.setBackgroundDrawable(getResources().getDrawable(
						2130837883));
		this.potImageA = (ImageView) findViewById(2131100012);
		this.potImageB = (ImageView) findViewById(2131100013);
		this.handRankText = (TextView) findViewById(2131100018);
		this.chestOpenImage = (ImageView) findViewById(2131100016);
		this.chestOpenImage.setOnClickListener(this);
		this.chestScreenLocation = new int[2];

		this.startHint = (ImageView) findViewById(2131099980);
		this.scrollText = (AutoScrollTextView) findViewById(2131099993);
		// Starts scrolling only if the view already has queued text and is not running, so
		// reopening a table does not start it twice.
		if (this.scrollText.getQueueSize() > 0 && !this.scrollText.scrolling) {
			this.scrollText.prepare(this.getWindowManager());
			this.scrollText.startScrolling();
		}

		this.tableBackground = (ImageView) findViewById(2131099883);
		this.tableBackground.setImageBitmap(this.cardImages.stack);
		this.timerRings = new SquareProgressView[5];
		this.timerRings[0] = (SquareProgressView) findViewById(2131099900);
		this.timerRings[0].setProgress(0.0D);
		this.timerRings[0].reset();
		this.timerRings[1] = (SquareProgressView) findViewById(2131099960);
		this.timerRings[1].setProgress(0.0D);
		this.timerRings[1].reset();
		this.timerRings[2] = (SquareProgressView) findViewById(2131099944);
		this.timerRings[2].setProgress(0.0D);
		this.timerRings[2].reset();
		this.timerRings[3] = (SquareProgressView) findViewById(2131099914);
		this.timerRings[3].setProgress(0.0D);
		this.timerRings[3].reset();
		this.timerRings[4] = (SquareProgressView) findViewById(2131099930);
		this.timerRings[4].setProgress(0.0D);
		this.timerRings[4].reset();
		this.quickJoinButton = (ImageView) findViewById(2131100015);
		// onWindowFocusChanged casts this view's drawable to AnimationDrawable, so this resource
		// must stay an animation list or that cast throws.
		this.quickJoinButton.setImageResource(2130837988);
		this.quickJoinButton.setOnClickListener(this);
		this.newGameText = (TextView) findViewById(2131099888);
		// Sets the ante to twice the table's entry fee and the round to 0; an entry fee of 50
		// starts the ante at 100.
		resetRoundState();
		// Writes the status text of each active seat from its getVolume() value, ahead of the
		// fuller redraw below.
		for (int i = 0; i < 5; ++i) {
			if (this.isSeatActive(i)) {
				this.setPlayerStatus(i, this.session.seats.get(i).getVolume());
			}
		}

		for (int i = 0; i < 5; ++i) {
			if (this.session != null && this.session.seats != null) {
				if (this.isSeatActive(i)) {
					this.refreshPlayerSeat(i, this.session.seats.get(i)
							.getVolume());
				} else if (this.isSeatOccupied(i)
						&& !this.session.seats.get(i).getMusicOn()) {
					this.refreshPlayerSeat(i, 5);
				}

				// When userInfo.getModel() equals the literal here, an empty seat shows status 6
				// and, for seats 1 to 4, an invite button; in every other case the invite button
				// is hidden.
				if (this.session.seats.get(i) == null
						&& "facebook".equals(this.session.userInfo.getModel())) {
					this.setPlayerStatus(i, 6);
					if (i != 0) {
						this.inviteButtons[i].setVisibility(View.VISIBLE);
					}
				} else if (i != 0) {
					this.inviteButtons[i].setVisibility(View.INVISIBLE);
				}

				if (this.isSeatOccupied(i)
						&& this.session.seats.get(i).getLoginType() == 1) {
					this.loadAvatar(i);
				}

				// Other seats' cards are made visible here only while seat 0 is not active: active
				// seats are shown and the rest hidden. Otherwise they stay hidden as
				// resetCardViews left them.
				if (!this.isSeatActive(0)) {
					if (this.isSeatActive(i)) {
						for (int j = 0; j < 3; ++j) {
							this.cardViews[i][j].setVisibility(View.VISIBLE);
						}
					} else {
						for (int j = 0; j < 3; ++j) {
							this.cardViews[i][j].setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		}

		// Passes this activity both as the receiver and as the activity argument.
		startChestTimer(this);
		this.vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
		// A getCurrentBet() of 0 before any deal sends ready; 1 or 2 sets gameStarted without
		// sending; any other value does neither.
		if (this.session != null && this.session.seats != null && this.session.getCurrentBet() == 0 && !this.dealt) {
			this.requestSender.sendReady();
		} else if (this.session.getCurrentBet() == 1 || this.session.getCurrentBet() == 2) {
			this.gameStarted = true;
		}
		// Paired with finishLevel in onDestroy under the same table name.
		UMGameAgent.startLevel(AppData
				.getInstance().getCurrentTable().getName());
		// One placeholder resource covers loading, an empty URI and a failed load; RGB_565 uses
		// two bytes per pixel, and results are cached in memory and on disk.
		this.imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(2130837678)
				.showImageForEmptyUri(2130837678).showImageOnFail(2130837678).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	/**
	 * Clears the two round flags, reseeds the ante at twice the entry fee, zeroes the round, and
	 * drops any queued message 12 or 16, the two kinds that startRoundTimer and startTurnTimer
	 * post. GAMERESULT also calls it before applyShowdown.
	 */
	private void resetRoundState() {
		this.dealt = false;
		this.gameStarted = false;
		this.gameState.setAnte(this.session.getCurrentTable().getEntryFee() * 2);
		this.gameState.setRound(0);
		if (this.handler != null) {
			this.handler.removeMessages(12);
			this.handler.removeMessages(16);
		}
	}

	public static Game1Activity getInstance() {
		return currentInstance;
	}

	@Override
	protected void onResume() {
		Logger.error("onresume", "执行onresume方法");
		super.onResume();
	}

	/**
	 * Runs its capture on the first focus change, gain or loss, because views have screen
	 * positions only after layout; later calls skip it through locationsCaptured.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (!this.locationsCaptured) {
			this.locationsCaptured = true;
			int i;
			for (i = 0; i < 5; ++i) {
				for (int j = 0; j < 3; ++j) {
					this.cardViews[i][j].getLocationOnScreen(this.cardLocations[i][j]);
				}
			}

			for (i = 0; i < 5; ++i) {
				this.avatarViews[i].getLocationOnScreen(this.avatarLocations[i]);
			}

			for (i = 0; i < 5; ++i) {
				this.avatarFrames[i].getLocationOnScreen(this.frameLocations[i]);
			}

			for (i = 0; i < 3; ++i) {
				this.betChipViews[i].getLocationOnScreen(this.betLocations[i]);
			}

			for (i = 0; i < 3; ++i) {
				this.potChipViews[i].getLocationOnScreen(this.potLocations[i]);
			}
			for (i = 0; i < 3; ++i) {
				this.potChipBottomViews[i].getLocationOnScreen(this.chipLocations[i]);
			}

			this.potLabel.getLocationOnScreen(this.titleLocation);
			this.chestOpenImage.getLocationOnScreen(this.chestLocation);

			// A spec of size 0 with UNSPECIFIED mode lets the chest measure at its natural size.
			int elementWidth = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int elementHeight = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			this.chestImage.measure(elementWidth, elementHeight);
			this.chestWidth = this.chestImage.getMeasuredWidth();
			this.chestHeight = this.chestImage.getMeasuredHeight();
			this.chestImage.getLocationOnScreen(this.chestScreenLocation);
			// chestCenterX is the chest's horizontal middle on screen, and chestBottomY is its
			// lower edge.
			this.chestCenterX = this.chestScreenLocation[0] + this.chestWidth
					/ 2;
			this.chestBottomY = this.chestScreenLocation[1] + this.chestHeight;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// With chestCenterX 400, a stack bitmap 120 wide and a small card back 40 wide,
			// leftMargin is 400 - 120 + 40 = 320; the top margin is the chest's bottom edge.
			int leftMargin = this.chestCenterX - this.cardImages.stack.getWidth()
					+ this.cardImages.cardBackSmall.getWidth();
			params.setMargins(leftMargin, this.chestBottomY, 0, 0);
			// Replacing the layout params discards any rules the layout file gave tableBackground,
			// so only these margins place it.
			this.tableBackground.setLayoutParams(params);
			AnimationDrawable quickJoinAnim = (AnimationDrawable) this.quickJoinButton
					.getDrawable();
			quickJoinAnim.start();
		}

		if (!this.infoShown) {
			this.infoShown = true;
			// The count persists across launches in shared preferences. With 2 stored, the count
			// becomes 3 and message 44 is posted after 30 ms; from 3 on, nothing is posted.
			int openCount = GGGApplication.preferences.getInt("infoDialogOpenTime", 0);
			if (openCount < 3) {
				SharedPreferences.Editor editor = GGGApplication.preferencesEditor;
				++openCount;
				editor.putInt("infoDialogOpenTime", openCount);
				// commit writes synchronously, so the new count is stored before the message is
				// posted.
				GGGApplication.preferencesEditor.commit();
				sendDelayedMessage(44, Integer.valueOf(0), 0, 0, 30);
			}
		}

		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * tips 0 builds and shows the move panel for seat 0, tips 4 hides it and drops queued message
	 * 12, and any other value does nothing.
	 */
	public final void updateActionPanel(int tips) {
		Logger.error(
				"回合数~当前是第" + this.gameState.getRound() + "轮",
				"当前是第" + this.gameState.getRound() + "轮");
		if (tips == 0) {
			// The round count is compared with the table's getMinBet(): sideshow stays hidden
			// until the round number is above it.
			if (this.gameState.getRound() <= this.session.getCurrentTable().getMinBet()) {
				this.sideshowButton.setVisibility(View.GONE);
			} else {
				// Sideshow shows only if every active seat has getWifiOnly() true: with three
				// active seats and all three flagged it shows, and with two of three flagged it is
				// hidden.
				int visibleSeats = 0;
				int wifiOnlySeats = 0;

				for (int i = 0; i < 5; ++i) {
					if (this.isSeatActive(i)) {
						++visibleSeats;
					}

					if (this.isSeatActive(i)
							&& this.session.seats.get(i).getWifiOnly()) {
						++wifiOnlySeats;
					}
				}

				if (visibleSeats == wifiOnlySeats) {
					this.sideshowButton.setVisibility(View.VISIBLE);
				} else {
					this.sideshowButton.setVisibility(View.GONE);
				}
			}

			this.chaalButton.setVisibility(View.VISIBLE);
			// Raise hides once the ante reaches the table's getMaxBet(); updateChaalButtons may
			// also hide it for lack of coins.
			if (this.gameState.getAnte() >= this.session.getCurrentTable().getMaxBet()) {
				this.raiseButton.setVisibility(View.GONE);
			} else {
				this.raiseButton.setVisibility(View.VISIBLE);
			}
			int activeSeats = 0;

			for (int i = 0; i < 5; ++i) {
				if (this.isSeatActive(i)) {
					++activeSeats;
				}
			}

			// With exactly two active seats, a visible sideshow is swapped for show, so show
			// appears only when the sideshow rules above pass and two seats remain; in every other
			// case show is hidden.
			if (activeSeats == 2 && this.sideshowButton.getVisibility() == View.VISIBLE) {
				this.sideshowButton.setVisibility(View.GONE);
				this.showButton.setVisibility(View.VISIBLE);
			} else {
				this.showButton.setVisibility(View.GONE);
			}
			this.actionPanel.setVisibility(View.VISIBLE);
			// The vibrate preference defaults to on when it has never been set.
			if (GGGApplication.preferences.getBoolean("vibrate", true)) {
				this.vibrator.vibrate(300L);
			}
		} else if (tips == 4) {
			if (this.handler != null) {
				this.handler.removeMessages(12);
			}

			this.actionPanel.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Redraws one seat from AppData.seats: badges, status, name, avatar, info icon, frame, money
	 * and style. Because updatePlayerStyle rewrites an occupied seat's status from its own
	 * getVolume(), refreshPlayerSeat(i, 5) on a seat whose getVolume() is 1 ends up showing
	 * actionNames[1].
	 */
	public final void refreshPlayerSeat(int seatNumber, int volume) {
		// winnerBadges follows getDealer() and dealerBadges follows getKing(); each is hidden when
		// the seat is empty.
		if (this.isSeatOccupied(seatNumber)
				&& this.session.seats.get(seatNumber).getDealer()) {
			this.winnerBadges[seatNumber].setVisibility(View.VISIBLE);
		} else {
			this.winnerBadges[seatNumber].setVisibility(View.INVISIBLE);
		}

		if (this.isSeatOccupied(seatNumber)
				&& this.session.seats.get(seatNumber).getKing()) {
			this.dealerBadges[seatNumber].setVisibility(View.VISIBLE);
		} else {
			this.dealerBadges[seatNumber].setVisibility(View.INVISIBLE);
		}

		this.setPlayerStatus(seatNumber, volume);
		if (this.isSeatOccupied(seatNumber)) {
			this.nameViews[seatNumber].setText(this.session.seats.get(seatNumber)
					.getNickname());
		} else {
			this.nameViews[seatNumber].setText("");
		}

		if (this.isSeatOccupied(seatNumber)) {
			if (this.session.seats.get(seatNumber).getLoginType() == 1) {
				this.loadAvatar(seatNumber);
			} else {
				// Non-type-1 players get a built-in avatar indexed by getAvatarIndex(), which is
				// filled from "image".
				this.avatarViews[seatNumber]
						.setImageBitmap(this.cardImages.roundedFaces[this.session.seats
								.get(seatNumber).getAvatarIndex()]);
			}
		} else {
			// An empty seat falls back to the same placeholder resource that imageOptions uses.
			this.avatarViews[seatNumber].setImageResource(2130837678);
		}

		// Seat 0 is skipped because it has no info icon or invite button.
		if (this.isSeatOccupied(seatNumber) && seatNumber != 0) {
			this.infoIcons[seatNumber].setVisibility(View.VISIBLE);
			this.inviteButtons[seatNumber].setVisibility(View.INVISIBLE);
		} else if (seatNumber != 0) {
			this.infoIcons[seatNumber].setVisibility(View.INVISIBLE);
		}

		if (this.isSeatOccupied(seatNumber)) {
			this.avatarFrames[seatNumber].setVisibility(View.VISIBLE);
		} else {
			// Clearing the frame drawable leaves nothing from the seat's previous occupant.
			this.avatarFrames[seatNumber].setVisibility(View.INVISIBLE);
			this.avatarFrames[seatNumber].setImageDrawable(null);
		}

		this.updatePlayerMoney(seatNumber);
		this.updatePlayerStyle(seatNumber);
	}

	/**
	 * Seat 0 gets the full-size card back and the others get the small one; all three cards end up
	 * hidden.
	 */
	public final void resetCardViews(int seatNumber) {
		for (int i = 0; i < 3; ++i) {
			if (seatNumber == 0) {
				this.cardViews[seatNumber][i]
						.setImageBitmap(this.cardImages.cardBack);
			} else {
				this.cardViews[seatNumber][i]
						.setImageBitmap(this.cardImages.cardBackSmall);
			}

			this.cardViews[seatNumber][i].setVisibility(View.INVISIBLE);
		}

		if (seatNumber == 0) {
			this.seeCardButton.setVisibility(View.GONE);
		}

	}

	/**
	 * Acts only while dealRoot is visible, hiding it along with both pot images, the win label and
	 * all five rows of three chip views.
	 */
	public final void hideDealArea() {
		if (this.dealRoot.getVisibility() == View.VISIBLE) {
			this.dealRoot.setVisibility(View.INVISIBLE);
			this.potImageA.setVisibility(View.INVISIBLE);
			this.potImageB.setVisibility(View.INVISIBLE);
			this.winLabel.setVisibility(View.INVISIBLE);

			for (int i = 0; i < 3; ++i) {
				this.tableChipsA[i].setVisibility(View.INVISIBLE);
				this.tableChipsB[i].setVisibility(View.INVISIBLE);
				this.betChipViews[i].setVisibility(View.INVISIBLE);
				this.potChipViews[i].setVisibility(View.INVISIBLE);
				this.potChipBottomViews[i].setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * Active seats draw at full opacity in one color, occupied seats with getMusicOn() false at
	 * alpha 50 of 255 in another, and empty seats at full opacity; an occupied seat also gets its
	 * name and a status from its own getVolume().
	 */
	public final void updatePlayerStyle(int seatNumber) {
		if (this.isSeatActive(seatNumber)) {
			this.avatarViews[seatNumber].setAlpha(255);
			this.nameViews[seatNumber].setTextColor(this.getResources()
					.getColor(2131165204));
			this.statusViews[seatNumber].setTextColor(this.getResources()
					.getColor(2131165204));
		} else if (this.isSeatOccupied(seatNumber)
				&& !this.session.seats.get(seatNumber).getMusicOn()) {
			this.avatarViews[seatNumber].setAlpha(50);
			this.nameViews[seatNumber].setTextColor(this.getResources()
					.getColor(2131165196));
			this.statusViews[seatNumber].setTextColor(this.getResources()
					.getColor(2131165196));
		} else if (this.session != null && this.session.seats != null
				&& this.session.seats.get(seatNumber) == null) {
			this.avatarViews[seatNumber].setAlpha(255);
			this.nameViews[seatNumber].setTextColor(this.getResources()
					.getColor(2131165204));
			this.statusViews[seatNumber].setTextColor(this.getResources()
					.getColor(2131165204));
		}

		if (this.isSeatOccupied(seatNumber)) {
			this.nameViews[seatNumber].setText(this.session.seats.get(seatNumber)
					.getNickname());
			this.statusViews[seatNumber]
					.setText(GameConstants.actionNames[this.session.seats
							.get(seatNumber).getVolume()]);
		}

	}

	/**
	 * volume must be a valid index into GameConstants.actionNames; an empty seat always shows
	 * entry 6, whatever is passed.
	 */
	public final void setPlayerStatus(int seatNumber, int volume) {
		if (this.isSeatOccupied(seatNumber)) {
			this.statusViews[seatNumber]
					.setText(GameConstants.actionNames[volume]);
		} else {
			this.statusViews[seatNumber]
					.setText(GameConstants.actionNames[6]);
		}

	}

	/**
	 * getTimestamp() carries the coin amount that dispatch stores from the server's coin and
	 * usercoin fields, formatted here by AppUtils.formatChips.
	 */
	public final void updatePlayerMoney(int seatNumber) {
		if (this.isSeatOccupied(seatNumber)) {
			String pointsString = AppUtils.formatChips(this.session.seats
					.get(seatNumber).getTimestamp());
			this.moneyViews[seatNumber].setText(pointsString);
		} else {
			this.moneyViews[seatNumber].setText("");
		}

	}

	/**
	 * Redraws the seat with status 6, the value also shown for an empty seat.
	 */
	public final void setSeatWaiting(int playerIndex) {
		this.refreshPlayerSeat(playerIndex, 6);
	}

	/**
	 * Type 1 in TranslateAnimation is RELATIVE_TO_SELF, so the panel moves from x 0 to 85% of its
	 * own width, with y unchanged, over 500 ms. animationType 2 makes its end clear inputLocked
	 * and hide sidePanel. Any queued message 23 is dropped first.
	 */
	public final void slideInvitePanel() {
		if (this.handler != null) {
			this.handler.removeMessages(23);
		}
		TranslateAnimation invitePanelAnimation = new TranslateAnimation(1, 0,
				1, 0.85F, 1, 0, 1, 0);
		invitePanelAnimation.setDuration(500L);
		this.animationType = 2;
		this.invitePanel.setAnimation(invitePanelAnimation);
		this.invitePanel.startAnimation(invitePanelAnimation);
		invitePanelAnimation.setAnimationListener(this);
	}

	/**
	 * Called for each of the five registered event types; invitation and invitationReplyError
	 * match no branch and do nothing. Screen work is posted through sendDelayedMessage rather than
	 * done here, and each extensionResponse command name is tested against every block in turn.
	 */
	@Override
	public final void dispatch(BaseEvent event) {
		AppState.getInstance();

		if (event.getType().equalsIgnoreCase("publicMessage")) {
			// The sender is matched against each seat's getUserAgent(), which NEWPLAYERJOINED
			// fills from the imei field. The first match ends the search, and a distance of -1
			// from getSeatDistanceById posts nothing.
			String senderName = ((User) event.getArguments().get("sender")).getName();

			for (int seat = 0; seat < 5; ++seat) {
				if (this.isSeatOccupied(seat)) {
					LoginInfo player = this.session.seats.get(seat);
					if (player != null && player.getUserAgent() != null
							&& player.getUserAgent().equals(senderName)) {
						int distance = AppUtils.getSeatDistanceById(player.getUid());
						if (distance != -1) {
							this.sendDelayedMessage(19,
									event.getArguments().get("message").toString(),
									distance, 0, 0);
							Logger.error(this.logTag,
									"接到" + distance + "发送的消息："
											+ event.getArguments().get("message").toString());
						}
						return;
					}
				}
			}
		} else if (event.getType().equalsIgnoreCase("invitationReply")) {
			User invitee = (User) event.getArguments().get("invitee");
			// A reply of 0 selects one text and any other reply the other. Each session.history
			// entry is matched on its element 0 against the invitee's name, and its element 1 goes
			// into the message; no match posts nothing.
			if (((Integer) event.getArguments().get("reply")).intValue() == 0) {
				for (int j = 0; j < this.session.history.size(); ++j) {
					if (this.session.history.get(j)[0].equals(invitee.getName())) {
						this.sendDelayedMessage(10, this.session.history.get(j)[1]
								+ " accepted your invitation.", 0, 0, 10);
						return;
					}
				}
			} else {
				for (int j = 0; j < this.session.history.size(); ++j) {
					if (this.session.history.get(j)[0].equals(invitee.getName())) {
						this.sendDelayedMessage(10, this.session.history.get(j)[1]
								+ " didn't accept your invitation.", 0, 0, 10);
						return;
					}
				}
			}

		} else if (event.getType().equalsIgnoreCase("extensionResponse")) {
			Logger.error("自定义事件", "自定义事件");

			// Every block below reads params fields by name and is chosen by comparing cmd with a
			// literal.
			ISFSObject params = (SFSObject) event.getArguments().get("params");
			String cmd = (String) event.getArguments().get("cmd");
			Logger.error("自定义事件", cmd + "");
			// Builds the newcomer's LoginInfo from params. Each getInt, getLong or getBool here is
			// unboxed, so an absent key throws; only isrobot and imei are checked first. The
			// newcomer starts with volume 5.
			if (cmd.equals("NEWPLAYERJOINED")) {
				Logger.error("Game1Activity有人进入牌桌", "有人进入牌桌~~~~~");
				AppData data = AppData.getInstance();
				LoginInfo player = new LoginInfo();
				player.setTimestamp(params.getLong("coin").longValue());
				player.setVip(params.getInt("vip").intValue());
				player.setGamesPlayed(params.getInt("played").intValue());
				player.setDealer(params.getBool("isdealer").booleanValue());
				player.setUid(params.getInt("uid").intValue());
				player.setExpLevel(params.getInt("explevel").intValue());
				player.setSignature(params.getUtfString("signature"));
				player.setNickname(params.getUtfString("name"));
				player.setGamesWon(params.getInt("winned").intValue());
				player.setMusicOn(params.getBool("ingame").booleanValue());
				player.setAvatarIndex(params.getInt("image").intValue());
				player.setScreenHeight(params.getInt("pid").intValue());
				player.setImei(params.getUtfString("fid"));
				player.setLoginType(params.getInt("usertype").intValue());
				if (params.containsKey("isrobot")) {
					player.setRobot(params.getBool("isrobot").booleanValue());
				}
				if (params.containsKey("imei")) {
					player.setUserAgent(params.getUtfString("imei"));
				}

				player.setVolume(5);
				// getDistanceCode turns the server's pid and the player count into a seat index,
				// the same mapping every other command here uses.
				data.seats.set(AppUtils.getDistanceCode(params.getInt("pid").intValue(), data.getPlayerCount()), player);
				int seat = AppUtils.getDistanceCode(params.getInt("pid").intValue(), this.session.getPlayerCount());
				if (this.isSeatOccupied(seat) && this.session.seats.get(seat).getLoginType() == 1) {
					this.loadAvatar(seat);
				}

				// Message 3 gets the raw pid as arg1, not the seat index.
				this.sendDelayedMessage(3, null, params.getInt("pid").intValue(), 0, 0);
				// Ready is sent when the newcomer's seat is 0 and no hand has been dealt.
				if (!this.dealt && seat == 0) {
					this.requestSender.sendReady();
				}
			}

			// Scrolling text is shown when it has no gid, a gid of 0, or a gid that findTable
			// knows.
			if (cmd.equals("SCROLLMSG") && (!params.containsKey("gid") || params.getInt("gid").intValue() == 0 || AppData.getInstance().findTable(params.getInt("gid").intValue()) != null)) {
				this.sendDelayedMessage(26, params, 0, 0, 10);
			}

			// The delays grow with the deal: message 6 (arg1 5, arg2 the pot) after 100 ms, and
			// message 22 after playerCount * 3 * 350 + 550 ms, so four seats wait 4 * 3 * 350 +
			// 550 = 4750 ms.
			if (cmd.equals("INITDEALT")) {
				this.dealt = true;
				playerCount = GameStateParser.parseDeal(params);
				Logger.debug("playernums~init_deal", String.valueOf(playerCount));
				this.sendDelayedMessage(6, null, 5, params.getInt("potamount").intValue(), 100);
				this.sendDelayedMessage(22, null, 0, 0, playerCount * 3 * 350 + 550);
			}

			if (cmd.equals("GAMESTARTED")) {
				this.gameStarted = true;
				this.sendDelayedMessage(2, null, 0, 0, 10);
			}

			if (cmd.equals("MATCHSUCCESSMSG")) {
				this.sendDelayedMessage(10, params.getUtfString("content"), 0, 0, 0);
			}

			// A rank of 3 among 20 gives "Your rank:3/20", which is stored in the table's extra
			// field and posted as message 10.
			if (cmd.equals("MYMATCHRANK")) {
				String rankText = new StringBuilder(String.valueOf("Your rank:")).append(params.getInt("myrank")).toString();
				rankText = new StringBuilder(String.valueOf(rankText)).append("/").toString();
				rankText = new StringBuilder(String.valueOf(rankText)).append(params.getInt("playercount")).toString();
				this.session.getCurrentTable().extra = rankText;
				this.sendDelayedMessage(10, rankText, 0, 0, 0);
			}

			// Updates the seat's coins if it is active, takes the server ante as it is, stores the
			// pot through setPendingIndex, syncs the app's own balance when the seat is 0, and
			// posts message 6 with arg1 1 and the pot.
			if (cmd.equals("CHAALED")) {
				int seat = AppUtils.getDistanceCode(params.getInt("pid").intValue(), this.session.getPlayerCount());
				if (this.isSeatActive(seat)) {
					this.session.seats.get(seat).setTimestamp(params.getLong("coin").longValue());
				}

				this.gameState.setAnte(params.getInt("ante").intValue());
				Logger.error("下注", params.getInt("ante") + "~");
				this.session.setPendingIndex(params.getInt("potamount").intValue());

				if (seat == 0) {
					AppUtils.syncChips(params.getLong("coin"));
				}

				this.sendDelayedMessage(6, params, 1, params.getInt("potamount").intValue(), 0);
			}

			if (cmd.equals("BLINDED")) {
				int seat = AppUtils.getDistanceCode(params.getInt("pid").intValue(), this.session.getPlayerCount());
				if (this.isSeatActive(seat)) {
					this.session.seats.get(seat).setTimestamp(params.getLong("coin").longValue());
				}
				// A blind ante is doubled before it is stored, so the ante stays in the seen-card
				// scale: a blind of 50 is stored as 100, and updateChaalButtons halves it back to
				// 50 for a seat whose getWifiOnly() is false.
				this.gameState.setAnte(params.getInt("ante").intValue() * 2);
				Logger.error("盲注", params.getInt("ante") + "~");
				this.session.setPendingIndex(params.getInt("potamount").intValue());
				if (seat == 0) {
					AppUtils.syncChips(params.getLong("coin"));
				}

				this.sendDelayedMessage(6, params, 1, params.getInt("potamount").intValue(), 0);
			}

			if (cmd.equals("CARDSEEN")) {
				// Message 4 gets the raw pid, not the seat index.
				this.sendDelayedMessage(4, null, params.getInt("pid").intValue(), 0, 0);
			}

			if (cmd.equals("PACKED")) {
				int seat = AppUtils.getDistanceCode(params.getInt("pid").intValue(), this.session.getPlayerCount());
				// Unlike CHAALED and BLINDED, this updates coins for any occupied seat, active or
				// not, then posts message 8 with arg1 3.
				if (this.isSeatOccupied(seat)) {
					this.session.seats.get(seat).setTimestamp(params.getLong("coin").longValue());
				}

				this.sendDelayedMessage(8, params, 3, 0, 10);
			}

			if (cmd.equals("GAMERESULT")) {
				AppUtils.trackSituation(this,
						session.getCurrentTable().getName(), false);
				// Round state is reset before GameStateParser.applyShowdown reads the params;
				// message 6 then carries arg1 2 and the pot.
				this.resetRoundState();
				GameStateParser.applyShowdown(params);
				this.sendDelayedMessage(6, params, 2, params.getInt("potamount").intValue(), 0);
			}

			if (cmd.equals("PLAYERLEFTROOM")) {
				String leaverName = null;

				// The nickname is read before GameStateParser.removeSeatByUid runs and stays null
				// if no occupied seat has that uid; a seat result of -1 posts nothing.
				for (int j = 0; j < 5; ++j) {
					if (this.isSeatOccupied(j) && this.session.seats.get(j).getUid() == params.getInt("uid").intValue()) {
						leaverName = this.session.seats.get(j).getNickname();
						break;
					}
				}

				int seat = GameStateParser.removeSeatByUid(params);
				if (seat != -1) {
					this.sendDelayedMessage(14, leaverName, seat, 0, 10);
				}
			}

			if (cmd.equals("TIMEOUT")) {
				// applyPack returns the timed-out seat or -1; only a real seat posts message 9 for
				// that seat and message 11 with the params.
				int seat = GameStateParser.applyPack(params);
				if (seat != -1) {
					this.sendDelayedMessage(9, null, seat, 0, 10);
					this.sendDelayedMessage(11, params, 0, 0, 10);
				}
			}

			// The target seat becomes the current seat, and the ante and pot are updated. If seat
			// 0 is the target, the params are kept in pendingSideshow and message 13 carries the
			// requester's raw pid. If neither seat is 0, message 6 with arg1 6 names the
			// requester's seat. If seat 0 asked, nothing more is posted.
			if (cmd.equals("SIDESHOWREQUESTED")) {
				int targetSeat = AppUtils.getDistanceCode(params.getInt("targetpid").intValue(), this.session.getPlayerCount());
				int requestSeat = AppUtils.getDistanceCode(params.getInt("requestpid").intValue(), this.session.getPlayerCount());
				this.gameState.setCurrentSeat(targetSeat);
				this.gameState.setAnte(params.getInt("ante").intValue());
				this.sendDelayedMessage(6, params, 1, params.getInt("potamount").intValue(), 0);
				if (targetSeat == 0) {
					this.pendingSideshow = params;
					this.sendDelayedMessage(13, null, params.getInt("requestpid").intValue(), 0, 0);
				} else if (requestSeat != 0) {
					this.sendDelayedMessage(6, params, 6, requestSeat, 10);
				}
			}

			if (cmd.equals("SIDESHOWRESULT")) {
				int requestSeat = AppUtils.getDistanceCode(params.getInt("requestpid").intValue(), this.session.getPlayerCount());
				if (!params.getBool("ifaccept")) {
					int targetSeat = AppUtils.getDistanceCode(params.getInt("targetpid").intValue(), this.session.getPlayerCount());
					if (this.isSeatOccupied(targetSeat)) {
						if (requestSeat == 0) {
							this.sendDelayedMessage(10, this.session.seats.get(targetSeat).getNickname() + " refused you.", 0, 0, 10);
						} else {
							this.sendDelayedMessage(10, this.session.seats.get(targetSeat).getNickname() + " refused a sideshow.", 0, 0, 10);
						}
					}
				} else {
					int winnerSeat = AppUtils.getDistanceCode(params.getInt("winnerpid").intValue(), this.session.getPlayerCount());
					// A raw pid equal to getPlayerCount() is taken as seat 0's, so either side
					// matching it yields "You win." or "You lose." depending on winnerSeat;
					// otherwise the winner's name is shown. Message 6 with arg1 7 follows in every
					// case.
					if (params.getInt("requestpid").intValue() == this.session.getPlayerCount() || params.getInt("targetpid").intValue() == this.session.getPlayerCount()) {
						if (winnerSeat == 0) {
							this.sendDelayedMessage(10, "You win.", 0, 0, 10);
						} else {
							this.sendDelayedMessage(10, "You lose.", 0, 0, 10);
						}
					} else if (this.isSeatOccupied(winnerSeat)) {
						this.sendDelayedMessage(10, this.session.seats.get(winnerSeat).getNickname() + " win a sideshow.", 0, 0, 10);
					}
				}

				this.sendDelayedMessage(6, params, 7, 0, 10);
			}

			if (cmd.equals("SENTTIP")) {
				// Message 18 is posted only for an occupied sender seat. usercoin then updates the
				// app balance when the sender is seat 0, and otherwise the sender seat's coins.
				int seat = AppUtils.getDistanceCode(params.getInt("senderid").intValue(), this.session.getPlayerCount());
				if (this.isSeatOccupied(seat)) {
					this.sendDelayedMessage(18, params, 0, 0, 10);
				}

				long userCoin = params.getLong("usercoin").longValue();
				if (seat == 0) {
					AppUtils.syncChips(Long.valueOf(userCoin));
				} else if (this.isSeatOccupied(seat)) {
					this.session.seats.get(seat).setTimestamp(userCoin);
				}
			}

			if (cmd.equals("MONEYBOXRESULT")) {
				// Stores today's date with chestIndex + 1 in the system settings, so chestIndex 2
				// writes yyyyMMdd_3 and sets date_havechests to 0; startChestTimer reads both to
				// pick the next chest.
				long coin = params.getLong("coin").longValue();
				this.sendDelayedMessage(6, null, 8, 0, 0);
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
				String chestState = new StringBuilder(String.valueOf(dateFormat.format(new Date()))).append("_").append(this.chestIndex + 1).toString();
				Settings.System.putString(this.getContentResolver(), "date_chestsnum", chestState);
				Settings.System.putInt(this.getContentResolver(), "date_havechests", 0);
				AppUtils.syncChips(Long.valueOf(coin));
				this.sendDelayedMessage(41, null, 0, 0, 0);
			}

			if (cmd.equals("SENDGIFTRESULT")) {
				int seat = 0;

				// Linear search for the seat whose uid matches senderid, leaving -1 when none
				// does; message 24 is posted either way.
				while (true) {
					if (seat >= 5) {
						seat = -1;
						break;
					}

					if (this.isSeatOccupied(seat) && params.getInt("senderid").intValue() == this.session.seats.get(seat).getUid()) {
						break;
					}

					++seat;
				}

				this.sendDelayedMessage(24, params, 0, 0, 10);
				long userCoin = params.getLong("usercoin").longValue();
				if (seat == 0) {
					AppUtils.syncChips(Long.valueOf(userCoin));
				} else if (seat != -1 && this.session.seats.get(seat) != null) {
					this.session.seats.get(seat).setTimestamp(userCoin);
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		// A screen that onCreate left for want of a table (session unset) has nothing to undo.
		if (this.session == null) {
			super.onDestroy();
			return;
		}
		// Nulling the handler turns later sendDelayedMessage calls into no-ops, and its queued
		// messages are dropped. cachedBitmaps is null after this, so nothing may touch it. A table
		// closed without leaveRoom stops hearing the server and its timers here.
		if (this.newGameTimer != null) {
			this.newGameTimer.cancel();
			this.newGameTimer = null;
		}
		if (this.chestTimer != null) {
			this.chestTimer.cancel();
			this.chestTimer = null;
		}
		// getCurrentTable() must still be non-null here, because its name closes the level opened
		// in onCreate.
		UMGameAgent.finishLevel(AppData.getInstance().getCurrentTable().getName());
		currentInstance = null;
		if (this.handler != null) {
			this.handler.removeCallbacksAndMessages(null);
		}
		this.handler = null;
		GGGApplication.sfsClient.removeEventListener("extensionResponse", this);
		GGGApplication.sfsClient.removeEventListener("publicMessage", this);
		GGGApplication.sfsClient.removeEventListener("invitation", this);
		GGGApplication.sfsClient.removeEventListener("invitationReply", this);
		GGGApplication.sfsClient.removeEventListener("invitationReplyError", this);
		chipView.recycleBuffer();
		for (int i = 0; i < this.cachedBitmaps.length; ++i) {
			if (this.cachedBitmaps[i] != null && !this.cachedBitmaps[i].isRecycled()) {
				this.cachedBitmaps[i].recycle();
				this.cachedBitmaps[i] = null;
			}
		}

		this.cachedBitmaps = null;
		super.onDestroy();
	}

	/**
	 * Restarts the round countdown: drops queued 12 and 16 so only one countdown is pending, sets
	 * countdownSeconds to 10, shows a ring only on the occupied current seat from ChipSet, and
	 * posts message 12 after 50 ms.
	 */
	public final void startRoundTimer() {
		if (this.handler != null) {
			this.handler.removeMessages(12);
			this.handler.removeMessages(16);
		}

		this.countdownSeconds = 10;
		for (int i = 0; i < 5; ++i) {
			if (this.isSeatOccupied(i) && i == this.gameState.getCurrentSeat()) {
				this.timerRings[i].setVisibility(View.VISIBLE);
				this.timerRings[i].setProgress(0.0D);
			} else {
				this.timerRings[i].setVisibility(View.INVISIBLE);
			}
		}

		if (this.handler != null) {
			this.handler.sendEmptyMessageDelayed(12, 50L);
		}

	}

	/**
	 * Works like startRoundTimer but seeds remainingTime from defaultCountdown and posts message
	 * 16; because both drop 12 and 16 first, starting one cancels the other.
	 */
	public final void startTurnTimer() {
		if (this.handler != null) {
			this.handler.removeMessages(12);
			this.handler.removeMessages(16);
		}
		remainingTime = defaultCountdown;// 剩余时间
		for (int i = 0; i < 5; ++i) {
			if (this.isSeatOccupied(i) && i == this.gameState.getCurrentSeat()) {
				this.timerRings[i].setVisibility(View.VISIBLE);
				this.timerRings[i].setProgress(0.0D);
			} else {
				this.timerRings[i].setVisibility(View.INVISIBLE);
			}
		}
		if (this.handler != null) {
			this.handler.sendEmptyMessageDelayed(16, 50L);
		}

	}

	/**
	 * Posts a new Message with the given what, obj, arg1 and arg2 after delay milliseconds; once
	 * onDestroy has nulled the handler, it posts nothing and the message is lost.
	 */
	public final void sendDelayedMessage(int messageType, Object obj, int arg1,
			int arg2, int delay) {
		Message msg = new Message();
		msg.obj = obj;
		msg.what = messageType;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		if (this.handler != null) {
			this.handler.sendMessageDelayed(msg, delay);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Key code 4 is KEYCODE_BACK: it plays a sound, opens the exit dialog or shows the toast,
		// and returns false without calling super; other keys go to super.
		if (keyCode == 4) {
			SoundManager.getInstance().playSound(2131034140);
			if (this.canLeave) {
				this.showExitDialog();
			} else {
				ToastUtil.show(this, this.getString(2131296361));
			}

			handled = false;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	/**
	 * Leaves the table screen: cancels both timers, dismisses any open profile dialog, clears the
	 * round flags and queued messages, empties the five seats, removes the five listeners, sets
	 * ChipSet status to 0 and starts MainActivity. The server leave request goes out only when
	 * isGaming is true. The handler stays non-null, so messages posted after this call still run.
	 */
	public final void leaveRoom(boolean isGaming) {
		if (this.newGameTimer != null) {
			this.newGameTimer.cancel();
			this.newGameTimer = null;
		}

		if (this.chestTimer != null) {
			this.chestTimer.cancel();
			this.chestTimer = null;
		}

		// Dismissing can throw if the dialog's window is already gone; the exception is printed
		// and leaving continues.
		try {
			if (this.playerDialog != null && this.playerDialog.isShowing()) {
				this.playerDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.dealt = false;
		this.gameStarted = false;

		if (this.handler != null) {
			this.handler.removeCallbacksAndMessages(null);
		}

		if (this.session != null && this.session.seats != null) {
			this.session.seats.set(0, null);
			this.session.seats.set(1, null);
			this.session.seats.set(2, null);
			this.session.seats.set(3, null);
			this.session.seats.set(4, null);
		}

		GGGApplication.sfsClient.removeEventListener("extensionResponse", this);
		GGGApplication.sfsClient.removeEventListener("publicMessage", this);
		GGGApplication.sfsClient.removeEventListener("invitation", this);
		GGGApplication.sfsClient.removeEventListener("invitationReply", this);
		GGGApplication.sfsClient.removeEventListener("invitationReplyError", this);
		if (ChipSet.getInstance() != null) {
			ChipSet.getInstance().setStatus(0);
		}

		this.startActivity(new Intent(this,
				MainActivity.class));
		if (isGaming) {
			Logger.debug("主动离开房间~~", "主动离开房间");
			LeaveRoomRequest request = new LeaveRoomRequest(AppData.getInstance().room);
			GGGApplication.sfsClient.send(request);
		}
	}

	/**
	 * Labels chaal and raise for seat 0. With seen cards (getWifiOnly() true), ante 100 and maxBet
	 * 800, chaal reads Coin: 100 and raise Coin: 200; 150 coins hide raise and 80 coins also hide
	 * chaal, each case posting the not-enough-money message. Without seen cards every amount is
	 * halved: chaal shows 50, raise 100, and 70 coins hide raise.
	 */
	public final void updateChaalButtons() {
		Logger.error("显示下注按钮", "Nowante:" + gameState.getAnte());
		if (this.isSeatOccupied(0)
				&& this.session.seats.get(0).getWifiOnly()) {
			// At or above the cap, chaal shows maxBet and raise hides; the raise label is left as
			// it was.
			if (this.gameState.getAnte() >= this.session.getCurrentTable().getMaxBet()) {
				this.chaalButton.setText("Coin: "
						+ String.valueOf(this.session.getCurrentTable().getMaxBet()));
				this.raiseButton.setVisibility(View.GONE);
			} else {
				this.chaalButton.setText("Coin: "
						+ String.valueOf(this.gameState.getAnte()));
				this.raiseButton.setText("Coin: "
						+ String.valueOf(this.gameState.getAnte() * 2));
			}

			if (this.session.seats.get(0).getTimestamp() < this.gameState.getAnte() * 2) {
				this.raiseButton.setVisibility(View.GONE);
				if (this.session.seats.get(0).getTimestamp() < this.gameState.getAnte()) {
					this.chaalButton.setVisibility(View.GONE);
				}

				if (this.sideshowButton.getVisibility() == View.VISIBLE) {
					this.sideshowButton.setVisibility(View.GONE);
				}

				this.sendDelayedMessage(10,
						"You don't have enough money to chaal.", 1, 0, 0);
			}
		} else if (this.isSeatOccupied(0)
				&& !this.session.seats.get(0).getWifiOnly()) {
			if (this.gameState.getAnte() / 2 >= this.session.getCurrentTable().getMaxBet()) {
				this.chaalButton.setText("Coin: "
						+ String.valueOf(this.session.getCurrentTable().getMaxBet()));
				this.raiseButton.setVisibility(View.GONE);
			} else {
				this.chaalButton.setText("Coin: "
						+ String.valueOf(this.gameState.getAnte() / 2));
				this.raiseButton.setText("Coin: "
						+ String.valueOf(this.gameState.getAnte()));
			}

			if (this.isSeatOccupied(0)
					&& this.session.seats.get(0).getTimestamp() < this.gameState.getAnte()) {
				this.raiseButton.setVisibility(View.GONE);
				if (this.isSeatOccupied(0)
						&& this.session.seats.get(0).getTimestamp() < this.gameState.getAnte() / 2) {
					this.chaalButton.setVisibility(View.GONE);
				}

				if (this.sideshowButton.getVisibility() == View.VISIBLE) {
					this.sideshowButton.setVisibility(View.GONE);
				}

				this.sendDelayedMessage(10,
						"You don't have enough money to chaal.", 1, 0, 0);
			}
		}

	}

	/**
	 * Each case matches a view id bound in onCreate. Moves hide the panel with
	 * updateActionPanel(4) and post message 9 for seat 0, while the side-panel buttons respond
	 * only when inputLocked is false.
	 */
	@Override
	public void onClick(View view) {
		// ignore clicks that follow the previous one within a second
		long now = System.currentTimeMillis();
		if (now - this.lastClickTime < 1000L) {
			Logger.error("按钮点击事件屏蔽", "间隔时间太短");
			return;
		}
		this.lastClickTime = now;
		switch (view.getId()) {
		// chestImage opens the matches dialog.
		case 2131099887:
			SoundManager.getInstance().playSound(2131034113);
			new MatchesDialog(this).show();
			break;
		// packButton hides the panel, sends PACK, gives seat 0 status 6 and posts message 9 for
		// seat 0.
		case 2131099890:
			SoundManager.getInstance().playSound(2131034113);
			this.updateActionPanel(4);
			GGGApplication.sfsClient.send(new ExtensionRequest("PACK", null, (byte) 0));
			if (this.isSeatOccupied(0)) {
				this.session.seats.get(0).setVolume(6);
			}
			this.sendDelayedMessage(9, null, 0, 0, 10);
			break;
		// sideshowButton sends no request itself; it shows dealRoot, posts message 6 with arg1 6
		// and seat 0, and hides the panel.
		case 2131099891:
			SoundManager.getInstance().playSound(2131034113);
			this.dealRoot.setVisibility(View.VISIBLE);
			this.sendDelayedMessage(6, null, 6, 0, 10);
			this.updateActionPanel(4);
			break;
		// showButton bids the ante with seen cards and half the ante without, then gives seat 0
		// status 7.
		case 2131099892:
			SoundManager.getInstance().playSound(2131034113);
			this.updateActionPanel(4);
			if (this.isSeatOccupied(0)) {
				if (this.session.seats.get(0).getWifiOnly()) {
					this.requestSender.sendShow(gameState.getAnte());
					this.session.seats.get(0).setVolume(7);
				} else {
					this.requestSender.sendShow(gameState.getAnte() / 2);
					this.session.seats.get(0).setVolume(7);
				}
			}
			this.sendDelayedMessage(9, null, 0, 0, 10);
			break;
		// chaalButton: a seen seat sends min(ante, maxBet) through sendChaal and takes status 1;
		// an unseen seat sends min(ante / 2, maxBet) through sendBlind and takes status 0. Ante
		// 1000 with maxBet 800 sends 800.
		case 2131099893: {
			this.updateActionPanel(4);
			if (this.isSeatOccupied(0)) {
				if (this.session.seats.get(0).getWifiOnly()) {
					int amount = this.gameState.getAnte() >= this.session
							.getCurrentTable().getMaxBet() ? this.session
							.getCurrentTable().getMaxBet() : this.gameState.getAnte();
					this.requestSender.sendChaal(amount);
					this.session.seats.get(0).setVolume(1);
				} else {
					int amount = this.gameState.getAnte() / 2 >= this.session
							.getCurrentTable().getMaxBet() ? this.session
							.getCurrentTable().getMaxBet() : this.gameState.getAnte() / 2;
					this.requestSender.sendBlind(amount);
					this.session.seats.get(0).setVolume(0);
				}
			}
			this.sendDelayedMessage(9, null, 0, 0, 10);
			break;
		}
		// raiseButton doubles the chaal amounts, so a seen seat sends min(2 * ante, maxBet) and an
		// unseen seat min(ante, maxBet); a seen seat with ante 300 and maxBet 800 sends 600.
		case 2131099894: {
			this.updateActionPanel(4);
			if (this.isSeatOccupied(0)) {
				if (this.session.seats.get(0).getWifiOnly()) {
					int amount = this.gameState.getAnte() * 2 >= this.session
							.getCurrentTable().getMaxBet() ? this.session
							.getCurrentTable().getMaxBet() : this.gameState.getAnte() * 2;
					this.requestSender.sendChaal(amount);
					this.session.seats.get(0).setVolume(1);
				} else {
					int amount = this.gameState.getAnte() >= this.session
							.getCurrentTable().getMaxBet() ? this.session
							.getCurrentTable().getMaxBet() : this.gameState.getAnte();
					this.requestSender.sendBlind(amount);
					this.session.seats.get(0).setVolume(0);
				}
			}
			this.sendDelayedMessage(9, null, 0, 0, 10);
			break;
		}
		// seeCardButton acts only for an occupied seat 0 whose cards are not yet seen. On its own
		// turn the flag is set first, so updateChaalButtons labels the seen amounts; off turn it
		// gives status 1 and posts message 9. SEECARD is then sent and the three face bitmaps are
		// shown.
		case 2131099906:
			SoundManager.getInstance().playSound(2131034113);
			if (this.isSeatOccupied(0)
					&& !this.session.seats.get(0).getWifiOnly()) {
				if (this.gameState.getCurrentSeat() == 0) {
					this.session.seats.get(0).setWifiOnly(true);
					this.updateChaalButtons();
				} else {
					this.session.seats.get(0).setVolume(1);
					this.sendDelayedMessage(9, null, 0, 0, 10);
				}

				this.session.seats.get(0).setWifiOnly(true);
				GGGApplication.sfsClient.send(new ExtensionRequest("SEECARD", null, (byte) 0));
				this.seeCardButton.setVisibility(View.GONE);
				// getScreenSize() holds three indices into the card bitmaps, one for
				// each of the player's cards.
				this.cardViews[0][0]
						.setImageBitmap(this.cardImages.cards[this.session.seats
								.get(0).getScreenSize()[0]]);
				this.cardViews[0][1]
						.setImageBitmap(this.cardImages.cards[this.session.seats
								.get(0).getScreenSize()[1]]);
				this.cardViews[0][2]
						.setImageBitmap(this.cardImages.cards[this.session.seats
								.get(0).getScreenSize()[2]]);
				this.session.seats.get(0).setWifiOnly(true);
			}
			break;
		// infoButton posts message 6 with arg1 3 unless input is locked.
		case 2131099970:
			SoundManager.getInstance().playSound(2131034113);
			if (!this.inputLocked) {
				this.sendDelayedMessage(6, null, 3, 0, 10);
			}
			break;
		case 2131099972:
			if (!this.inputLocked) {
				SoundManager.getInstance().playSound(2131034128);
				// Each side-panel button drops the queued message 23 and posts it again after 4000
				// ms, so repeated taps keep one pending and push it back.
				if (this.handler != null) {
					this.handler.removeMessages(23);
				}

				this.sendDelayedMessage(23, null, 0, 0, 4000);
				new TableRulesDialog(this).show();
			}
			break;
		case 2131099973:
			if (!this.inputLocked) {
				SoundManager.getInstance().playSound(2131034125);
				if (this.handler != null) {
					this.handler.removeMessages(23);
				}
				this.sendDelayedMessage(23, null, 0, 0, 4000);
				EmoticonDialog chatDialog = new EmoticonDialog(
						this);
				chatDialog.setCanceledOnTouchOutside(true);
				chatDialog.show();
			}
			break;
		case 2131099974:
			if (!this.inputLocked) {
				SoundManager.getInstance().playSound(2131034130);
				if (this.handler != null) {
					this.handler.removeMessages(23);
				}
				this.sendDelayedMessage(23, null, 0, 0, 4000);
				this.rulesDialog.setCanceledOnTouchOutside(true);
				this.rulesDialog.show();
			}
			break;
		case 2131099975:
			if (!this.inputLocked) {
				SoundManager.getInstance().playSound(2131034140);
				if (this.handler != null) {
					this.handler.removeMessages(23);
				}
				this.sendDelayedMessage(23, null, 0, 0, 4000);
				if (this.canLeave) {
					this.showExitDialog();
				} else {
					ToastUtil.show(this, this.getString(2131296361));
				}
			}
			break;
		// rejectSideshowButton replies through requestSender, drops queued message 16, clears
		// pendingSideshow and hides the panel.
		case 2131099978:
			if (this.pendingSideshow != null) {
				SoundManager.getInstance().playSound(2131034113);
				this.requestSender.sendSideShowResponse(this.pendingSideshow);
				if (this.handler != null) {
					this.handler.removeMessages(16);
				}

				this.pendingSideshow = null;
				this.sideshowPanel.setVisibility(View.GONE);
			}
			break;
		// acceptSideshowButton does the same cleanup as rejecting, after sending SIDESHOWRESPONSE
		// with ifaccept true and the requester's pid.
		case 2131099979:
			if (this.pendingSideshow != null) {
				SoundManager.getInstance().playSound(2131034113);
				// Accepting builds the response here. Rejecting goes through requestSender.
				ISFSObject extParams = new SFSObject();
				extParams.putBool("ifaccept", true);
				extParams.putInt("requestpid", pendingSideshow.getInt("requestpid").intValue());
				GGGApplication.sfsClient.send(new ExtensionRequest(
						"SIDESHOWRESPONSE", extParams, (byte) 0));
				if (this.handler != null) {
					this.handler.removeMessages(16);
				}
				this.pendingSideshow = null;
				this.sideshowPanel.setVisibility(View.GONE);
			}
			break;
		// quickJoinButton uses Config.maxPlayers as the amount; a table description T1 and an
		// amount of 5 give the code T1_QUICK_5.
		case 2131100015: {
			SoundManager.getInstance().playSound(2131034113);
			int defaultRaise = Config.maxPlayers;
			String warnText = AppUtils.buildRechargeMessage(defaultRaise,
					this.getString(2131296340));
			String rechargeCode = new StringBuilder(String.valueOf(
					AppData.getInstance().getCurrentTable().getDescription())).append("_QUICK_")
					.append(defaultRaise).toString();
			AppUtils.showRechargeDialog(this, warnText, rechargeCode,
					defaultRaise);
			break;
		}
		// A ready chest with chestIndex below 11 is disarmed before sending, so a second tap sends
		// nothing. TASKDONE carries tid 5, addcoin bonusPoints[chestIndex], and a signature over
		// that amount as decimal text; an amount of 500 signs the string 500.
		case 2131100016:
			Logger.error("点击宝箱", chestReady + "~" + chestIndex);
			if (this.chestReady && this.chestIndex < 11) {
				this.chestReady = false;
				this.chestOpenImage.setImageResource(2130837534);
				int paySum = GameConstants.bonusPoints[this.chestIndex];
				ISFSObject sfsObj = new SFSObject();
				sfsObj.putInt("tid", 5);
				sfsObj.putInt("addcoin", paySum);
				sfsObj.putUtfString("sign", AppUtils.signWithPackageHash(new StringBuilder(String
						.valueOf(paySum)).toString()));
				GGGApplication.sfsClient.send(new ExtensionRequest("TASKDONE",
						sfsObj, (byte) 0), false);
			}
			break;
		// Seat views: info icons open the item picker for their seat, invite buttons open the
		// friends dialog unless session.history is empty, and avatars open a profile only for an
		// occupied seat.
		default:
			SoundManager.getInstance().playSound(2131034113);
			if (view.getId() == 2131099959
					|| view.getId() == 2131099951
					|| view.getId() == 2131099923
					|| view.getId() == 2131099929) {
				ItemPickerDialog bonusDialog = new ItemPickerDialog(
						this,
						viewIdToSeat(view.getId()));
				bonusDialog.setCanceledOnTouchOutside(true);
				bonusDialog.show();
			} else if (view.getId() == 2131099961
					|| view.getId() == 2131099945
					|| view.getId() == 2131099915
					|| view.getId() == 2131099931) {
				if (this.session.history.size() == 0) {
					this.sendDelayedMessage(10, "You have no friends.", 0, 0, 0);
				} else {
					new FriendsDialog(this).show();
				}
			} else if ((view.getId() == 2131099896
					|| view.getId() == 2131099955
					|| view.getId() == 2131099940
					|| view.getId() == 2131099910
					|| view.getId() == 2131099925)
					&& this.isSeatOccupied(viewIdToSeat(view.getId()))) {
				// Kept in playerDialog so that leaveRoom can dismiss it.
				this.playerDialog = new ProfileDialog(
						this, viewIdToSeat(view.getId()));
				this.playerDialog.show();
			}
			break;
		}

	}

	/**
	 * Maps an info-icon or avatar id to its seat; avatarViews[0]'s id and any unlisted id give 0.
	 * infoIcons[3]'s id, for example, returns 3.
	 */
	private static int viewIdToSeat(int eventSource) {
		int seatIndex = 0;
		if (eventSource == 2131099896) {
			seatIndex = 0;
		} else if (eventSource == 2131099959
				|| eventSource == 2131099955) {
			seatIndex = 1;
		} else if (eventSource == 2131099951
				|| eventSource == 2131099940) {
			seatIndex = 2;
		} else if (eventSource == 2131099923
				|| eventSource == 2131099910) {
			seatIndex = 3;
		} else if (eventSource == 2131099929
				|| eventSource == 2131099925) {
			seatIndex = 4;
		}

		return seatIndex;
	}

	/**
	 * AppContext.currentActivity is set before the dialog is built; the confirm and cancel
	 * listeners each receive this activity.
	 */
	private void showExitDialog() {
		AppContext.currentActivity = this;
		DialogUtils.showDialog(this.getString(2131296358),
				2130838152, 2130837952,
				0, new Game1ExitConfirmListener(
						this), new Game1ExitCancelListener(
						this), null);
	}

	// index of the first card of the seat that is not shown yet, -1 if all are shown
	public final int findHiddenCardIndex(int playerSeat) {
		int hiddenCardIndex = -1;
		// Checks cards 0, 1 and 2 in order: with card 0 shown and card 1 hidden the result is 1,
		// even if card 2 is hidden too.
		if (this.cardViews[playerSeat][0].getVisibility() != View.VISIBLE) {
			hiddenCardIndex = 0;
		} else if (this.cardViews[playerSeat][1].getVisibility() != View.VISIBLE) {
			hiddenCardIndex = 1;
		} else if (this.cardViews[playerSeat][2].getVisibility() != View.VISIBLE) {
			hiddenCardIndex = 2;
		}

		return hiddenCardIndex;
	}

	/**
	 * index must be 0 to 4; a null session or seats list counts as empty rather than throwing.
	 */
	public final boolean isSeatOccupied(int index) {
		return this.session != null
				&& this.session.seats != null
				&& this.session.seats.get(index) != null;
	}

	/**
	 * Active means occupied with getMusicOn() true, the flag NEWPLAYERJOINED sets from the ingame
	 * field.
	 */
	public final boolean isSeatActive(int index) {
		return this.isSeatOccupied(index)
				&& this.session.seats.get(index).getMusicOn();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Both animation types clear inputLocked; type 2, from slideInvitePanel, also hides
		// sidePanel.
		if (this.animationType == 1) {
			this.inputLocked = false;
		} else if (this.animationType == 2) {
			this.inputLocked = false;
			this.sidePanel.setVisibility(View.GONE);
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Only type 1 posts message 23, 4000 ms after the animation starts.
		if (this.animationType == 1) {
			this.sendDelayedMessage(23, null, 0, 0, 4000);
		}

	}

	/**
	 * avatarIndex is a seat index. The URL joins Config.facebookGraphUrl with the seat's
	 * getImei(), which NEWPLAYERJOINED fills from fid, and ImageLoader shows imageOptions'
	 * placeholder until the image loads.
	 */
	private void loadAvatar(int avatarIndex) {
		if (this.isSeatOccupied(avatarIndex)) {
			String avatarUrl = Config.facebookGraphUrl
					+ this.session.seats.get(avatarIndex).getImei()
					+ "/picture?type=large&width=50&height=50";
			ImageLoader.getInstance().displayImage(avatarUrl,
					this.avatarViews[avatarIndex], this.imageOptions);
		}
	}

	// shows the "new game" notice and starts its five second countdown
	static void startNewGameCountdown(Game1Activity activity, Game1Activity target) {
		// activity owns the timer and target owns the views. Message 1 goes out at once, the old
		// newGameTimer is cancelled before the new one starts, and message 21 follows after 5000
		// ms.
		target.startHint.setVisibility(View.INVISIBLE);
		if (target.handler != null) {
			target.handler.sendEmptyMessage(1);
		}
		target.newGameText.setText("New game starts in 5 second!");
		target.newGameText.setVisibility(View.VISIBLE);
		if (activity.newGameTimer != null) {
			activity.newGameTimer.cancel();
			activity.newGameTimer = null;
		}
		activity.newGameTimer = new Game1CountdownTimer(activity, target).start();
		target.sendDelayedMessage(21, null, 0, 0, 5000);
	}

	/**
	 * Reads the stored chest state yyyyMMdd_n and the have-chest flag. An absent value defaults to
	 * 0_1, whose date never matches today, and any other day resets to chest 1 with flag 0;
	 * today's date with _4 times chest 4. Flag 1 starts Game1ChestTimer; otherwise the chest image
	 * is reset and Game1ClockTimer runs for totalTime. The previous chestTimer is cancelled first,
	 * so only one runs.
	 */
	final void startChestTimer(Game1Activity activity) {
		SimpleDateFormat simpleDateFormatter = new SimpleDateFormat("yyyyMMdd",
				Locale.getDefault());
		String currentDate = simpleDateFormatter.format(new Date());
		SimpleDateFormat simpleTimeFormatter = new SimpleDateFormat("mm:ss",
				Locale.getDefault());
		int chestCounter;
		String chestStates = Settings.System.getString(getContentResolver(),
				"date_chestsnum");
		int chestsState = Settings.System.getInt(getContentResolver(),
				"date_havechests", 0);
		if (chestStates == null) {
			chestStates = "0_1";
		}
		Logger.error("宝箱", chestStates);
		String[] chestElements = chestStates.split("_");
		if (chestElements[0].equals(currentDate)) {
			chestCounter = Integer.parseInt(chestElements[1]);
		} else {
			chestsState = 0;
			chestCounter = 1;
		}
		// Counter values below 11 index GameConstants.chestWaitMinutes, which must therefore have
		// at least 11 entries; 11 or more hides the chest and its count.
		if (chestCounter < 11) {
			// totalTime is chestWaitMinutes[chestCounter] minutes plus one second. A wait of
			// 5 minutes gives 5 * 60 * 1000 + 1000 = 301000 ms.
			int totalTime = (int) (GameConstants.chestWaitMinutes[chestCounter] * 60.0F * 1000.0F + 1000.0F);
			if (chestsState == 1) {
				if (this.chestTimer != null) {
					this.chestTimer.cancel();
					this.chestTimer = null;
				}

				this.chestTimer = new Game1ChestTimer(this,
						activity, simpleTimeFormatter, chestCounter)
						.start();
			} else {
				activity.chestOpenImage
						.setImageResource(2130837534);
				if (this.chestTimer != null) {
					this.chestTimer.cancel();
					this.chestTimer = null;
				}

				this.chestTimer = new Game1ClockTimer(this,
						totalTime, totalTime, activity,
						simpleTimeFormatter, chestCounter).start();
			}
		} else {
			activity.chestOpenImage.setVisibility(View.INVISIBLE);
			activity.chestCountText.setVisibility(View.INVISIBLE);
		}

	}
}
