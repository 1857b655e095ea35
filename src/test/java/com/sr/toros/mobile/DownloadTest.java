package com.sr.toros.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;

import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.util.Util;
import com.sr.toros.mobile.exoplayer.DemoDownloadService;
import com.sr.toros.stubs.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * DemoDownloadService with TorosApp's download manager: downloads added to the service run against
 * the backend stand-in and end in a completed or a failed notification titled with the request's data.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends the download to the service as Android delivers it. */
    private Intent addDownload(String url, String title) {
        DownloadRequest request = new DownloadRequest.Builder(title, Uri.parse(url))
                .setData(Util.getUtf8Bytes(title)).build();
        DownloadService.sendAddDownload(app, DemoDownloadService.class, request, true);
        return shadowOf(app).getNextStartedService();
    }

    /** The posted notification whose (big) text is the title, after waiting for it. */
    private Notification notificationFor(String title) {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification[] found = new Notification[1];
        TestUtil.await(() -> {
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)))) {
                    found[0] = n;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void downloadsEndInCompletedAndFailedNotifications() {
        BackendServer.start();
        // The device's network is up and validated, as the download manager requires
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // A failure is final at once instead of after the manager's retries
        ((TorosApp) app).getDownloadManager().setMinRetryCount(0);

        Intent first = addDownload(BackendServer.BASE + "media/clip.wav", "Toros clip");
        DemoDownloadService service = Robolectric.buildService(DemoDownloadService.class, first)
                .create().startCommand(0, 1).get();
        Notification completed = notificationFor("Toros clip");
        assertNotNull(completed);
        assertEquals("Download completed", String.valueOf(completed.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // The progress notification put the service in the foreground
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());

        service.onStartCommand(addDownload(BackendServer.BASE + "no-such-media/clip.wav", "Missing clip"), 0, 2);
        Notification failed = notificationFor("Missing clip");
        assertNotNull(failed);
        assertEquals("Download failed", String.valueOf(failed.extras.getCharSequence(Notification.EXTRA_TITLE)));
    }
}
