/*
 * Keeps a cache of preloaded class web views keyed by environment and version, so a class page can
 * start loading before it is shown. preloadWebview and preloadClass build a view through
 * initWebView and store it in webviewMap only when none exists for that key. getWebView hands out
 * the cached view, removing it from the map, or builds a fresh one, then schedules a new preload
 * three seconds later so the next request can be served from the cache. initWebView builds the
 * page URL from mHtmlUrl or the environment, the language and the class config, and on a load
 * error drops the failed view and retries the preload. setClassLanguage rebuilds the cached
 * core-version view so its URL carries the new language.
 */
package com.tencent.tcic.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.tcic.TCICConstants;
import com.tencent.tcic.TCICInitProvider;
import com.tencent.tcic.TCICManager;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tiw.cache.TIWCacheConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class TCICWebViewManager {
    private static final String TAG = "TCICWebViewManager";
    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static TCICWebViewManager _instance = null;
    /**
     * Sent as the lng query parameter of every page URL; setClassLanguage compares against it to
     * decide whether a rebuild is needed.
     */
    private String language = "zh";
    /**
     * When non-empty, replaces the domain-based URL: the page is loaded from this base plus
     * "/class.html", ignoring env and version.
     */
    private String mHtmlUrl = "";
    /**
     * Preloaded views keyed "env-version"; a view leaves the map when getWebView hands it out,
     * when its load fails, or when reloadPrepareView replaces it.
     */
    HashMap<String, TCICWebView> webviewMap = new HashMap<>();

    /**
     * Asks for the credential-protected storage context through reflection and falls back to the
     * given context if the method is missing, cannot be invoked or returns null.
     */
    private Context getContextByReflect(Context context) {
        Context newContext = null;
    
        try {
            Method method = Context.class.getMethod("createCredentialProtectedStorageContext");
            newContext = (Context) method.invoke(context);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    
        return newContext != null ? newContext : context;
    }

    public static TCICWebViewManager getInstance() {
        if (_instance == null) {
            _instance = new TCICWebViewManager();
        }
        return _instance;
    }

    /**
     * Joins the two parts with a hyphen, e.g. env "test" and version "1.2.0" give "test-1.2.0"; a
     * null env gives "null-1.2.0" by string concatenation.
     */
    private String getWebViewKey(String env, String version) {
        return env + "-" + version;
    }

    private TCICWebView initWebView(final Context context, final String env, final String version) {
        final String webViewKey = getWebViewKey(env, version);
        Logger.i(TAG, "initWebView", "env: " + env + ", version: " + version + "/" + webViewKey);
        // The view is built on the application context, wrapped in a MutableContextWrapper, rather
        // than on the Activity, so a view kept in the cache does not hold an Activity and its base
        // context can be replaced later.
        Context appContext = context.getApplicationContext();
        appContext = getContextByReflect(appContext);
        final MutableContextWrapper initContext = new MutableContextWrapper(appContext);
        final TCICWebView webView = new TCICWebView(initContext);
        String webUrl = "";
        if (!TextUtils.isEmpty(this.mHtmlUrl)) {
            webUrl = this.mHtmlUrl
                	+ "/class.html?delay=true&platform=android&device="
                + TCICInitProvider.deviceType + "&lng=" + this.language;
        } else {
            // Empty env, "prod" or "release" in any case use the release domain with no env
            // parameter; e.g. env "test" with version "1.2.0" uses the host prefixed with "test-",
            // path "/1.2.0/class.html" and adds env=test.
            if (TextUtils.isEmpty(env) || env.equalsIgnoreCase("prod") || env.equalsIgnoreCase("release")) {
                webUrl = "https://" + TCICConstants.RELEASE_DOMAIN
                        + "/" + version + "/class.html?delay=true&platform=android&device="
                        + TCICInitProvider.deviceType + "&lng=" + this.language;
            } else {
                webUrl = "https://" + env + "-" + TCICConstants.RELEASE_DOMAIN
                        + "/" + version + "/class.html?env=" + env + "&delay=true&platform=android&device="
                        + TCICInitProvider.deviceType + "&lng=" + this.language;
            }
        }

        // Appended whichever branch chose the base URL, so TCICManager's config must be set before
        // any view is built.
        webUrl += "&defaultDeviceOrientation=" + TCICManager.getInstance().getConfig().getClassConfig().getDefaultDeviceOrientation();
        webUrl += "&preferPortrait=" + TCICManager.getInstance().getConfig().getClassConfig().isPreferPortrait();


        // The logger's global random value and the current millisecond time make each load URL
        // distinct, even for the same page.
        webUrl += "&globalrandom=" + Logger.globalRandom();
        webUrl += "&webloadstamp=" + System.currentTimeMillis();

        webView.loadUrl(webUrl);
        webView.setOnWebViewEventListener(new OnWebViewEventListener() {
            @Override
            public void onPageStarted() {
                Logger.i(TAG, "onPageStarted", "[" + webViewKey +"]");
            }

            @Override
            public void onPageFinished() {
                Logger.i(TAG, "onPageFinished", "[" + webViewKey +"]");
            }

            @Override
            public void onReceivedError(int code, String description, long timestamp) {
                Logger.i(TAG, "onReceivedError", "[" + webViewKey +"] onReceivedError: " + code + "|" + description);
                // The failed view is dropped and destroyed so the retry finds the key free and
                // builds a new one; if getWebView already handed the view out, remove returns null
                // and nothing is destroyed here.
                TCICWebView failedWebView = webviewMap.remove(webViewKey);
                if (failedWebView != null) {
                    failedWebView.destroy();
                }
                // Bound to the looper of the thread running this callback.
                Handler handler = new Handler();
                // retry the preload later on the UI thread of the original activity
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Retries only when the original context is an Activity; a preload started
                        // from any other context is not retried after a failure.
                        if (!(context instanceof Activity)) {
                            return;
                        }
                        Activity activity = (Activity) context;

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // preloadWebview checks the map again, so a view cached in the
                                // meantime is kept.
                                preloadWebview(context, env, version);
                            }
                        });
                    }
                }, 2000L);
            }

            @Override
            public void onWebViewPageFinished() {
                Logger.i(TAG, "onWebViewPageFinished", "[" + webViewKey + "] onWebViewPageFinished");
            }

            @Override
            public void close() {
                Logger.i(TAG, "close", "[" + webViewKey +"]");
            }

            @Override
            public void onCustomMessageReceived(String message) {
                Logger.i(TAG, "onCustomMessageReceived", "[" + webViewKey +"]: " + message);
            }

            @Override
            public void closeSplashView() {
                Logger.i(TAG, "closeSplashView", "[" + webViewKey +"]");
            }
        });
        return webView;
    }

    /**
     * Creates and caches a view for the env and version pair unless one is already cached under
     * that key; repeated calls with the same pair only log.
     */
    final void preloadWebview(Context context, String targetEnv, String version) {
        String releaseUrl = TCICConstants.getReleaseUrl();
        String tiwCacheUrl = releaseUrl;
        if ((TextUtils.isEmpty(targetEnv))) {
            // release
        } else {
            tiwCacheUrl = "https://" + targetEnv + "-" + TCICConstants.RELEASE_DOMAIN + "/";
        }

        tiwCacheUrl = tiwCacheUrl + version + "/cache/tiwcache.json";

        TIWCacheConfig config = new TIWCacheConfig();
        config.userId = TCICManager.getInstance().getConfig().getClassConfig().getUserId();
        config.resourceDir = context.getFilesDir().toString();
        config.configUrl = tiwCacheUrl;
        config.configPath = TCICConstants.getCacheConfigPath();
        config.resourcePath = TCICConstants.getCacheResourcePath();

        String webViewKey = getWebViewKey(targetEnv, version);
        if (this.webviewMap.get(webViewKey) == null) {
            TCICWebView webView = initWebView(context, targetEnv, version);
            this.webviewMap.put(webViewKey, webView);
        } else {
            Logger.i(TAG, "preloadWebview", "exist: " + webViewKey);
        }
    }

    /**
     * Returns the cached view and removes it, so a view is never given to two callers, or builds
     * one on the spot when none is cached; either way the caller owns the returned view.
     */
    public TCICWebView getWebView(final Context context, final String env, final String version) {
        TCICWebView webView;
        String webViewKey = getWebViewKey(env, version);
        if (this.webviewMap.get(webViewKey) == null) {
            webView = initWebView(context, env, version);
        } else {
            webView = this.webviewMap.get(webViewKey);
            this.webviewMap.remove(webViewKey);
        }
        // Three seconds later a fresh view is preloaded for env using TCICConstants.CORE_VERSION,
        // not the version requested here, so the next call can be served from the cache.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TCICWebViewManager.this.preloadClass(context, env);
            }
        }, 3000L);

        return webView;
    }

    public void preloadClass(Context context, String targetEnv) {
        preloadWebview(context, targetEnv, TCICConstants.CORE_VERSION);
    }

    /**
     * Does nothing when no core-version view is cached for targetEnv; otherwise the old view is
     * destroyed before a new one with the current URL settings takes its key.
     */
    public void reloadPrepareView(Context context, String targetEnv, String pkgVersion) {
        String webViewKey = getWebViewKey(targetEnv, TCICConstants.CORE_VERSION);
        if (this.webviewMap.get(webViewKey) != null) {
            this.webviewMap.get(webViewKey).destroy();
            TCICWebView webView = initWebView(context, targetEnv, TCICConstants.CORE_VERSION);
            this.webviewMap.put(webViewKey, webView);
            Logger.i(TAG, "reloadPrepareView", "reload: " + webViewKey);
        }
    }

    public void setClassLanguage(Context context, String targetEnv, String lang) {
        // Only a real change triggers a rebuild; e.g. language "zh" and lang "en" stores "en" and
        // reloads, while a second "en" call does nothing.
        if (!this.language.equals(lang)) {
            this.language = lang;
            reloadPrepareView(context, targetEnv, TCICConstants.CORE_VERSION);
        }
    }

    /**
     * Used by views built afterwards; views already cached keep the URL they were loaded with.
     */
    public void setHtmlUrl(String url) {
        this.mHtmlUrl = url;
    }
}
