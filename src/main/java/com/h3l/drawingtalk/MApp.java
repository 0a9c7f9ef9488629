/*
 * Application singleton that sets up process-wide resources at startup and serves them to the rest
 * of the code through the static getMAppContext. onCreate records the instance, stores the
 * debuggable flag in Definition.DEBUG_MODE, loads three typefaces from assets, starts Mobile Ads
 * and, on Android O and later, registers two notification channels once. The database and the
 * DataManager context are attached lazily on first request. onTerminate closes the database and
 * clears the instance.
 */
package com.h3l.drawingtalk;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.h3l.drawingtalk.manager.DBManager;
import com.h3l.drawingtalk.manager.DataManager;
import com.h3l.drawingtalk.manager.Definition;

public class MApp extends MultiDexApplication {
    DBManager mDatabase;

    /**
     * Volatile so a thread reading the static instance sees the value written in onCreate;
     * getMAppContext throws while it is null.
     */
    private static volatile MApp instance;
    private static volatile Activity currentActivity;

    private Typeface nanumPenType;
    private Typeface notoType;
    private Typeface notoBoldType;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because the calls below and every later getMAppContext call depend on it.
        instance = MApp.this;

        Definition.DEBUG_MODE = isDebuggable(this);

        notoType = Typeface.createFromAsset(getAssets(), Definition.FONT_NOTO);
        notoBoldType = Typeface.createFromAsset(getAssets(), Definition.FONT_NOTO_BOLD);
        nanumPenType = Typeface.createFromAsset(getAssets(), "fonts/NanumPen.ttf");

        // Admob
        MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));

        // Notification channels, created once
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A preference flag makes channel creation run only on the first launch; the flag is
            // written before the channels are created, so it stays set even if creation fails.
            if (!getDataManager().getPrefBoolean(Definition.NOTIFICATION_CHANNEL, false)) {
                getDataManager().setPrefBoolean(Definition.NOTIFICATION_CHANNEL, true);

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel(getString(R.string.app_label), getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(getString(R.string.app_name));
                channel.enableLights(true);
                channel.setLightColor(Color.GREEN);
                channel.enableVibration(true);
                channel.setVibrationPattern(new long[]{0, 0});
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                notificationManager.createNotificationChannel(channel);

                // The second channel's id is the app_label string with "service" appended; it is
                // minimal importance, with lights, vibration, sound and badge all turned off.
                NotificationChannel clearChannel = new NotificationChannel(getString(R.string.app_label) + "service", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                clearChannel.setDescription(getString(R.string.app_name));
                clearChannel.enableLights(false);
                clearChannel.enableVibration(false);
                clearChannel.setSound(null, null);
                clearChannel.setShowBadge(false);
                clearChannel.setImportance(NotificationManager.IMPORTANCE_MIN);
                notificationManager.createNotificationChannel(clearChannel);
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        if (mDatabase != null)
            mDatabase.close();

        instance = null;
    }

    /**
     * Opens the database on the first call and keeps it in mDatabase, so later calls return the
     * same open instance until onTerminate closes it.
     */
    public DBManager getDatabase() {
        if (mDatabase == null) {
            mDatabase = DBManager.getInstance(this);
            mDatabase.open();
        }
        return mDatabase;
    }

    public DataManager getDataManager() {
        // Gives the DataManager singleton this application as its context the first time it has
        // none, so preference access works without separate setup.
        if (DataManager.getInstance().getContext() == null)
            DataManager.getInstance().setContext(this);
        return DataManager.getInstance();
    }

    /**
     * Applies the typeface loaded in onCreate to every view passed; with no arguments nothing
     * changes.
     */
    public void setNanumPenFontToView(TextView... tv) {
        for (TextView textView : tv) {
            textView.setTypeface(nanumPenType);
        }
    }

    public void setNotoFontToView(TextView... tv) {
        for (TextView textView : tv) {
            textView.setTypeface(notoType);
        }
    }

    public void setNotoBoldFontToView(TextView... tv) {
        for (TextView textView : tv) {
            textView.setTypeface(notoBoldType);
        }
    }

    public static MApp getMAppContext() {
        if (instance == null) {
            throw new IllegalStateException("this application does not inherit com.kakao.GlobalApplication");
        }
        return instance;
    }

    //앱의 디버깅모드 여부를 리턴한다.
    private boolean isDebuggable(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean debuggable = false;

        try {
            ApplicationInfo ai = pm.getApplicationInfo( context.getPackageName(), 0);
            // Masks the FLAG_DEBUGGABLE bit out of the flags; any non-zero result means a
            // debuggable build, and a package that cannot be found counts as not debuggable.
            debuggable = 0 != ( ai.flags & ApplicationInfo.FLAG_DEBUGGABLE );
        }catch( PackageManager.NameNotFoundException   e ){
            debuggable = false;
        }

        return debuggable;
    }
}
