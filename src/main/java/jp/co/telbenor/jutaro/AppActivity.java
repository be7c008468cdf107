/*
 * Hosts a cocos2d-x game and connects it to analytics, AdMob banners and interstitials, push
 * messages, a Tapjoy reward-currency flow, social sharing and local alarms. onCreate starts each
 * service, push receivers live between onResume and onPause, and Tapjoy is told of start and stop.
 * The public static methods reach the running instance through the shared activity field, so they
 * depend on onCreate having set it; view work is posted to the UI thread and script calls to the
 * GL thread. Rewards flow from a dismissed Tapjoy placement into a polling timer, a balance check,
 * a spend, and finally a Controller.addEnemy call evaluated in the script engine.
 */
package jp.co.telbenor.jutaro;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.pushwoosh.BasePushMessageReceiver;
import com.pushwoosh.BaseRegistrationReceiver;
import com.pushwoosh.PushManager;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.TJVideoListener;
import com.tapjoy.Tapjoy;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AppActivity extends Cocos2dxActivity {
    /**
     * Both waits are in milliseconds: the earned-currency poll runs every 2000 ms and gives up
     * once the summed wait reaches 20000 ms, which is the tenth poll.
     */
    private static final int TIME_WAIT_GET_CURRENCY_UNIT = 2000;//2sec
    private static final int TIME_WAIT_GET_CURRENCY = 20000;//20sec


    //Pushwoosh メッセージを受信するためのレシーバ―
    BroadcastReceiver mBroadcastReceiver = new BaseRegistrationReceiver() {
        @Override
        public void onRegisterActionReceive(Context context, Intent intent) {
            // Push registration broadcasts only lead to checkMessage, which clears the event
            // extras from the activity's current intent.
            checkMessage(intent);
        }
    };

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests an RGB565 surface with no alpha channel, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate() AppActivity");
        super.onCreate(savedInstanceState);

        // Skipping setup for such a launch keeps the shared activity field and the static ad and
        // timer fields pointing at the running instance, which onDestroy relies on.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Android brought an existing task to the front with a new instance of this activity,
            //  so just quietly finish and go away, dropping the user back into the activity
            //  at the top of the stack (ie: the last state of this task)
            finish();
        } else {

            // Must be set before the calls below: the analytics helpers send nothing while it is
            // null, initBannerAd adds its view through it, and Tapjoy.connect is given it.
            activity = this;

            //アプリ起動ログ
            sendAppViewLog();

            //起動ログ
            sendEventLog("boot", "boot", "");

            initBannerAd();
            initInterstitialAd();

            initPushNotification();

            initTapjoy();

        }
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart() AppActivity");
        super.onStart();
        // Reports the activity start to Tapjoy; onStop sends the matching stop.
        Tapjoy.onActivityStart(this);
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause() AppActivity");
        // Receivers are dropped before super.onPause and registered again after super.onResume, so
        // the push dialog can only appear while the activity is in the foreground.
        unregisterReceivers();
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume() AppActivity");
        super.onResume();

        //receiverを作る
        registerReceivers();

        if (mAdView != null) {
            mAdView.resume();
        }

        // Once connected, any placement whose content is not available is requested again on each
        // resume; the flag also ensures both placements exist before they are queried.
        if (_bTapjoyActivated) {
            if (!directPlayPlacement.isContentAvailable()) {
                preloadDirectPlay();

            }
            if (!offerwallPlacement.isContentAvailable()) {
                preloadOfferWall();

            }
        }
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop() AppActivity");
        Tapjoy.onActivityStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy() AppActivity");
        // The banner and the currency polling are static and belong to the running instance, not
        // to a brought-to-front duplicate that finished in onCreate.
        if (mAdView != null && activity == this) {
            mAdView.destroy();
        }

        if (_timerGetEarnedCurrency != null && activity == this) {
            _timerGetEarnedCurrency.cancel();
        }

        super.onDestroy();
    }


    @Override
    protected void onNewIntent(final Intent intent)
    {
        Log.d(TAG, "AppActivity - onNewIntent");
        super.onNewIntent(intent);
        setIntent(intent); //must store the new intent unless getIntent() will return the old one
        // Push data arriving with a relaunch intent is cleared the same way as at startup.
        checkMessage(intent);
    }

    /**
     * Set by the first back press and never cleared, so the first press only offers the
     * interstitial and any later press finishes the activity.
     */
    private boolean _bBackKey = false;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyUp(): " + KeyEvent.KEYCODE_BACK);
        boolean res = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (_bBackKey) {
                    finish();
                } else {
                    _bBackKey = true;
                    // showInterstitialAd does nothing when no interstitial has loaded, so the
                    // first press can have no visible effect.
                    showInterstitialAd();
                }
                break;
            default:
                // Other keys keep the default handling and its return value.
                res = super.onKeyUp(keyCode, event);
        }

        return res;
    }

    //------------------------------------------------------------------------
    /**
     * for Google Analytics
     */
    public enum TrackerName {
        APP_TRACKER, // Tracker used only in this app.
        GLOBAL_TRACKER, // Tracker used by all the apps from a company. eg: roll-up tracking.
        ECOMMERCE_TRACKER, // Tracker used by all ecommerce transactions from a company.
    }

    private static final String TAG = "cocos2d-x";
    private static final String PROPERTY_ID = "YOUR_GA_PROPERTY_ID";
    public static int GENERAL_TRACKER = 0;

    /**
     * The running instance, shared by all static entry points; null until onCreate runs for a
     * launch that is not a brought-to-front duplicate.
     */
    private static AppActivity activity;

    /**
     * Trackers created so far, at most one per TrackerName, filled lazily by getTracker.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * トラッカーの取得
     *
     * @param trackerId
     * @return
     */
    synchronized public Tracker getTracker(TrackerName trackerId) {
        // A tracker is built on the first request for its name and reused afterwards; synchronized
        // so two threads asking at once cannot both create and store one.
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

            //ログレベル設定
            analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);

            Tracker t;
            // APP_TRACKER is configured from PROPERTY_ID, GLOBAL_TRACKER from the global_tracker
            // XML resource, and any other name, here ECOMMERCE_TRACKER, from ecommerce_tracker.
            if (trackerId == TrackerName.APP_TRACKER) {
                t = analytics.newTracker(PROPERTY_ID);
            } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                t = analytics.newTracker(R.xml.global_tracker);
            } else {
                t = analytics.newTracker(R.xml.ecommerce_tracker);
            }
            // Every tracker built here has advertising ID collection turned on before it is
            // cached.
            t.enableAdvertisingIdCollection(true);

            mTrackers.put(trackerId, t);
        }


        return mTrackers.get(trackerId);
    }

    /**
     * アプリ起動ログ
     * <p/>
     * <p/>
     * アプリ起動ごとに一度だけ送信するログ
     */
    public static void sendAppViewLog() {
        //起動ログ
        if (activity != null) {
            // Runs on the calling thread, unlike sendEventLog; before onCreate sets activity
            // nothing is sent.
            Tracker t = activity.getTracker(TrackerName.APP_TRACKER);

            t.setScreenName("Main");
            t.send(new HitBuilders.AppViewBuilder().build());
        }
    }

    /**
     * イベントログ
     *
     * @param category アクセスカテゴリ（ジャンル）
     * @param action   アクション
     * @param label    ラベル
     */
    public static void sendEventLog(final String category, final String action, final String label) {

        if (activity != null) {
            // The hit is built and sent on the UI thread, so callers on any thread can log events.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "sendEventLog() run category: " + category
                                    + ", action: " + action
                                    + ", label: " + label
                    );
                    // Events go through APP_TRACKER under the screen name Main, the same as the
                    // app view hit.
                    Tracker t = activity.getTracker(TrackerName.APP_TRACKER);

                    t.setScreenName("Main");
                    t.send(new HitBuilders.EventBuilder()
                                    .setCategory(category)
                                    .setAction(action)
                                    .setLabel(label)
                                    .build()
                    );
                }
            });
        }
    }

    //AdMob banner unit ID
    private static final String mBannerUnitId = "YOUR_ADMOB_BANNER_UNIT_ID";
    //AdMob interstitial unit ID
    private static final String mInterstitialUnitId = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";

    /**
     * Static so the static show and hide helpers can reach them; onDestroy releases the banner
     * only for the instance that set it.
     */
    private static AdView mAdView;
    private static InterstitialAd mInterstitialAd;
    /**
     * Kept so onAdClosed can load the next interstitial with the same request.
     */
    private static AdRequest interRequest;

    private void initBannerAd() {
        // Initialize the AdMob banner view.
        mAdView = new AdView(this);
        // A smart banner spans the width, matching the MATCH_PARENT params, and is pinned to the
        // bottom by the gravity below.
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(mBannerUnitId);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;

        // Add to the view hierarchy.
        activity.addContentView(mAdView, lp);
        // Keeps the banner drawn above its sibling views in the content frame.
        mAdView.bringToFront();

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Loading starts at once but the banner stays GONE until onAdLoaded calls showBannerAd; a
        // failed load leaves it hidden.
        mAdView.loadAd(adRequest);

        // Hide the ads view.
        mAdView.setVisibility(View.GONE);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.d(TAG, "onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d(TAG, "onAdFailedToLoad");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.d(TAG, "onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.d(TAG, "onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d(TAG, "onAdLoaded");
                // Each successful load makes the banner visible and enabled again.
                showBannerAd();
            }
        });
    }

    /**
     * Posts to the UI thread because views may only be changed there; it re-enables the banner,
     * resumes it and makes it VISIBLE, undoing hideBannerAd.
     */
    private static void showBannerAd() {
        if (mAdView != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!mAdView.isEnabled()) {
                        mAdView.setEnabled(true);
                    }
                    mAdView.resume();
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Disables the banner and sets it INVISIBLE rather than GONE, so it keeps its space in the
     * layout; mAdView must already be set.
     */
    private static void hideBannerAd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdView.isEnabled()) {
                    mAdView.setEnabled(false);
                }
                if (mAdView.getVisibility() != View.INVISIBLE) {
                    mAdView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Creates the interstitial and starts loading it; showInterstitialAd displays it only once
     * isLoaded reports true.
     */
    public void initInterstitialAd() {
        // Create a new ad.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(mInterstitialUnitId);

        interRequest = new AdRequest.Builder()
                .build();

        // Begin loading your interstitial.
        mInterstitialAd.loadAd(interRequest);

        // Set an AdListener on the InterstitialAd.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.d(TAG, "onInterstitialAdClosed");
                // Loading the next interstitial as soon as one closes keeps one ready for the next
                // show call.
                mInterstitialAd.loadAd(interRequest);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d(TAG, "onInterstitialAdFailedToLoad");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.d(TAG, "onInterstitialAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.d(TAG, "onInterstitialAdOpened");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d(TAG, "onInterstitialAdLoaded");
            }
        });
    }

    /**
     * Callable from any thread; the readiness check and show run on the UI thread, and nothing
     * happens when no ad has loaded.
     */
    public static void showInterstitialAd() {
        // Show the ad if it's ready.
        Log.d(TAG, "showInterstitialAd");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });
    }

    //------------------------------------------------------------------------
    private void initPushNotification() {
        // start work with PushManager
        PushManager pushManager = PushManager.getInstance(this);
        try {
            // onStartup may throw when push is unavailable or the manifest lacks its setup;
            // registration is still attempted after the error is logged.
            pushManager.onStartup(this);
        } catch (Exception e) {
            // push notifications are not available or AndroidManifest.xml is not configured properly
            Log.i("PushWoosh", "Start push manager error");
        }

        // and register for push notifications
        pushManager.registerForPushNotifications();

        // Clears push event data carried by the launch intent.
        checkMessage(this.getIntent());
    }

    /**
     * アプリ起動中にメッセージを受信するためのBroadcastReceiverのインスタンス
     */
    private BroadcastReceiver mReceiver = new BasePushMessageReceiver() {
        @Override
        protected void onMessageReceive(Intent intent) {
            // Only the title extra is shown, as the dialog's message under the app name.
            showMessage(intent.getExtras().getString("title"));
        }
    };

    /**
     * receiverを作る
     */
    public void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter(getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");

        // Registers the receiver so that your service will listen for
        // broadcasts
        registerReceiver(mReceiver, intentFilter, getPackageName() + ".permission.C2D_MESSAGE", null);

        // The registration receiver is added without a permission, unlike the message receiver,
        // which requires senders to hold this package's C2D_MESSAGE permission.
        registerReceiver(mBroadcastReceiver, new IntentFilter(getPackageName() + ".com.pushwoosh.REGISTER_BROAD_CAST_ACTION"));
    }

    /**
     * 受け取ったインテントを確認し、Pushwooshのイベント情報をクリアする
     * PUSH_RECEIVE_EVENT = メッセージ受け取り時
     * REGISTER_EVENT = PUSH_NOTIFICATION への登録成功
     * UNREGISTER_EVENT = PUSH_NOTIFICATION への登録解除成功
     * REGISTER_ERROR_EVENT = PUSH_NOTIFICATION への登録失敗
     * UNREGISTER_ERROR_EVENT = PUSH_NOTIFICATION への登録解除失敗
     *
     * @param intent
     */
    private void checkMessage(Intent intent) {
        // No event gets its own handling; the only effect is clearing event extras through
        // resetIntentValues, which works on the activity's current intent rather than the one
        // passed in. A null intent changes nothing.
        if (null != intent) {
            if (intent.hasExtra("PUSH_RECEIVE_EVENT")) {
            } else if (intent.hasExtra("REGISTER_EVENT")) {
            } else if (intent.hasExtra("UNREGISTER_EVENT")) {
            } else if (intent.hasExtra("REGISTER_ERROR_EVENT")) {
            } else if (intent.hasExtra("UNREGISTER_ERROR_EVENT")) {
            }

            resetIntentValues();
        }
    }

    /**
     * unregister receivers
     */
    public void unregisterReceivers() {
        //Unregister receivers on pause
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is ignored here.
            unregisterReceiver(mReceiver);
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            // pass.
        }
    }

    /**
     * Will check main Activity intent and if it contains PushWoosh data it will clear it
     */
    private void resetIntentValues() {
        Intent mainAppIntent = getIntent();

        // Only the first extra found in this order is removed; an intent carrying two of them
        // keeps the later one.
        if (mainAppIntent.hasExtra("PUSH_RECEIVE_EVENT")) {
            mainAppIntent.removeExtra("PUSH_RECEIVE_EVENT");
        } else if (mainAppIntent.hasExtra("REGISTER_EVENT")) {
            mainAppIntent.removeExtra("REGISTER_EVENT");
        } else if (mainAppIntent.hasExtra("UNREGISTER_EVENT")) {
            mainAppIntent.removeExtra("UNREGISTER_EVENT");
        } else if (mainAppIntent.hasExtra("REGISTER_ERROR_EVENT")) {
            mainAppIntent.removeExtra("REGISTER_ERROR_EVENT");
        } else if (mainAppIntent.hasExtra("UNREGISTER_ERROR_EVENT")) {
            mainAppIntent.removeExtra("UNREGISTER_ERROR_EVENT");
        }

        // Storing the intent back makes later getIntent calls see it without the removed extra.
        setIntent(mainAppIntent);
    }

    /**
     * Dialogs need the UI thread, so this may be called from any thread once activity is set; the
     * title is the app name and OK just closes it.
     */
    private static void showMessage(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.app_name)
                        .setMessage(message)
                        .setPositiveButton("OK", null)
                        .show();
            }
        });
    }

    //------------------------------------------------------------------------
