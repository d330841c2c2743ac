/*
 * Android service in front of the DownloadManager: binder calls and start intents arrive here, are
 * checked, and are passed on. addTask silently drops empty URLs. It also stops, with a toast, on
 * unmounted storage, low space or a total of 100 or more queued, active and paused tasks.
 * Otherwise it hands the work to NotifyTaskThread, which posts a notification and then adds the
 * task off the calling thread. Pause, cancel, resume and lookup go straight to the manager after
 * an empty-URL check.
 */
package com.talritia.ggg.tools.downloader.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.talritia.ggg.R;
import com.talritia.ggg.payment.AppUtils;
import com.talritia.ggg.payment.Logger;
import com.talritia.ggg.tools.downloader.util.DiskSpaceUtil;
import com.talritia.ggg.ui.ToastUtil;

/**
 * 下载服务。下载任务的添加和通知在单独的线程中执行。
 */
public class DownloadService extends Service {
    /**
     * Set in onCreate and cleared in onDestroy.
     */
    public static DownloadService instance;
    String tag = DownloadService.class.getSimpleName();
    DownloadManager manager;

    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadServiceBinder(this, (byte) 0);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The manager thread is created here but only starts on the first task the manager
        // accepts.
        manager = new DownloadManager(this);
        Logger.error(tag, "onCreate");
        instance = this;
    }

    @Override
    public void onDestroy() {
        // Ends the manager thread's wait in its queue, so the loop stops with the service.
        manager.interrupt();
        instance = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            try {
                String imgurl = intent.getStringExtra("imgurl");
                String msgtitle = intent.getStringExtra("msgtitle");
                String msgbrief = intent.getStringExtra("msgbrief");
                Intent msgintent = intent.getParcelableExtra("intent");
                if (msgintent != null) {
                    // A start intent without an "intent" extra posts nothing and has no other
                    // effect here.
                    new ShowNotificationThread(this, imgurl, msgtitle, msgbrief, msgintent).start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public final void addTask(String url, String packagename, String imgurl, String msgtitle, String msgbrief, boolean toast) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!DiskSpaceUtil.isStorageMounted()) {
            ToastUtil.show(this, getString(R.string.dl_storage_unavailable));
            return;
        }

        if (!DiskSpaceUtil.hasEnoughSpace()) {
            ToastUtil.show(this, getString(R.string.dl_space_low));
            return;
        }

        // 任务数量上限
        if (manager.taskCount() >= 100) {
            ToastUtil.show(this, getString(R.string.dl_too_many_tasks));
            return;
        }

        // Runs on a new thread because the manager needs the notification id that showNotification
        // returns before it can store the task.
        new NotifyTaskThread(this, imgurl, msgtitle, msgbrief, url, packagename, toast).start();
    }

    public final void pauseTask(String url) {
        if (TextUtils.isEmpty(url)) return;
        manager.pauseTask(url);
    }

    public final void cancelTask(String url) {
        if (TextUtils.isEmpty(url)) return;
        manager.cancelTask(url);
    }

    public final void resumeTask(String url) {
        if (TextUtils.isEmpty(url)) return;
        manager.restartTask(url);
    }

    public final int showNotification(String imgurl, String msgtitle, String msgbrief, Intent msgintent, boolean remove) throws RemoteException {
        // NotifyTaskThread stores this return value as the task's notification id.
        return AppUtils.showNotification(this,imgurl,msgtitle,msgbrief,msgintent,0,false,0,false,remove);
    }

    public final boolean hasTask(String url) {
        if (!TextUtils.isEmpty(url)) {
            return manager.hasTask(url);
        }
        return false;
    }
}
