/*
 * Backs an expandable list of game groups whose rows show a title, brief, expandable detail, date,
 * image and action button. Group rows get a badge when the matching GGGApplication new-offer flag
 * is set; child rows wire expand and collapse listeners to the detail text and an
 * ActionClickListener that calls back into openEvent or joinGround. openEvent drops rapid repeat
 * taps using lastClickTime, then either reports that the first-recharge reward is taken or shows a
 * recharge dialog. joinGround checks the table's time window through getGroundStatus and sends the
 * join request and closes the hosting activity only while that window is open.
 */
package com.talritia.ggg.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talritia.ggg.GGGApplication;
import com.talritia.ggg.R;
import com.talritia.game.activity.BaseActivity;
import com.talritia.ggg.common.AppContext;
import com.talritia.ggg.common.SoundManager;
import com.talritia.ggg.ui.ToastUtil;
import com.talritia.ggg.data.AppData;
import com.talritia.ggg.data.GameGroup;
import com.talritia.ggg.data.GameInfo;
import com.talritia.ggg.data.TableConfig;
import com.talritia.ggg.payment.AppUtils;
import com.talritia.ggg.payment.Config;
import com.talritia.ggg.payment.Logger;
import com.talritia.ggg.view.BadgeView;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;

import sfs2x.client.requests.ExtensionRequest;

public final class GameListAdapter extends BaseExpandableListAdapter {
    /**
     * Holds the caller's list itself, not a copy, so the caller's changes show up once the list is
     * refreshed.
     */
    private final ArrayList<GameGroup> groups;
    private final String tag = getClass().getSimpleName();
    /**
     * Package-visible so the click listeners can start activities from it; joinGround casts it to
     * BaseActivity, so it must be one.
     */
    final Context context;
    /**
     * Epoch milliseconds of the last accepted openEvent tap; the starting value of 0 lets the
     * first tap through.
     */
    private long lastClickTime = 0;
    private DisplayImageOptions imageOptions;

    public GameListAdapter(Context context, ArrayList<GameGroup> groups) {
        this.context = context;
        this.groups = groups;
        // Loading, empty-URI and failure placeholders are all the action button background, and
        // loaded images are cached in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_btn_action)
                .showImageForEmptyUri(R.drawable.bg_btn_action)
                .showImageOnFail(R.drawable.bg_btn_action).cacheInMemory()
                .cacheOnDisc().resetViewBeforeLoading().bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public final View getGroupView(int groupPosition, boolean isExpanded,
                                   View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated fresh on every call with no parent, ignoring convertView, so a badge added on
        // an earlier call never carries over to another group.
        convertView = inflater.inflate(R.layout.exlist_group, null);

        TextView tv = (TextView) convertView.findViewById(R.id.exlist_title);
        RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.exlist_layout);
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_expand_arrow);

        if (isExpanded) {
            iv.setBackgroundResource(R.drawable.expand_hidden_selector);
        } else {
            iv.setBackgroundResource(R.drawable.expand_selector);
        }
        tv.setText(getGroup(groupPosition).toString());

        // Only the first three positions get a background; any later group keeps the layout's
        // default.
        if (groupPosition == 0) {
            layout.setBackgroundResource(R.drawable.bg_recent_play_unlock);
        }
        if (groupPosition == 1) {
            layout.setBackgroundResource(R.drawable.bg_recommend);
        }
        if (groupPosition == 2) {
            layout.setBackgroundResource(R.drawable.bg_news);
        }

        // Each of the first three groups has its own static flag, so a group at position 3 or
        // later never shows a badge.
        if ((groupPosition == 0 && GGGApplication.hasNewOffer0) ||
                (groupPosition == 1 && GGGApplication.hasNewOffer1) ||
                (groupPosition == 2 && GGGApplication.hasNewOffer2)) {
            BadgeView badge = new BadgeView(context, layout);
            badge.setTag("badge");
            badge.setBackgroundResource(R.drawable.badge);
            badge.setLargeMargin();
            badge.setPositionRight();
            badge.show();
        }