// Tapjoy:
    private static float _fWaitTimeGetCurrency = 0.0f;
    /**
     * A Handler built with no argument binds to the looper of the thread that initialises this
     * class; the currency timer posts its polls through it so they leave the Timer thread.
     */
    private static Handler _tjHandler = new Handler();
    /**
     * At most one polling timer is kept; startGetEarnedCurrencyLoop replaces it, and it is
     * cancelled when the loop ends or the owning activity is destroyed.
     */
    private static Timer _timerGetEarnedCurrency = null;
    /**
     * Becomes true in onConnectSuccess, before the placements are created, and guards the public
     * show methods and the reload in onResume.
     */
    private static boolean _bTapjoyActivated = false;

    private static final String mTapjoySdkKey = "YOUR_TAPJOY_SDK_KEY";

    private static final String mVideoPlacement = "Movie";
    private static final String mOfferwallPlacement = "Shop";


    private void initTapjoy() {
        Log.d(TAG, "initTapjoy");

        // The flag is static, so a connection made by an earlier instance is reused; a failed
        // connection leaves it false and the next onCreate tries again.
        if (_bTapjoyActivated) {
            Log.d(TAG, "initTapjoy - already initiated.");
        } else {
            Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
            // Callbacks go through the static activity, so they reach whichever instance is
            // current when the connection completes.
            Tapjoy.connect(activity, mTapjoySdkKey, connectFlags, new TJConnectListener() {
                @Override
                public void onConnectSuccess() {
                    Log.d(TAG, "initTapjoy - onConnectSuccess");
                    activity.onConnectSuccess();
                }

                @Override
                public void onConnectFailure() {
                    Log.d(TAG, "initTapjoy - onConnectFailure");
                    activity.onConnectFailure();
                }
            });
        }
    }


    public void onConnectSuccess() {
        Log.d(TAG, "AppActivity.onConnectSuccess()");

        // Set before the preloads so that onResume and the show methods find both placements
        // created.
        _bTapjoyActivated = true;

        preloadDirectPlay();
        preloadOfferWall();

// Pause/resume the game during video ads
        Tapjoy.setVideoListener(new TJVideoListener() {
            @Override
            public void onVideoStart() {
                // Pause the game
                Log.d(TAG, "video has started");
                activity.pauseGame();
            }

            @Override
            public void onVideoError(int statusCode) {
                // Resume the game
                Log.d(TAG, "there was an error with the video: " + statusCode);
                activity.resumeGame();
            }

            @Override
            public void onVideoComplete() {
                // Resume the game
                Log.d(TAG, "video has completed");
                activity.resumeGame();
            }
        });
    }

    private void onConnectFailure() {
    }

    private static TJPlacement directPlayPlacement;

    private static void preloadDirectPlay() {
        // Each preload creates a new placement, replaces the static one and requests its content;
        // isContentAvailable reports whether that content has arrived.
        directPlayPlacement = new TJPlacement(activity, mVideoPlacement, new TJPlacementListener() {
            @Override
            public void onRequestSuccess(TJPlacement placement) {
                Log.d(TAG, "DirectPlay RequestSuccess");

                if (!placement.isContentAvailable()) {
                    Log.d(TAG, "No DirectPlay content available");
                }
            }

            @Override
            public void onRequestFailure(TJPlacement placement, TJError error) {
                Log.d(TAG, "DirectPlay ReguestError: " + error.message);
            }

            @Override
            public void onContentReady(TJPlacement placement) {
                Log.d(TAG, "DirectPlay ContentReady");
            }

            @Override
            public void onContentShow(TJPlacement placement) {
                Log.d(TAG, "DirectPlay ContentShow");
            }

            @Override
            public void onContentDismiss(TJPlacement placement) {
                Log.d(TAG, "DirectPlay ContentDismiss");

                // Closing the video removes the spinner from showTapjoyVideoAd and starts polling
                // for any reward it earned.
                dismissProgress();

                startGetEarnedCurrencyLoop();
            }

            @Override
            public void onPurchaseRequest(TJPlacement p, TJActionRequest r, String i) {
                Log.d(TAG, "DirectPlay PurchaseRequest");
            }

            @Override
            public void onRewardRequest(TJPlacement p, TJActionRequest r, String i, int q) {
                Log.d(TAG, "DirectPlay RewardRequest");
            }
        });

        directPlayPlacement.requestContent();
    }

    /**
     * Does nothing until Tapjoy has connected; otherwise shows a spinner that stays until a
     * placement is dismissed or no content is found.
     */
    public static void showTapjoyVideoAd() {
        Log.d(TAG, "showTapjoyVideoAd");


        if (_bTapjoyActivated) {
            showProgress();

            showDirectPlayContent();
        }
    }

    private static void showDirectPlayContent() {
        Log.i(TAG, "showDirectPlayContent()");

        // Falls back from the video to the offer wall, and only when neither has content tells the
        // user no video ad is available and removes the spinner.
        if (directPlayPlacement.isContentAvailable()) {
            directPlayPlacement.showContent();
        } else if (offerwallPlacement.isContentAvailable()) {
            Log.i(TAG, "No direct play video to show");
            callShowOffers();
        } else {
            showMessage("現在視聴可能な動画広告はありません");
            dismissProgress();
        }
    }

    public static void showTapjoyOfferWallAd() {
        Log.d(TAG, "showTapjoyOfferWallAd");

        if (_bTapjoyActivated) {
            showProgress();

            callShowOffers();
        }
    }

    /**
     * With no offer wall content the spinner is removed and nothing is shown to the user.
     */
    private static void callShowOffers() {
        Log.d(TAG, "callShowOffers");
        if (offerwallPlacement.isContentAvailable()) {
            offerwallPlacement.showContent();
        } else {
            dismissProgress();

            Log.i(TAG, "OfferWall is not available");
        }
    }

    private static TJPlacement offerwallPlacement;

    /**
     * Same flow as preloadDirectPlay for the offer wall placement; dismissal likewise closes the
     * spinner and starts the reward poll.
     */
    private static void preloadOfferWall() {
        offerwallPlacement = new TJPlacement(activity, mOfferwallPlacement, new TJPlacementListener() {
            @Override
            public void onRequestSuccess(TJPlacement placement) {
                Log.d(TAG, "Offerwall RequestSuccess");

                if (!placement.isContentAvailable()) {
                    Log.d(TAG, "No Offerwall content available");
                }
            }

            @Override
            public void onRequestFailure(TJPlacement placement, TJError error) {
                Log.d(TAG, "Offerwall error: " + error.message);
            }

            @Override
            public void onContentReady(TJPlacement placement) {
                Log.d(TAG, "Offerwall ContentReady");
            }

            @Override
            public void onContentShow(TJPlacement placement) {
                Log.d(TAG, "Offerwall ContentShow");
            }

            @Override
            public void onContentDismiss(TJPlacement placement) {
                Log.d(TAG, "Offerwall ContentDismiss");

                dismissProgress();
                startGetEarnedCurrencyLoop();
            }

            @Override
            public void onPurchaseRequest(TJPlacement p, TJActionRequest r, String i) {
                Log.d(TAG, "Offerwall PurchaseRequest");
            }

            @Override
            public void onRewardRequest(TJPlacement p, TJActionRequest r, String i, int q) {
                Log.d(TAG, "Offerwall RewardRequest");
            }
        });

        offerwallPlacement.requestContent();
    }

    /**
     * 残高を取得し、あれば消費してゲームに加算する
     *
     * @param nType 0より大きい場合、取得ループの終了判定を行う
     */
    private static void getCurrencyBalance(final int nType) {
        // The balance arrives asynchronously, so several polls may be in flight, and each checks
        // the shared wait time when its own answer comes back.
        Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener() {
            @Override
            public void onGetCurrencyBalanceResponse(
                    String currencyName,
                    int balance
            ) {
                Log.i(TAG, "getCurrencyBalance Success" + " - currencyName: " + currencyName + ", balance: " + balance);
                // The whole outstanding balance is spent and, once the spend succeeds, the same
                // amount is credited to the game. For example, a balance of 5 spends 5 and calls
                // Controller.addEnemy(5).
                if (balance > 0) {
                    spendCurrency(balance);
                }


                // With a zero balance, polls seeing 2000, 4000 and so on keep the loop going until
                // the tenth poll sees 20000 and ends it; any positive balance ends it at once.
                if (balance > 0 || (_fWaitTimeGetCurrency >= TIME_WAIT_GET_CURRENCY)) {
                    if (nType > 0) {
                        Log.i(TAG, "getCurrencyBalance() - getEarnedCurrency: End of loop.");

                        if (_timerGetEarnedCurrency != null) {
                            _timerGetEarnedCurrency.cancel();
                        }

                        // Both placements are requested again only on this path, not when a
                        // failing poll stops the timer below.
                        preloadDirectPlay();
                        preloadOfferWall();
                    }

                }
            }

            @Override
            public void onGetCurrencyBalanceResponseFailure(String error) {
                Log.i(TAG, "getCurrencyBalance error: " + error);
                // A loop whose polls keep failing ends at the same time limit.
                if (nType > 0 && _fWaitTimeGetCurrency >= TIME_WAIT_GET_CURRENCY && _timerGetEarnedCurrency != null) {
                    _timerGetEarnedCurrency.cancel();
                }
            }
        });
    }

    /**
     * The game is credited with the amount requested, n, not the balance returned by the spend; a
     * failed spend credits nothing.
     */
    private static void spendCurrency(final int n) {
        Log.i(TAG, "SpendCurrency:" + n);
        Tapjoy.spendCurrency(n, new TJSpendCurrencyListener() {
            @Override
            public void onSpendCurrencyResponse(String currencyName, int balance) {
                Log.i(TAG, "SpendCurrency Success" + " [" + balance + "]points");
                doEarnCurrency(n);
            }

            @Override
            public void onSpendCurrencyResponseFailure(String error) {
                Log.i(TAG, "SpendCurrency Failure:" + error);
            }
        });
    }

    private static void getEarnedCurrency() {
        Log.i(TAG, "getEarnedCurrency()");
        // Adds one interval before each poll, so the Nth poll sees N times 2000 ms; a float holds
        // these whole numbers exactly.
        _fWaitTimeGetCurrency += TIME_WAIT_GET_CURRENCY_UNIT;
        getCurrencyBalance(1);
    }

    private static void startGetEarnedCurrencyLoop() {
        // Resetting the counter gives each dismissal its own 20-second window.
        _fWaitTimeGetCurrency = 0.0f;

        Log.i(TAG, "startGetEarnedCurrencyLoop()");

        // A loop still running from an earlier dismissal is stopped, so it cannot poll forever.
        if (_timerGetEarnedCurrency != null) {
            _timerGetEarnedCurrency.cancel();
        }
        _timerGetEarnedCurrency = new Timer();

        // First run after one interval, then every interval; the TimerTask runs on the Timer's own
        // thread and only forwards the poll to _tjHandler.
        _timerGetEarnedCurrency.schedule(new TimerTask() {
            @Override
            public void run() {
                _tjHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getEarnedCurrency();
                    }
                });
            }
        }, TIME_WAIT_GET_CURRENCY_UNIT, TIME_WAIT_GET_CURRENCY_UNIT);
    }


    /**
     * Amounts below 1 are ignored. The script call runs on the GL thread, where the cocos2d
     * JavaScript engine runs; for example, amount 3 evaluates Controller.addEnemy(3);.
     */
    public static void doEarnCurrency(final int amount) {
        Log.d(TAG, "[doEarnCurrency] start");
        if (amount >= 1) {
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "[doEarnCurrency] call Controller.addEnemy(" + amount + ");");
                    Cocos2dxJavascriptJavaBridge.evalString("Controller.addEnemy(" + amount + ");"); // calls the JavaScript function > Controller.addEnemy(value)
                }
            });
        }
    }

    //-----------------------------------
    public static void shareFacebook(final String text) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A plain-text send intent restricted to the Facebook package; if that app is
                    // absent, startActivity throws and an error dialog is shown instead.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    intent.setPackage("com.facebook.katana");
                    try {
                        AppActivity.activity.startActivity(intent);
                    } catch (android.content.ActivityNotFoundException e) {
                        Log.d("Share Facebook", "android.content.ActivityNotFoundException");
                        new AlertDialog.Builder(activity)
                                .setTitle("Error")
                                .setMessage("Facebook is not installed.")
                                .setPositiveButton("OK", null)
                                .show();
                    }
                }
            });
        }
    }

    public static void shareTwitter(final String text, final int image_id) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    intent.setPackage("com.twitter.android");
                    String fileName;

                    // image_id picks the attached drawable: 2, 3 and 4 choose share2 to share4,
                    // and any other value, such as 0 or 7, falls back to share1.
                    switch (image_id) {
                        case 2:
                            fileName = "android.resource://" + AppActivity.activity.getPackageName() + "/" + R.drawable.share2;
                            break;
                        case 3:
                            fileName = "android.resource://" + AppActivity.activity.getPackageName() + "/" + R.drawable.share3;
                            break;
                        case 4:
                            fileName = "android.resource://" + AppActivity.activity.getPackageName() + "/" + R.drawable.share4;
                            break;
                        default:
                            fileName = "android.resource://" + AppActivity.activity.getPackageName() + "/" + R.drawable.share1;
                            break;
                    }
                    // The image is referenced by an android.resource URI made from the package
                    // name and the drawable's resource ID, sent as EXTRA_STREAM beside the text.
                    Uri uri = Uri.parse(fileName);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    try {
                        AppActivity.activity.startActivity(intent);
                    } catch (android.content.ActivityNotFoundException e) {
                        Log.d("Share Twitter", "android.content.ActivityNotFoundException");
                        new AlertDialog.Builder(activity)
                                .setTitle("Error")
                                .setMessage("Twitter is not installed.")
                                .setPositiveButton("OK", null)
                                .show();
                    }
                }
            });
        }
    }

    public static void shareLine(final String text) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("line://msg/text/" + Uri.encode(text)));
                    intent.setPackage("jp.naver.line.android");
                    try {
                        AppActivity.activity.startActivity(intent);
                    } catch (android.content.ActivityNotFoundException e) {
                        Log.d("Share Line", "android.content.ActivityNotFoundException");
                        new AlertDialog.Builder(activity)
                                .setTitle("Error")
                                .setMessage("LINE is not installed.")
                                .setPositiveButton("OK", null)
                                .show();
                    }
                }
            });
        }
    }

    //-----------------------------------
    /**
     * タイマーに任意の時間を起こしてもらう
     *
     * @param message  メッセージ
     * @param interval 何秒後に
     */
    public static void setLocalNotification(final String message, final int interval, final int tag) {

        // Any alarm already set under the same tag is cancelled first, so each tag has at most one
        // pending notification.
        cancelLocalNotification(tag);
        // Alarmをセットする

        Log.d(TAG, "setLocalNotification() message: " + message
                        + ", interval: " + interval
                        + ", tag: " + tag
        );

        PendingIntent sender = getPendingIntent(message, tag);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The fire time is the current wall clock plus interval seconds; interval 3600 fires one
        // hour from now.
        calendar.add(Calendar.SECOND, interval);

        // AlarmManagerを取得
        AlarmManager am = (AlarmManager) activity.getSystemService(activity.ALARM_SERVICE);

        // アラームをセットする　―　今は一回だけ始めるためこの関数を使う
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
    }

    /**
     * タイマーを切る
     */
    private static void cancelLocalNotification(final int tag) {
        // Alarmが起動していたらキャンセルする

        Log.d(TAG, "cancelLocalNotification() tag: " + tag);

        // No message is needed to cancel: PendingIntent matching ignores extras, so the request
        // code tag and the receiver class identify the alarm.
        PendingIntent sender = getPendingIntent(null, tag);
        // AlarmManagerを取得
        AlarmManager am = (AlarmManager) activity.getSystemService(activity.ALARM_SERVICE);

        // アラームをキャンセルする
        am.cancel(sender);
    }

    /**
     * ちゃんと指定の時間に起こしてくれるタイマー
     *
     * @param message
     * @return sender
     */
    private static PendingIntent getPendingIntent(String message, final int tag) {
        // アラームに登録する処理
        Intent i = new Intent(activity.getApplicationContext(), LocalNotificationReceiver.class);

        // 拡張データとしてIDを紐つける
        i.putExtra("notification_id", tag);
        // 拡張データとしてmessageを紐つける
        i.putExtra("message", message);

        // PendingIntentとしてはBroadcastを利用する
        return PendingIntent.getBroadcast(activity, tag, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    //------------------------------------------------------------------------

    private static ProgressDialog progressDialog = null;

    /**
     * Each call creates and shows a fresh dialog and keeps the newest in progressDialog, which
     * dismissProgress closes.
     */
    private static void showProgress() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog = new ProgressDialog(activity);
                progressDialog.show();
            }
        });
    }

    private static void dismissProgress() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null until the first showProgress, so a dismiss before any show does nothing.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    //------------------------------------------------------------------------
    public static void pauseGame() {
        Log.d(TAG, "pauseGame: cc.director.pause();");
        // The director belongs to the script engine on the GL thread; the Tapjoy video listener
        // calls this when a video starts and resumeGame when it ends or fails.
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.director.pause();");
            }
        });
    }

    public static void resumeGame() {
        Log.d(TAG, "resumeGame: cc.director.resume();");
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.director.resume();");
            }
        });
    }

}
