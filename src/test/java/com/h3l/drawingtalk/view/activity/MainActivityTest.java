/*
 * Drives MainActivity through its package-visible views and fields, against rows and image files
 * written by AppTestBase.addDrawing. Rows are timed with secondsAgo(), so the list's relative
 * times follow the real clock, and start() lets the main looper settle so cards are bound before
 * they are read. Screens the activity opens are only recorded as intents, and the tests answer
 * them with receiveResult() to reach the activity's result handling. Gallery export runs off the
 * main thread and writes into MediaStoreProvider, registered under the "media" authority, so those
 * tests wait for the closing toast.
 */
package com.h3l.drawingtalk.view.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.h3l.drawingtalk.AppTestBase;
import com.h3l.drawingtalk.MApp;
import com.h3l.drawingtalk.R;
import com.h3l.drawingtalk.manager.Definition;
import com.h3l.drawingtalk.model.common.DrawingData;
import com.h3l.drawingtalk.view.popup.PopupExitAd;
import com.h3l.drawingtalk.view.popup.PopupSelection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {
    /**
     * Formats the moment that many seconds before now in the yyyy.MM.dd_HH:mm:ss pattern that the
     * stored creation times use. For example, 330 gives five and a half minutes back, which the
     * list shows as "5 min ago".
     */
    static String secondsAgo(long seconds) {
        return new SimpleDateFormat("yyyy.MM.dd_HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis() - seconds * 1000));
    }

    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle() runs what setup() posted to the main looper, so the first page is laid out and
        // its cards can be found.
        idle();
        return activity;
    }

    static View card(MainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.listDrawing);
        // findViewHolderForAdapterPosition returns null for a card that is not laid out, so this
        // throws for positions off screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void pressBack(Activity activity) {
        // Only the key-down event is sent, so the activity's back handling has to act on key-down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void listShowsNewestFirstInTwoColumnsWithTimeAndThumbnail() throws Exception {
        // The extra 30 seconds keep each age clear of a label boundary, so a slow run still reads
        // "2 hours ago" and "5 min ago".
        addDrawing("older", secondsAgo(2 * 3600 + 30), "", 0);
        addDrawing("newer", secondsAgo(5 * 60 + 30), "", 0);
        MainActivity activity = start();

        assertEquals(View.GONE, activity.textGuide.getVisibility());
        assertEquals(2, activity.gridLayoutManager.getSpanCount());
        assertEquals("newer", activity.drawingAdapter.getItem(0).drawing_data);
        assertEquals("older", activity.drawingAdapter.getItem(1).drawing_data);
        assertEquals("5 min ago", ((TextView) card(activity, 0).findViewById(R.id.textDate)).getText().toString());
        assertEquals("2 hours ago", ((TextView) card(activity, 1).findViewById(R.id.textDate)).getText().toString());
        final ImageView thumbnail = card(activity, 0).findViewById(R.id.imgContents);
        // The thumbnail loads off the main thread, so the test waits for its drawable instead of
        // checking it at once.
        waitFor(() -> thumbnail.getDrawable() != null);
    }

    @Test
    public void reachingTheEndLoadsTheNextPage() throws Exception {
        // Ages of 60 to 84 seconds make drawing0 the newest and drawing24 the oldest, so drawing24
        // ends the second page.
        for (int i = 0; i < 25; i++)
            addDrawing("drawing" + i, secondsAgo(60 + i), "", 0);
        MainActivity activity = start();
        assertEquals(20, activity.drawingAdapter.getItemCount());

        // Only the first 20 rows are loaded at start; scrolling to position 19, the last loaded
        // card, must fetch the next page and add the remaining 5.
        activity.listDrawing.smoothScrollToPosition(19);
        waitFor(() -> activity.drawingAdapter.getItemCount() == 25);
        assertEquals("drawing24", activity.drawingAdapter.getItem(24).drawing_data);
    }

    @Test
    public void addButtonOpensBlankPaintScreenAndSaveReloadsTheList() throws Exception {
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.textGuide.getVisibility());
        // A leftover drawing is set first to show that the add button clears it, so the paint
        // screen opens blank.
        MApp.getMAppContext().getDataManager().drawingData = new DrawingData();

        activity.btnAdd.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PaintActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1010, started.requestCode);
        assertNull(MApp.getMAppContext().getDataManager().drawingData);

        // The row is saved before the result arrives, as the paint screen would save it, so
        // RESULT_OK must reload from the database to show the row and hide the guide.
        addDrawing("saved", secondsAgo(1), "", 0);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(1, activity.drawingAdapter.getItemCount());
        assertEquals(View.GONE, activity.textGuide.getVisibility());
    }

    @Test
    public void tappingACardHandsItsDrawingToThePaintScreen() throws Exception {
        addDrawing("first", secondsAgo(100), "", 0);
        addDrawing("second", secondsAgo(200), "", 0);
        MainActivity activity = start();

        // "second" is 200 seconds old, so it sits at position 1. The adapter's own DrawingData
        // object is handed over through DataManager, not a copy.
        card(activity, 1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PaintActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1010, started.requestCode);
        assertSame(activity.drawingAdapter.getItem(1), MApp.getMAppContext().getDataManager().drawingData);
        assertEquals("second", MApp.getMAppContext().getDataManager().drawingData.drawing_data);
    }

    @Test
    public void deleteModeRemovesTheSelectedRowsAndTheirFiles() throws Exception {
        addDrawing("keep", secondsAgo(100), "", 0);
        // Only "gone" names a photo, so deleting it must also remove the photo file written under
        // that name, besides its drawing and thumbnail.
        addDrawing("gone", secondsAgo(10), "gone", 0);
        writeImage(Definition.FOLDER_PHOTO, "gone", 8, 8, 0xFF00FF00);
        MainActivity activity = start();

        activity.btnDelete.performClick();
        idle();
        assertTrue(activity.deleteMode);
        // With no banner the sub-menu sits at the bottom, below the cards.
        assertEquals(activity.listDrawing.getBottom(), activity.layoutSubMenuBottom.getTop());
        assertTrue(activity.listDrawing.getHeight() > 0);
        // Card 0 is "gone", the newer row; in delete mode, a click marks it selected.
        card(activity, 0).performClick();
        idle();
        assertEquals(View.VISIBLE, card(activity, 0).findViewById(R.id.imgSelected).getVisibility());
        assertEquals(View.GONE, card(activity, 1).findViewById(R.id.imgSelected).getVisibility());

        // Done deletes the marked row from the database along with its three files, leaves delete
        // mode and hides the sub-menu.
        activity.btnSubMenuDone.performClick();
        idle();
        assertEquals(1, activity.drawingAdapter.getItemCount());
        assertEquals("keep", activity.drawingAdapter.getItem(0).drawing_data);
        assertEquals(1, MApp.getMAppContext().getDatabase().fetchPostList(0, 0).getCount());
        assertFalse(appFile(Definition.FOLDER_DRAWING, "gone").exists());
        assertFalse(appFile(Definition.FOLDER_PHOTO, "gone").exists());
        assertFalse(appFile(Definition.FOLDER_THUMBNAIL, "gone").exists());
        assertTrue(appFile(Definition.FOLDER_DRAWING, "keep").exists());
        assertFalse(activity.deleteMode);
        assertEquals(View.GONE, activity.layoutSubMenuTop.getVisibility());
    }

    @Test
    public void subMenuBackLeavesDeleteModeWithoutDeleting() throws Exception {
        addDrawing("keep", secondsAgo(100), "", 0);
        MainActivity activity = start();
        activity.btnDelete.performClick();
        idle();
        card(activity, 0).performClick();

        // Back in the sub-menu leaves delete mode and drops the selection without touching the row
        // or its files.
        activity.btnSubMenuBack.performClick();
        idle();
        assertFalse(activity.deleteMode);
        assertEquals(View.GONE, activity.layoutSubMenuBottom.getVisibility());
        assertEquals(1, MApp.getMAppContext().getDatabase().fetchPostList(0, 0).getCount());
        assertTrue(appFile(Definition.FOLDER_DRAWING, "keep").exists());
    }

    /** Stands in for the phone's MediaStore: keeps each inserted image's values and bytes. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The two lists grow together: the id appended to each returned Uri is the item's index in
         * both. openFile, query and update find their item by parsing that id back, so an unknown
         * id throws IndexOutOfBoundsException.
         */
        final List<ContentValues> rows = new ArrayList<>();
        final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            try {
                // Each insert gets its own empty temp file, which openFile later opens in the
                // caller's mode for the image bytes.
                File file = File.createTempFile("media", ".png");
                file.deleteOnExit();
                files.add(file);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // The values are copied, so later changes by the caller do not reach the stored row;
            // only update() changes it.
            rows.add(new ContentValues(values));
            return ContentUris.withAppendedId(uri, rows.size() - 1);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // Only the DATA column is filled, and it holds the path of the item's temp file.
            cursor.addRow(new Object[]{files.get((int) ContentUris.parseId(uri)).getPath()});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // New values are merged into the stored row, so a later IS_PENDING of 0 replaces
            // whatever insert stored.
            rows.get((int) ContentUris.parseId(uri)).putAll(values);
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * Returns count opaque blue pixels for Bitmap.setPixels.
     */
    static int[] blue(int count) {
        int[] pixels = new int[count];
        java.util.Arrays.fill(pixels, Color.BLUE);
        return pixels;
    }

    @Test
    public void exportSavesEachSelectedDrawingOverItsPictureToTheGallery() throws Exception {
        // MediaStore URIs use the "media" authority, so registering the provider under it routes
        // the export's inserts and writes here.
        MediaStoreProvider gallery = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        addDrawing("plain", secondsAgo(300), "", 0);
        addDrawing("builtIn", secondsAgo(200), "background_1", 1);
        addDrawing("photo", secondsAgo(100), "photo", 0);
        writeImage(Definition.FOLDER_PHOTO, "photo", 80, 60, Color.GREEN);
        Bitmap drawing = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Only the top-left 10 x 10 block of the 40 x 30 drawing is blue and the rest is
        // transparent. Over the 80 x 60 green photo, pixel (5, 5) therefore exports blue and pixel
        // (30, 20) green.
        drawing.setPixels(blue(100), 0, 10, 0, 0, 10, 10);
        try (FileOutputStream out = new FileOutputStream(appFile(Definition.FOLDER_DRAWING, "photo"))) {
            drawing.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity activity = start();

        activity.btnShare.performClick();
        idle();
        assertTrue(activity.shareMode);
        // Cards are in list order, newest first: photo, builtIn, plain.
        for (int i = 0; i < 3; i++)
            card(activity, i).performClick();
        activity.btnSubMenuDone.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.save_selected_memo), ShadowToast.getTextOfLatestToast());

        assertEquals(3, gallery.rows.size());
        // Each export takes its drawing file's 40-pixel width, not the photo's. Type 1
        // "background_1" fills behind the transparent drawing with 0xFFB3E5FC, and an empty
        // picture gives white.
        int[][] expected = {{Color.BLUE, Color.GREEN}, {0xFFB3E5FC, 0xFFB3E5FC}, {Color.WHITE, Color.WHITE}};
        String[] names = {"photo.png", "builtIn.png", "plain.png"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], gallery.rows.get(i).getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            assertEquals(0, (int) gallery.rows.get(i).getAsInteger(MediaStore.MediaColumns.IS_PENDING));
            Bitmap exported = BitmapFactory.decodeFile(gallery.files.get(i).getPath());
            assertEquals(40, exported.getWidth());
            assertEquals(expected[i][0], exported.getPixel(5, 5));
            assertEquals(expected[i][1], exported.getPixel(30, 20));
            // Export clears each selection; share mode itself ends only after a further idle().
            assertFalse(activity.drawingAdapter.getItem(i).selected_drawing);
        }
        idle();
        assertFalse(activity.shareMode);
    }

    @Test
    public void exportLeavesOutAPictureThatCannotBeRead() throws Exception {
        MediaStoreProvider gallery = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The photo file "lostPhoto" is never written, and "no_such_picture" matches no type 1
        // picture. Neither stops the export, and both fall back to a white background.
        addDrawing("lostPhoto", secondsAgo(200), "lostPhoto", 0);
        addDrawing("unknown", secondsAgo(100), "no_such_picture", 1);
        MainActivity activity = start();

        activity.btnShare.performClick();
        idle();
        card(activity, 0).performClick();
        card(activity, 1).performClick();
        activity.btnSubMenuDone.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(2, gallery.files.size());
        for (File file : gallery.files)
            assertEquals(Color.WHITE, BitmapFactory.decodeFile(file.getPath()).getPixel(5, 5));
    }

    @Test
    public void onlyTheFirstFifthTenthFifteenthAndTwentiethBackPressOpenTheReviewPopup() {
        MainActivity activity = start();
        // Each pair is the stored review_count and whether the review popup opens. Counts 0, 4, 9,
        // 14 and 19 are the first, fifth, tenth, fifteenth and twentieth presses; every other
        // press opens the exit-ad popup. Each press adds one, but the count stops at 30, so 30
        // stays 30.
        int[][] countsAndPopups = {{0, 1}, {1, 0}, {4, 1}, {5, 0}, {9, 1}, {14, 1}, {19, 1}, {20, 0}, {30, 0}};
        for (int[] countAndPopup : countsAndPopups) {
            MApp.getMAppContext().getDataManager().setPrefInteger("review_count", countAndPopup[0]);
            pressBack(activity);
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            boolean review = countAndPopup[1] == 1;
            assertEquals(review ? PopupSelection.class.getName() : PopupExitAd.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(review ? 1054 : 1056, started.requestCode);
            assertEquals(Math.min(30, countAndPopup[0] + 1), MApp.getMAppContext().getDataManager().getPrefInteger("review_count", 0));
        }
        // Opening either popup does not finish the activity; only a popup's result does.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void reviewButtonOpensTheStoreAndFinishes() {
        MainActivity activity = start();
        pressBack(activity);
        ShadowActivity.IntentForResult review = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(activity.getString(R.string.popup_review_title), review.intent.getStringExtra(PopupSelection.POPUP_SELECTION_TITLE));
        assertEquals(activity.getString(R.string.review), review.intent.getStringExtra(PopupSelection.POPUP_SELECTION_BUTTON1));

        shadowOf(activity).receiveResult(review.intent, Activity.RESULT_OK, new Intent().putExtra(PopupSelection.POPUP_SELECTION_RESULT, true));
        // Choosing review sets review_count to 20, past the last count that asks, so the review
        // popup does not open again. The store page then opens and the activity finishes.
        assertEquals(20, MApp.getMAppContext().getDataManager().getPrefInteger("review_count", 0));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(activity.getString(R.string.app_url), store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reviewPopupsExitButtonFinishesAndItsBackStays() {
        MainActivity stays = start();
        pressBack(stays);
        // Cancelling the review popup, as its back key does, leaves the activity running.
        shadowOf(stays).receiveResult(shadowOf(stays).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(stays.isFinishing());

        MainActivity exits = start();
        // The earlier press left review_count at 1, which would open the exit-ad popup, so it is
        // reset to 0 to get the review popup again; its exit button returns false.
        MApp.getMAppContext().getDataManager().setPrefInteger("review_count", 0);
        pressBack(exits);
        shadowOf(exits).receiveResult(shadowOf(exits).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(PopupSelection.POPUP_SELECTION_RESULT, false));
        assertEquals(1, MApp.getMAppContext().getDataManager().getPrefInteger("review_count", 0));
        assertTrue(exits.isFinishing());
    }

    @Test
    public void exitAdsOkFinishesTheApp() {
        MainActivity activity = start();
        // A count of 1 makes this the second press, which opens the exit-ad popup; its RESULT_OK
        // finishes the activity.
        MApp.getMAppContext().getDataManager().setPrefInteger("review_count", 1);
        pressBack(activity);
        ShadowActivity.IntentForResult exitAd = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(exitAd.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerShowsOnlyWhenAnAdLoads() {
        MainActivity activity = start();
        assertEquals(activity.getString(R.string.admob_banner_id), activity.mAdView.getAdUnitId());
        float density = activity.getResources().getDisplayMetrics().density;
        // The banner is as wide as the screen in dp: widthPixels divided by density, truncated.
        assertEquals((int) (activity.getResources().getDisplayMetrics().widthPixels / density), activity.mAdView.getAdSize().getWidth());
        assertNotNull(activity.mAdView.getParent());

        // The banner area shows on onAdLoaded and is hidden again after a failed load, so no empty
        // strip is left.
        activity.mAdView.getAdListener().onAdLoaded();
        assertEquals(View.VISIBLE, activity.layoutAdBottomView.getVisibility());
        activity.mAdView.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        assertEquals(View.GONE, activity.layoutAdBottomView.getVisibility());
    }

    @Test
    public void fromSdk29OnNoStoragePermissionIsRequested() {
        MainActivity activity = start();
        // No permission request is recorded at start, so listing and export must run without
        // storage permission on this SDK level.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
