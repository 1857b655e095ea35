/*
 * Runs ExoPlayer downloads as a foreground service. The DownloadManager comes from the application
 * object, a job scheduler is supplied only on API 21 and later, and the ongoing notification is
 * rebuilt from the current download list. When a download completes or fails, the service posts a
 * separate notice titled with the request's data bytes decoded as UTF-8, each under a new id
 * counting up from 2 so the foreground notification (id 1) is never replaced. The helper is
 * created in onCreate, so the notification methods depend on onCreate having run first.
 */
package com.sr.toros.mobile.exoplayer;

import android.app.Notification;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.PlatformScheduler;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import com.google.android.exoplayer2.util.NotificationUtil;
import com.google.android.exoplayer2.util.Util;
import com.sr.toros.mobile.R;
import com.sr.toros.mobile.TorosApp;

import java.util.List;

/**
 * A foreground service used for tracking and executing downloads.
 */
public class DemoDownloadService extends DownloadService {

  private static final String CHANNEL_ID = "download_channel";
  private static final int JOB_ID = 1;
  private static final int FOREGROUND_NOTIFICATION_ID = 1;

  private DownloadNotificationHelper notificationHelper;
  /**
   * Ids for completed or failed notices start one above the foreground id so they cannot overwrite
   * it; each new service instance resets the counter to 2 in its constructor.
   */
  private static int nextNotificationId = FOREGROUND_NOTIFICATION_ID + 1;

  public DemoDownloadService() {
    super(
        FOREGROUND_NOTIFICATION_ID,
        DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL,
        CHANNEL_ID,
        R.string.download_channel_name);
    nextNotificationId = FOREGROUND_NOTIFICATION_ID + 1;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // The helper uses the same channel id that was passed to super, so every notification goes to
    // the channel the service registers.
    notificationHelper = new DownloadNotificationHelper(this, CHANNEL_ID);
  }

  @Override
  protected DownloadManager getDownloadManager() {
    return ((TorosApp) getApplication()).getDownloadManager();
  }

  @Override
  protected PlatformScheduler getScheduler() {
    // Below API 21 no scheduler is returned.
    return Util.SDK_INT >= 21 ? new PlatformScheduler(this, JOB_ID) : null;
  }

  @Override
  protected Notification getForegroundNotification(List<Download> downloads) {

    // The helper summarises the progress of the given downloads; there is no tap action and no
    // extra message.
    return notificationHelper.buildProgressNotification(
        this,
        R.drawable.ic_download,
        /* contentIntent= */ null,
        /* message= */ null,
        downloads);
  }

  @Override
  protected void onDownloadChanged(Download download) {
    Notification notification;
    if (download.state == Download.STATE_COMPLETED) {
      notification =
          notificationHelper.buildDownloadCompletedNotification(
              this,
              R.drawable.ic_download_done,
              /* contentIntent= */ null,
              Util.fromUtf8Bytes(download.request.data));
    } else if (download.state == Download.STATE_FAILED) {
      notification =
          notificationHelper.buildDownloadFailedNotification(
              this,
              R.drawable.ic_download_done,
              /* contentIntent= */ null,
              Util.fromUtf8Bytes(download.request.data));
    } else {
      // Other states, such as queued, downloading or removing, post nothing here; their progress
      // is shown only by the foreground notification.
      return;
    }
    // The post-increment gives each finished download its own id (first 2, then 3, and so on), so
    // earlier notices stay visible.
    NotificationUtil.setNotification(this, nextNotificationId++, notification);
  }
}
