/*
 * Shows valid games from the local gameinfo table in an expandable list with three fixed groups.
 * onCreate builds the groups, sorts each game into one by its type and hands them to
 * GameListAdapter. Group clicks go to OfferGroupClickListener along with the list view, and the
 * back button and back key both start MainActivity.
 */
package com.talritia.game.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageButton;

import com.talritia.ggg.R;
import com.talritia.ggg.adapter.GameListAdapter;
import com.talritia.ggg.data.GameGroup;
import com.talritia.ggg.data.GameInfo;
import com.talritia.ggg.db.Database;
import com.talritia.ggg.common.AppContext;
import com.talritia.ggg.view.OfferExpandableListView;

import java.util.ArrayList;

public class OfferActivity extends BaseActivity {

    final String tag = this.getClass().getSimpleName();    

    private ImageButton backButton;

    int lastGroup = -1;


   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer);
        AppContext.currentActivity = this;
        backButton = (ImageButton) findViewById(R.id.backbutton);
        backButton.setOnClickListener(new OfferBackClickListener(this));
        // Order matters: a game's getType() is the index into these groups, so type 0 lands in
        // recent, 1 in recommend and 2 in news.
        String[] groupNames = { getString(R.string.offer_group_recent),
                getString(R.string.offer_group_recommend),
                getString(R.string.offer_group_news) };
        ArrayList<GameGroup> groupList = new ArrayList<GameGroup>();
        // Holds the same GameGroup objects as groupList, for lookup by index; adding a game here
        // also fills the group the adapter sees.
        GameGroup[] groupArray = new GameGroup[groupNames.length];
        for (int i = 0; i < groupNames.length; i++) {
            ArrayList<GameInfo> childList = new ArrayList<GameInfo>();
            GameGroup group = new GameGroup(groupNames[i], childList);
            groupList.add(group);
            groupArray[i] = group;
        }
        ArrayList<GameInfo> gameList = Database.getInstance().query(
                "select * from gameinfo where isvalid=1 order by publishtime desc",
                GameInfo.class);
        for (int i = 0; i < gameList.size(); i++) {
            GameInfo gameInfo = gameList.get(i);
            // Every type must be 0, 1 or 2, or this throws ArrayIndexOutOfBoundsException; since
            // the query is newest first, each group keeps that order.
            groupArray[gameInfo.getType()].addGame(gameInfo);
        }
        OfferExpandableListView gameListView = (OfferExpandableListView) findViewById(R.id.gameExpandableListView);
        gameListView.setAdapter(new GameListAdapter(this, groupList));
        gameListView.setOnGroupClickListener(new OfferGroupClickListener(this,
                gameListView));

    }

   

   

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(OfferActivity.this, MainActivity.class);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
