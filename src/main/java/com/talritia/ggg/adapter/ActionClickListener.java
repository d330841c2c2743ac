/*
 * Turns a tap on a game row's action button into one of seven outcomes chosen by the GameInfo's
 * action code: opening the event offer, the pay or free-coins screens, joining a table, opening a
 * link, or queuing a download. It reads the GameInfo captured at construction and calls back into
 * the adapter's context, openEvent and joinGround, so it is built by GameListAdapter for the row
 * it serves.
 */
package com.talritia.ggg.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talritia.game.activity.FreeCoinsActivity;
import com.talritia.game.activity.PayActivity;
import com.talritia.ggg.data.GameInfo;
import com.talritia.ggg.tools.downloader.activity.DownloadListActivity;
import com.talritia.ggg.tools.downloader.dao.DownloadDao;
import com.talritia.ggg.tools.downloader.model.DownloadFileInfo;

final class ActionClickListener implements View.OnClickListener {

    private final GameInfo gameInfo;

    final GameListAdapter adapter;

    ActionClickListener(GameListAdapter gamelistadapter, GameInfo gameInfo) {
        adapter = gamelistadapter;
        this.gameInfo = gameInfo;
    }

    public final void onClick(View v) {
        // Codes outside 0 to 6 match no case and the tap does nothing; the adapter hides the
        // button only for negative codes.
        switch (gameInfo.getAction()) {
            case 0:
                adapter.openEvent();
                break;
            case 1:
                Intent actionIntent = new Intent(adapter.context, PayActivity.class);
                adapter.context.startActivity(actionIntent);
                break;
            case 2:
                // The action parameter must hold a decimal table id here; a non-numeric value
                // makes parseInt throw out of the click handler.
                adapter.joinGround(Integer.parseInt(gameInfo.getActionparam()));
                break;
            case 3:
                Intent recvChipIntent = new Intent(adapter.context, PayActivity.class);
                adapter.context.startActivity(recvChipIntent);
                break;
            case 4:
                Uri uri = Uri.parse(gameInfo.getActionparam());
                adapter.context.startActivity(new Intent("android.intent.action.VIEW", uri));
                break;
            case 5:
                Intent freeCoinsIntent = new Intent(adapter.context, FreeCoinsActivity.class);
                adapter.context.startActivity(freeCoinsIntent);
                break;
            case 6:
                DownloadDao downloadDao = new DownloadDao();
                // The insert is skipped when the DAO reports this URL as already present, so
                // repeated taps add no second record, but the download list opens either way.
                boolean alreadyExist = downloadDao.exists(gameInfo.getActionparam());

                if (!alreadyExist) {
                    DownloadFileInfo downloadFileInfo = new DownloadFileInfo();
                    downloadFileInfo.setUrl(gameInfo.getActionparam());
                    downloadFileInfo.setImgurl(gameInfo.getImgurl());
                    downloadFileInfo.setMsgbrief(gameInfo.getBrief());
                    downloadFileInfo.setMsgtitle(gameInfo.getTitle());
                    // A new record starts with notification id -1 and status 0, and the game title
                    // serves as both the file name and the message title.
                    downloadFileInfo.setNotificationid(-1);
                    downloadFileInfo.setName(gameInfo.getTitle());
                    downloadFileInfo.setStatus(0);

                    downloadDao.insert(downloadFileInfo);
                }

                Intent downloadListIntent = new Intent(adapter.context, DownloadListActivity.class);
                downloadListIntent.addCategory(adapter.context.getPackageName());
                adapter.context.startActivity(downloadListIntent);
                break;
        }
    }
}
