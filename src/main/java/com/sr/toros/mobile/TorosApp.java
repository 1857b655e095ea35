/*
 * Creates Firebase Analytics on application start and builds the download stack lazily on the
 * first getDownloadManager call.
 */
package com.sr.toros.mobile;

import android.app.Application;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

/**
 * The application: holds Firebase Analytics and the download manager used by DemoDownloadService.
 */
public class TorosApp extends Application {

    private static final String DOWNLOAD_CONTENT_DIRECTORY = "downloads";

    public FirebaseAnalytics mFirebaseAnalytics;

    private ExoDatabaseProvider databaseProvider;
    private SimpleCache downloadCache;
    private DownloadManager downloadManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Analytics is available from application start, before any activity runs.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Synchronized so that concurrent first calls create one cache and one manager. The cache and
     * the manager share one database provider, and SimpleCache allows only one instance per
     * directory.
     */
    public synchronized DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            databaseProvider = new ExoDatabaseProvider(this);
            // NoOpCacheEvictor never removes entries, so downloaded content stays until it is
            // deleted.
            downloadCache = new SimpleCache(new File(getFilesDir(), DOWNLOAD_CONTENT_DIRECTORY),
                    new NoOpCacheEvictor(), databaseProvider);
            downloadManager = new DownloadManager(this, databaseProvider, downloadCache,
                    new DefaultHttpDataSource.Factory());
        }
        return downloadManager;
    }
}