        return convertView;
    }

    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public final Object getGroup(int groupPosition) {
        return groups.get(groupPosition).getName();
    }

    public final int getGroupCount() {
        return groups.size();
    }

    public final View getChildView(int groupPosition, int childPosition,
                                   boolean isLastChild, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(R.layout.exlist_child, null);

        TextView tv1 = (TextView) convertView.findViewById(R.id.exlist_item_title);
        TextView tv2 = (TextView) convertView.findViewById(R.id.exlist_item_brief);
        TextView tv3 = (TextView) convertView.findViewById(R.id.exlist_item_detail);
        TextView tv4 = (TextView) convertView.findViewById(R.id.exlist_item_date);

        ImageButton actionBtn = (ImageButton) convertView.findViewById(R.id.exlist_item_actionBtn);
        ImageView iv = (ImageView) convertView.findViewById(R.id.exlist_item_imgurl);
        ImageButton expandBtn = (ImageButton) convertView.findViewById(R.id.exlist_item_expandBtn);
        ImageButton collapseBtn = (ImageButton) convertView.findViewById(R.id.exlist_item_collapseBtn);

        GameInfo gameInfo = groups.get(groupPosition).getGame(childPosition);
        // Text is unescaped before HTML parsing, so an escaped &lt;b&gt; in the data renders as
        // bold rather than as a literal tag.
        tv1.setText(Html.fromHtml(AppUtils.unescapeHtml(gameInfo.getTitle())));
        tv2.setText(Html.fromHtml(AppUtils.unescapeHtml(gameInfo.getBrief())));
        tv3.setText(Html.fromHtml(AppUtils.unescapeHtml(gameInfo.getDetail())));
        tv4.setText(AppUtils.formatDate(gameInfo.getPublishtime()));

        String url = gameInfo.getImgurl();


        // An empty or missing URL shows the action background through the empty-URI option.
        ImageLoader.getInstance().displayImage(url, iv, imageOptions);

        // Both listeners get the same two buttons and detail text in swapped roles, so either tap
        // flips this row between two lines and full text.
        expandBtn.setOnClickListener(new ExpandClickListener(this, expandBtn, collapseBtn, tv3));
        collapseBtn.setOnClickListener(new CollapseClickListener(this, collapseBtn, expandBtn, tv3));

        // A negative action code hides the button, yet the listener is still attached below.
        if (gameInfo.getAction() < 0) {
            actionBtn.setVisibility(View.INVISIBLE);
        }
        actionBtn.setOnClickListener(new ActionClickListener(this, gameInfo));

        return convertView;
    }

    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public final Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getGame(childPosition);
    }

    public final int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getGameCount();
    }

    public final boolean hasStableIds() {
        return true;
    }

    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * ----在当前页面打开关联事件----
     */
    public final void openEvent() {
        //不做连续点击
        long currentTime = System.currentTimeMillis();
        // Taps less than 1000 ms after the last accepted one are dropped, e.g. taps at 5000 ms and
        // 5600 ms keep only the first; lastClickTime moves only on an accepted tap.
        long clickInterval = currentTime - lastClickTime;

        if (clickInterval < 1000) {
            return;
        }
        lastClickTime = currentTime;

        SoundManager.getInstance().playSound(R.raw.clickme);

        // The settings lookup goes through the application-wide AppContext, not the adapter's
        // context, and falls back to 0 when the key is absent.
        int status = Settings.System.getInt(AppContext.context.getContentResolver(), "FirstPay_TEENPATTI", 0);

        //如果首次充值还存在，则提示关联事件首充奖励已领取
        if (status == 1) {
            ToastUtil.show(context, context.getString(R.string.list_item__event_aleready_have));
        } else {
            // Config.maxPlayers supplies both the recharge amount and the action name suffix, e.g.
            // a value of 5 gives the action EventActivity_5.
            int eventCharge = Config.maxPlayers;
            String eventDialogMsg = AppUtils.buildRechargeMessage(eventCharge, context.getString(R.string.list_item__eventdialog_recharge));
            String action = "EventActivity_" + Config.maxPlayers;
            AppUtils.showRechargeDialog(context, eventDialogMsg, action, eventCharge);
        }
    }

    /**
     * The id must match a table known to AppData, since getGroundStatus reads the found table's
     * fields directly.
     */
    public final void joinGround(int tableId) {
        Logger.error(tag, "Join to " + tableId + " Ground");
        TableConfig table = AppData.getInstance().findTable(tableId);

        // Only an open window (status 2) joins; status 1 and status 3 each show their own toast
        // and play the closed-room sound instead.
        if ((getGroundStatus(table) == 2)) {
            SoundManager.getInstance().playSound(R.raw.openme);

            AppData.getInstance().setCurrentTable(null);            //清空当前桌子
            AppData.getInstance().setCurrentTable(table);         //设置当前桌子

            ISFSObject params = new SFSObject();
            params.putInt("gid", tableId);
            // The request carries the table id under the key gid, and the hosting activity is
            // finished right after sending.
            GGGApplication.sfsClient.sendWhenReady(new ExtensionRequest("JOINGROUND", params, (byte) 0), true);

            ((BaseActivity) context).finish();
        }
        if ((getGroundStatus(table) == 1)) {
            ToastUtil.show(context, context.getString(R.string.list_item__room_close));
            SoundManager.getInstance().playSound(R.raw.roomnotdoor);
        }
        if ((getGroundStatus(table) == 3)) {
            ToastUtil.show(context, context.getString(R.string.list_item__room_close_tomorrow));
            SoundManager.getInstance().playSound(R.raw.roomnotdoor);
        }
    }
    /**
     * 获取场地开放状态
     *
     * @param tableConfig 桌子配置
     * @return 1:还未开始， 2:正在进行， 3:已经截止
     */
    private static int getGroundStatus(TableConfig tableConfig) {
        // The hint is split into daily start times, and the order field is used as each window's
        // length in minutes.
        String hintTimes = tableConfig.getHint();
        int validMinutes = tableConfig.getOrder();

        long curMilliseconds = System.currentTimeMillis();
        // The trailing comma is dropped again by split, so a hint "A,B" becomes "A,B," and yields
        // the two pieces A and B.
        hintTimes = new StringBuilder(String.valueOf(hintTimes)).append(",").toString();
        String[] times = hintTimes.split(",");
        int status = 1;

        // A window that contains now wins and stops the loop; otherwise the last start time
        // decides: before it gives 1, after its end gives 3. E.g. starts 10:00 and 20:00 with 60
        // minutes, at 15:00: the first gives 3, the second gives 1, so the result is 1.
        for (int i = 0; i < times.length; i++) {

            //获取当日时间
            long milliseconds_hintTime = AppUtils.parseTimeOfDay(times[i]);

            // The window runs from the start to start plus validMinutes minutes, both ends
            // inclusive; e.g. 30 minutes adds 1,800,000 ms.
            if ((curMilliseconds >= milliseconds_hintTime) && curMilliseconds <= (milliseconds_hintTime + validMinutes * 60 * 1000)) {
                status = 2;
                break;
            }
            if (curMilliseconds < milliseconds_hintTime) {
                status = 1;
            }

            if (curMilliseconds > milliseconds_hintTime + validMinutes * 60 * 1000) {
                status = 3;
            }

        }
        return status;
    }
}
