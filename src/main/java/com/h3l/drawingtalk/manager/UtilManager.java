package com.h3l.drawingtalk.manager;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.h3l.drawingtalk.MApp;
import com.h3l.drawingtalk.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers: the app's file folders, relative-time labels and debug logging.
 */
public class UtilManager {
    private static UtilManager instance = null;

    private UtilManager() {
    }

    public static UtilManager getInstance() {
        if (instance == null)
            instance = new UtilManager();
        return instance;
    }

    /**
     * The app's own folder that holds drawing/, photo/ and thumbnail/. Callers add the separator.
     */
    public String getPhotoFilePath(Context context) {
        return new File(context.getFilesDir(), Definition.FOLDER_DRAWINGTALK).getAbsolutePath();
    }

    /**
     * The public pictures folder that exports are written to below SDK 29. It is created here,
     * because the export writes straight into it.
     */
    public String getPhotoSharedFilePath(Context context) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), Definition.FOLDER_GALLERY);
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /**
     * Seconds from one date to a later one.
     */
    public static long getDiffDate(Date from, Date to) {
        return (to.getTime() - from.getTime()) / 1000;
    }

    /**
     * A label for a time diffSec seconds ago: just now under a minute, then minutes, hours and
     * days, and the date itself from a week on.
     */
    public static String getBeforeTime(long diffSec, Date date) {
        Context context = MApp.getMAppContext();
        if (diffSec < 60)
            return context.getString(R.string.time_just_now);
        if (diffSec < 60 * 60)
            return context.getString(R.string.time_minutes_ago, diffSec / 60);
        if (diffSec < 24 * 60 * 60)
            return quantityString(context, R.plurals.time_hours_ago, (int) (diffSec / (60 * 60)));
        if (diffSec < 7 * 24 * 60 * 60)
            return quantityString(context, R.plurals.time_days_ago, (int) (diffSec / (24 * 60 * 60)));
        return new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(date);
    }

    private static String quantityString(Context context, int id, int count) {
        return context.getResources().getQuantityString(id, count, count);
    }

    public static void ELog(String tag, String msg) {
        if (Definition.DEBUG_MODE)
            Log.e(tag, msg);
    }
}
