/*
 * Sets up process-wide services when the app starts and gives screens one place to send requests
 * and analytics events. onCreate records the instance for getInstance, optionally points every URL
 * constant and the HTTP stack at the backend named by the calberen.backend property, builds the
 * Volley queue, initialises the slider's image loader and the downloader, and saves a device id
 * once. addToRequestQueue tags each request and hands it to that queue; getDefaultTracker builds
 * the tracker lazily and trackEvent sends events through it.
 */
package com.calberen.user.util;

import android.app.Application;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.downloader.PRDownloader;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.net.URL;
import java.util.UUID;

import ss.com.bannerslider.Slider;

/**
 * The Application: one Volley queue for every request, the analytics tracker, the banner slider's
 * image loader, the downloader and the device id. The system property calberen.backend (a base
 * URL ending in "/") points every request at that server.
 */
public class AppController extends Application {
    public static final String TAG = AppController.class.getSimpleName();
    private static final String BACKEND_PROPERTY = "calberen.backend";
    private static final String TRACKING_ID = "UA-YOUR-TRACKING-ID";
    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // With the property set to a base B, domain and domainAmazon become B and domainImage
        // becomes B + "image/"; B must end in "/" because paths are appended to it directly.
        String backend = System.getProperty(BACKEND_PROPERTY);
        HurlStack stack = new HurlStack();
        if (!TextUtils.isEmpty(backend)) {
            CONSTANTS.domain = backend;
            CONSTANTS.domainAmazon = backend;
            CONSTANTS.domainImage = backend + "image/";
            stack = new HurlStack(rewriterTo(backend));
        }
        mRequestQueue = Volley.newRequestQueue(this, stack);
        Slider.init(new PicassoImageLoadingService(this));
        PRDownloader.initialize(this);
        // Only a start with no saved id writes one: ANDROID_ID, or a random UUID when that is
        // empty or null, so the same id is reused on later launches.
        if (Utils.getPreferences("deviceID", this).isEmpty()) {
            String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            Utils.savePreferences("deviceID", TextUtils.isEmpty(id) ? UUID.randomUUID().toString() : id, this);
        }
    }

    /** Sends a URL whose host:port differs from the backend's to the backend, same path and query. */
    private static HurlStack.UrlRewriter rewriterTo(final String backend) {
        return new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                // URLs are compared by host and effective port, so an explicit default port
                // matches an omitted one. Any other URL keeps its path and query, which getFile
                // returns together, but takes the backend's protocol, host and port; for example
                // "/a/b.png?x=1" on another host is sent to the backend's authority with that same
                // file.
                try {
                    URL base = new URL(backend);
                    URL url = new URL(originalUrl);
                    if (url.getHost().equalsIgnoreCase(base.getHost()) && port(url) == port(base))
                        return originalUrl;
                    String file = url.getFile().isEmpty() ? "/" : url.getFile();
                    return base.getProtocol() + "://" + base.getAuthority() + file;
                } catch (Exception e) {
                    Log.d(TAG, "rewriteUrl: " + e);
                    return originalUrl;
                }
            }
        };
    }

    private static int port(URL url) {
        return url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    private RequestQueue getRequestQueue() {
        // Only reached if the queue from onCreate is missing; this fallback queue has no URL
        // rewriter.
        if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /** The app's analytics tracker; hits stay local (dry run) when calberen.backend is set. */
    public synchronized Tracker getDefaultTracker() {
        // Built once and reused; dry run is set before the tracker is created, so a backend
        // override keeps hits from being sent.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            if (!TextUtils.isEmpty(System.getProperty(BACKEND_PROPERTY))) analytics.setDryRun(true);
            mTracker = analytics.newTracker(TRACKING_ID);
        }
        return mTracker;
    }

    public void trackEvent(String category, String action, String label) {
        getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory(category).setAction(action).setLabel(label).build());
    }
}
