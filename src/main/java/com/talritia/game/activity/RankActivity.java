/*
 * Shows the server's TOP50RICH list of players. onCreate sends a TOP50RICH extension request;
 * onSfsEvent turns the reply's top50richplayerlist into PlayerInfo entries in rankEntries and
 * posts message 1 to RankHandler, which fills a FriendListAdapter from that list and sets it on
 * rankList. The server listener is removed in onStop and added again in onStart.
 */
package com.talritia.game.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.ListView;

import com.talritia.ggg.GGGApplication;
import com.talritia.ggg.R;
import com.talritia.ggg.data.PlayerInfo;
import com.talritia.ggg.common.AppContext;
import com.talritia.ggg.common.AppState;
import com.talritia.ggg.payment.Logger;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.requests.ExtensionRequest;

/**
 * 排行榜主类
 */
public class RankActivity extends BaseActivity {
    ListView rankList;

    private ImageButton backButton;
    /**
     * Created in onCreate before the request is sent, so a reply has a handler to post to.
     */
    private RankHandler handler = null;

    /**
     * Replaced by each reply and read by RankHandler on message 1, so it must be filled before
     * that message is posted.
     */
    ArrayList<PlayerInfo> rankEntries = null;
    
    final String tag = this.getClass().getSimpleName();

    /** 处理事件 */
    @Override
    public final void onSfsEvent(BaseEvent evt) {
        if (evt.getType().equalsIgnoreCase("extensionResponse")) {
            // Here onResponse is called only for extension responses.
            AppState.onResponse();
            String cmd = (String) evt.getArguments()
                    .get("cmd");
            Logger.debug(tag, "cmd" + cmd);
            ISFSObject responseParams = (SFSObject) evt.getArguments().get("params");
            Logger.debug(tag, "param" + responseParams);
            if (cmd.equals("TOP50RICH")) {
            	// type becomes 1 for TOP50RICH and travels to the handler in arg1.
            	int type = 0;
        		SFSArray top50plist = null;
        		if (cmd.equals("TOP50RICH")) {  
        			type = 1;
        			top50plist = (SFSArray) responseParams.getSFSArray("top50richplayerlist");
        		}
        		
        		// The old list is cleared and a new one made, so each reply replaces the entries
        		// rather than adding to them.
        		if (rankEntries != null) {
        			rankEntries.clear();
        			rankEntries = null;
        		}
        		rankEntries = new ArrayList<PlayerInfo>();
        		for (int i = 0; i < top50plist.size(); i++) {
        			PlayerInfo info = new PlayerInfo();
        			SFSObject data = (SFSObject) top50plist.getSFSObject(i);
        			// Fields are reused: name fills both name and nickname, the amount goes into
        			// city as text, e.g. 25000 becomes "25000", and status holds the image number
        			// or, for Facebook entries, the imei value with nickname set to facebook.
        			info.setName(data.getUtfString("name"));
        			info.setNickname(data.getUtfString("name"));
        			info.setCity(data.getInt("amount")+"");
        			
        			String model = data.getUtfString("imsi");
        			if (model != null && model.equals("facebook")) {
        				info.setNickname("facebook");
        				info.setStatus(String.valueOf(data.getUtfString("imei")));
        			} else {
        				info.setStatus(data.getInt("image")+"");
        			}
        			rankEntries.add(info);
        			
        		}
        		// The list is built here but shown by RankHandler, which runs its messages on the
        		// looper of the thread that created it in onCreate.
        		Message msg = new Message();
				msg.what = 1;
    			msg.arg1 = type;
				handler.sendMessage(msg);
        	
            }
        }
    }

    /** 创建 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new RankHandler(this);
        setContentView(R.layout.activity_rank);
        Logger.debug(tag, "TaskActivity onCreate");

        rankList = (ListView) findViewById(R.id.rankList);

        AppContext.currentActivity = this;

        backButton = (ImageButton) findViewById(R.id.backbutton);
        backButton.setOnClickListener(new RankBackListener(this));

        // request; the listener goes on first, or a quick reply finds no one (onStart adds it again)
		GGGApplication.sfsClient.addEventListener("extensionResponse", this);
		SFSObject params = new SFSObject();
		ExtensionRequest request = new ExtensionRequest("TOP50RICH", params, (byte) 0);
		GGGApplication.sfsClient.sendWhenReady(request,true);
    }

    /** 销毁 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any queued message so the list is not set after the screen is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(RankActivity.this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 暂停 */
	@Override
    protected void onPause() {
        super.onPause();

    }

    /** 继续 */
	@Override
    protected void onResume() {
        super.onResume();

    }

    /** 开始 */
	@Override
    protected void onStart() {
        super.onStart();

        GGGApplication.sfsClient.addEventListener("extensionResponse", this);
    }

    /** 停止 */
	@Override
    public void onStop() {
        super.onStop();

        GGGApplication.sfsClient.removeEventListener("extensionResponse", this);
    }

}
