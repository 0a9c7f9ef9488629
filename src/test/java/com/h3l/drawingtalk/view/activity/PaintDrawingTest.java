/*
 * Covers the paint screen's menu actions, the delete popup's answers, and the save and close
 * paths. Results are checked on the board bitmap, on photoBitmap with its type and name, on the
 * files written and on the database row behind the list screen. Screens are opened through the
 * list screen or PaintActivityTest's helpers, and pickers and popups never run: their intents are
 * read from the shadow and a result is fed back with receiveResult. Saving is followed through by
 * handing the paint screen's result on to the list screen.
 */
package com.h3l.drawingtalk.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;

import com.h3l.drawingtalk.AppTestBase;
import com.h3l.drawingtalk.MApp;
import com.h3l.drawingtalk.R;
import com.h3l.drawingtalk.manager.Definition;
import com.h3l.drawingtalk.view.popup.PopupDelete;
import com.h3l.drawingtalk.view.popup.PopupSave;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.h3l.drawingtalk.view.activity.PaintActivityTest.drag;
import static com.h3l.drawingtalk.view.activity.PaintActivityTest.openInRed;
import static com.h3l.drawingtalk.view.activity.PaintActivityTest.openNew;
import static com.h3l.drawingtalk.view.activity.PaintActivityTest.redPixels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaintDrawingTest extends AppTestBase {
    /**
     * Opens the menu and taps one item; the menu must close, and whatever the item started for a
     * result is returned.
     */
    static ShadowActivity.IntentForResult menu(PaintActivity paint, int item) {
        paint.btnMenu.performClick();
        paint.findViewById(item).performClick();
        assertEquals(0, paint.layoutSubView.getChildCount());
        return shadowOf(paint).getNextStartedActivityForResult();
    }

    /**
     * Clicks an entry in the newest dialog's list, passing the position as the id and no view.
     */
    static void chooseFromList(int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, position, position);
        idle();
    }

    /**
     * Centre pixel of the background bitmap, so photoBitmap must be set before this is called.
     */
    static int backgroundPixel(PaintActivity paint) {
        return paint.photoBitmap.getPixel(paint.photoBitmap.getWidth() / 2, paint.photoBitmap.getHeight() / 2);
    }

    @Test
    public void albumPhotoGoesUnderTheDrawingScaledToTheLimit() throws Exception {
        PaintActivity paint = openNew();
        ShadowActivity.IntentForResult picker = menu(paint, R.id.btnAlbum);
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        assertEquals(Definition.REQ_IMAGE_PICKER, picker.requestCode);

        File picked = writeImage(Definition.FOLDER_PHOTO, "picked", 2048, 1000, Color.GREEN);
        shadowOf(paint).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // A 2048 × 1000 picture comes back as 1024 × 500: the width is brought to 1024 and the
        // height scaled by the same half.
        assertEquals(1024, paint.photoBitmap.getWidth());
        assertEquals(500, paint.photoBitmap.getHeight());
        assertEquals(Color.GREEN, backgroundPixel(paint));
        assertEquals(Definition.BACKGROUND_IMAGE_TYPE, paint.photoType);
    }

    @Test
    public void cameraPictureGoesUnderTheDrawing() {
        PaintActivity paint = openNew();
        ShadowActivity.IntentForResult camera = menu(paint, R.id.btnCamera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(Definition.REQ_TAKE_CAMERA, camera.requestCode);

        Bitmap picture = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // The camera's picture arrives as a bitmap in the data extra and keeps its width of 160.
        shadowOf(paint).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        assertEquals(160, paint.photoBitmap.getWidth());
        assertEquals(Color.BLUE, backgroundPixel(paint));

        // A cancelled camera leaves the picture as it is.
        shadowOf(paint).receiveResult(menu(paint, R.id.btnCamera).intent, Activity.RESULT_CANCELED, null);
        assertEquals(Color.BLUE, backgroundPixel(paint));
    }

    @Test
    public void builtInBackgroundIsKeptByItsDrawableName() {
        PaintActivity paint = openNew();
        paint.btnMenu.performClick();
        paint.findViewById(R.id.btnBackground).performClick();
        // The second list entry is kept by its drawable name, background_2, with the background
        // type instead of the image type.
        chooseFromList(1);
        assertEquals(Definition.BACKGROUND_BACKGROUND_TYPE, paint.photoType);
        assertEquals("background_2", paint.photoName);
        assertEquals(0xFFFFF8E1, backgroundPixel(paint));
    }

    @Test
    public void sketchIsDrawnIntoTheDrawingAndCanBeUndone() {
        PaintActivity paint = openNew();
        paint.btnMenu.performClick();
        paint.findViewById(R.id.btnSketch).performClick();
        // The first sketch is drawn into the drawing bitmap itself, not set as the background, so
        // photoBitmap stays null and undo can remove it.
        chooseFromList(0);
        Bitmap drawing = paint.board.getImage();
        assertEquals(Color.rgb(66, 66, 66), drawing.getPixel(drawing.getWidth() / 2, drawing.getHeight() / 2));
        assertNull(paint.photoBitmap);

        paint.btnUndo.performClick();
        assertEquals(Color.TRANSPARENT, drawing.getPixel(drawing.getWidth() / 2, drawing.getHeight() / 2));
    }

    /** A red stroke over background_1, then the delete popup's answer. */
    static PaintActivity deleteWith(int resultCode, Intent result) {
        PaintActivity paint = openInRed();
        drag(paint.board, 40, 100, 240, 100);
        paint.btnMenu.performClick();
        paint.findViewById(R.id.btnBackground).performClick();
        // Puts background_1 under the stroke so each answer's effect on the drawing and on the
        // background can both be checked.
        chooseFromList(0);

        paint.btnDelete.performClick();
        ShadowActivity.IntentForResult popup = shadowOf(paint).getNextStartedActivityForResult();
        assertEquals(PopupDelete.class.getName(), popup.intent.getComponent().getClassName());
        assertEquals(Definition.REQ_POPUP_DELETE, popup.requestCode);
        // Feeds the popup's answer back as if the popup had closed with it.
        shadowOf(paint).receiveResult(popup.intent, resultCode, result);
        return paint;
    }

    static Intent deleteChoice(int choice) {
        return new Intent().putExtra(PopupDelete.POPUP_MENU_RESULT, choice);
    }

    @Test
    public void deleteAllClearsTheDrawingAndTheBackground() {
        PaintActivity paint = deleteWith(Activity.RESULT_OK, deleteChoice(PopupDelete.POPUP_MENU_DELETEALL));
        // Delete all empties the stroke rows, drops photoBitmap and leaves the background view
        // with no bitmap.
        assertEquals(0, redPixels(paint.board.getImage(), 90, 110));
        assertNull(paint.photoBitmap);
        assertNull(((BitmapDrawable) paint.imgBackground.getDrawable()).getBitmap());
    }

    @Test
    public void deleteImageOrBackgroundClearsOnlyThatOneAndCloseNothing() {
        // Deleting the image clears the stroke but keeps background_1.
        PaintActivity drawingOnly = deleteWith(Activity.RESULT_OK, deleteChoice(PopupDelete.POPUP_MENU_DELETE_IMAGE));
        assertEquals(0, redPixels(drawingOnly.board.getImage(), 90, 110));
        assertEquals("background_1", drawingOnly.photoName);

        // Deleting the background keeps the stroke, drops photoBitmap and resets the type to the
        // image type.
        PaintActivity backgroundOnly = deleteWith(Activity.RESULT_OK, deleteChoice(PopupDelete.POPUP_MENU_DELETE_BACKGROUND));
        assertTrue(redPixels(backgroundOnly.board.getImage(), 90, 110) > 100);
        assertNull(backgroundOnly.photoBitmap);
        assertEquals(Definition.BACKGROUND_IMAGE_TYPE, backgroundOnly.photoType);

        // Closing the popup without an answer changes neither the drawing nor the background.
        PaintActivity closed = deleteWith(Activity.RESULT_CANCELED, null);
        assertTrue(redPixels(closed.board.getImage(), 90, 110) > 100);
        assertEquals("background_1", closed.photoName);
    }

    /** Saves, answers the save popup, and checks the screen closes with RESULT_OK. */
    static void save(PaintActivity paint) {
        paint.btnSave.performClick();
        ShadowActivity.IntentForResult popup = shadowOf(paint).getNextStartedActivityForResult();
        assertEquals(PopupSave.class.getName(), popup.intent.getComponent().getClassName());
        assertEquals(Definition.REQ_POPUP_SAVE, popup.requestCode);
        // The save popup's OK, with no data, is what ends the paint screen.
        shadowOf(paint).receiveResult(popup.intent, Activity.RESULT_OK, null);
        assertTrue(paint.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(paint).getResultCode());
    }

    @Test
    public void savingANewDrawingAddsACardWithItsThreeFiles() throws Exception {
        MainActivity main = MainActivityTest.start();
        main.btnAdd.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        PaintActivity paint = Robolectric.buildActivity(PaintActivity.class, opened.intent).setup().get();
        idle();
        paint.btnColor.performClick();
        paint.findViewById(R.id.redBtn).performClick();
        drag(paint.board, 40, 100, 240, 100);
        // The picked photo comes from a separate folder; after saving, a photo file must exist in
        // the photo folder under the name stored in the row.
        File picked = writeImage("picked/", "photo", 64, 48, Color.GREEN);
        shadowOf(paint).receiveResult(menu(paint, R.id.btnAlbum).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        save(paint);
        // The list screen gets the paint screen's own result code and must then show exactly one
        // card.
        shadowOf(main).receiveResult(opened.intent, shadowOf(paint).getResultCode(), null);
        assertEquals(1, main.drawingAdapter.getItemCount());
        String name = main.drawingAdapter.getItem(0).drawing_data;
        // The stored drawing name has no dot, so no file extension is kept in the row.
        assertFalse(name.contains("."));
        // The creation date is stored in the form yyyy.MM.dd_HH:mm:ss.
        assertTrue(main.drawingAdapter.getItem(0).create_date.matches("\\d{4}\\.\\d\\d\\.\\d\\d_\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(0, main.drawingAdapter.getItem(0).favorite);
        assertEquals(Definition.BACKGROUND_IMAGE_TYPE, main.drawingAdapter.getItem(0).photo_type);
        assertTrue(redPixels(BitmapFactory.decodeFile(appFile(Definition.FOLDER_DRAWING, name).getPath()), 90, 110) > 100);
        int photo = BitmapFactory.decodeFile(appFile(Definition.FOLDER_PHOTO, main.drawingAdapter.getItem(0).photo_data).getPath()).getPixel(32, 24);
        // The centre pixel is checked with a tolerance instead of an exact Color.GREEN.
        assertTrue(Color.green(photo) > 240 && Color.red(photo) < 16);
        assertTrue(appFile(Definition.FOLDER_THUMBNAIL, main.drawingAdapter.getItem(0).thumb_data).exists());
    }

    @Test
    public void openingADrawingShowsItAndSavingUpdatesTheSameRow() throws Exception {
        long id = addDrawing("old", MainActivityTest.secondsAgo(600), "background_3", Definition.BACKGROUND_BACKGROUND_TYPE);
        writeImage(Definition.FOLDER_DRAWING, "old", 320, 422, Color.BLUE);
        // The row is rewritten with a fixed date and favourite 1 so the save can be shown to keep
        // both.
        MApp.getMAppContext().getDatabase().editPost((int) id, "2024.01.01_10:00:00", 1, "old", "background_3", Definition.BACKGROUND_BACKGROUND_TYPE, "old");
        MainActivity main = MainActivityTest.start();
        MainActivityTest.card(main, 0).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        PaintActivity paint = Robolectric.buildActivity(PaintActivity.class, opened.intent).setup().get();
        idle();
        // The saved drawing is loaded into the board, and background_3 into the background.
        assertEquals(Color.BLUE, paint.board.getImage().getPixel(10, 10));
        assertEquals(0xFFC8E6C9, backgroundPixel(paint));

        paint.btnColor.performClick();
        paint.findViewById(R.id.redBtn).performClick();
        drag(paint.board, 40, 100, 240, 100);
        save(paint);
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, null);

        // Saving updates the opened row in place: there is still one card, and the date,
        // favourite, background name and type stay as before.
        assertEquals(1, main.drawingAdapter.getItemCount());
        Cursor row = MApp.getMAppContext().getDatabase().fetchPost((int) id);
        assertEquals(1, row.getCount());
        // Columns read here: 1 date, 2 favourite, 3 drawing file name, 4 background name, 5
        // background type.
        assertEquals("2024.01.01_10:00:00", row.getString(1));
        assertEquals(1, row.getInt(2));
        assertEquals("background_3", row.getString(4));
        assertEquals(Definition.BACKGROUND_BACKGROUND_TYPE, row.getInt(5));
        Bitmap saved = BitmapFactory.decodeFile(appFile(Definition.FOLDER_DRAWING, row.getString(3)).getPath());
        assertEquals(Color.BLUE, saved.getPixel(10, 10));
        assertTrue(redPixels(saved, 90, 110) > 100);
        // The drawing is written under a new name holding both the old blue and the new stroke,
        // and the old drawing and thumbnail files are removed.
        assertFalse(appFile(Definition.FOLDER_DRAWING, "old").exists());
        assertFalse(appFile(Definition.FOLDER_THUMBNAIL, "old").exists());
    }

    @Test
    public void closingWithoutSavingWritesNothing() {
        PaintActivity paint = openInRed();
        drag(paint.board, 40, 100, 240, 100);
        paint.btnClose.performClick();
        assertTrue(paint.isFinishing());
        // Close ends the screen with RESULT_CANCELED, writes nothing to the drawing folder and
        // adds no row.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(paint).getResultCode());
        assertFalse(appFile(Definition.FOLDER_DRAWING, "").exists());
        assertEquals(0, MApp.getMAppContext().getDatabase().fetchPostList(0, 0).getCount());
    }
}
