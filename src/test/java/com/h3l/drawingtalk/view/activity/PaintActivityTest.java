/*
 * Drives the paint screen under Robolectric the way a user would, through its buttons and
 * synthetic touch events. Results are checked in the pixels of the board's bitmap, in the pen mode
 * and colour the activity records, and in the layout of its views. Every test starts from openNew,
 * which opens the screen through the list screen's add button so it gets the same intent as in
 * use; openInRed adds a red palette pick on top. The helpers drag, tap, fingers and pinch build
 * MotionEvents and send them straight to a view, and redPixels counts red pixels in a band of
 * rows. The helpers are package-level static methods, and PaintDrawingTest imports several of
 * them.
 */
package com.h3l.drawingtalk.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.h3l.drawingtalk.AppTestBase;
import com.h3l.drawingtalk.MApp;
import com.h3l.drawingtalk.R;
import com.h3l.drawingtalk.manager.DataManager;
import com.h3l.drawingtalk.view.paint.CheckTouchImageView;
import com.h3l.drawingtalk.view.paint.PaintColorExtendPickerSubView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaintActivityTest extends AppTestBase {
    /** The paint screen as the list screen's add button opens it. */
    public static PaintActivity openNew() {
        MainActivity main = MainActivityTest.start();
        main.btnAdd.performClick();
        // The add button starts the paint screen for a result; the shadow hands that intent back
        // so the paint screen is built exactly as the list screen asked for it.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        PaintActivity paint = Robolectric.buildActivity(PaintActivity.class, intent).setup().get();
        idle();
        return paint;
    }

    /**
     * Sends one down, ten evenly spaced moves and one up, 1 ms apart: from x 40 to 240 the moves
     * land at 60, 80 and so on up to 240, so the last move already sits on the end point and the
     * up repeats it.
     */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 11, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Pixels in rows top..bottom whose colour is mostly red. */
    static int redPixels(Bitmap bitmap, int top, int bottom) {
        int count = 0;
        // Rows are clamped to the bitmap and bottom is exclusive, so a band that runs past an edge
        // is simply cut short.
        for (int y = Math.max(0, top); y < Math.min(bitmap.getHeight(), bottom); y++)
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                // A pixel counts only if its red beats both green and blue by more than 100, so
                // pure red (255, 0, 0) counts but an orange such as (255, 165, 0) does not, since
                // 255 − 165 = 90; fully transparent pixels never count.
                if (Color.alpha(pixel) > 0 && Color.red(pixel) > Color.green(pixel) + 100 && Color.red(pixel) > Color.blue(pixel) + 100)
                    count++;
            }
        return count;
    }

    /** Opens the pen-type view and taps one of its tools, tab first. */
    static void pickTool(PaintActivity paint, int tab, int tool) {
        paint.btnPenType.performClick();
        paint.findViewById(tab).performClick();
        paint.findViewById(tool).performClick();
    }

    /**
     * A red pick makes strokes visible to redPixels; strokes in the default colour are black, as
     * the fill test shows for a square drawn before any pick.
     */
    static PaintActivity openInRed() {
        PaintActivity paint = openNew();
        paint.btnColor.performClick();
        paint.findViewById(R.id.redBtn).performClick();
        return paint;
    }

    /**
     * Depth-first, pre-order search that returns the first view of the given kind, the root itself
     * included, or null when none is found.
     */
    static <T extends View> T find(View root, Class<T> kind) {
        if (kind.isInstance(root))
            return kind.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), kind);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Down and up at the same time and place with no move between them.
     */
    static void tap(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void eachPenDrawsInTheChosenColour() {
        PaintActivity paint = openInRed();
        // Pen buttons in the order of their pen modes: the i-th button must set penMode to i.
        int[] pens = {R.id.penBtn, R.id.crayonBtn, R.id.markerBtn, R.id.pencilBtn, R.id.outlineBtn, R.id.neonBtn, R.id.airbrushBtn};
        for (int i = 0; i < pens.length; i++) {
            pickTool(paint, R.id.btnPenTool, pens[i]);
            assertEquals(i, paint.penMode);
            // Choosing a tool also closes the pen-type view, leaving layoutSubView empty.
            assertEquals(0, paint.layoutSubView.getChildCount());
            // Each stroke gets its own band: with y = 30 + 55i the ±15 rows of band i (rows 345 to
            // 375 for i = 6) never meet another band, so the zero check before the drag shows that
            // no earlier stroke reached this one.
            int y = 30 + i * 55;
            assertEquals(0, redPixels(paint.board.getImage(), y - 15, y + 15));
            drag(paint.board, 40, y, 240, y);
            assertTrue("pen " + i, redPixels(paint.board.getImage(), y - 15, y + 15) > 20);
        }
    }

    @Test
    public void eachStampPrintsItsShapeInTheChosenColour() {
        PaintActivity paint = openInRed();
        int[] stamps = {R.id.flowerBtn, R.id.star1Btn, R.id.star2Btn, R.id.heart1Btn, R.id.heart2Btn};
        for (int i = 0; i < stamps.length; i++) {
            pickTool(paint, R.id.btnStempTool, stamps[i]);
            // Stamps take pen modes from 20 up, one per button in this order.
            assertEquals(20 + i, paint.penMode);
            int y = 40 + i * 70;
            drag(paint.board, 40, y, 240, y);
            assertTrue("stamp " + i, redPixels(paint.board.getImage(), y - 40, y + 40) > 100);
        }

        // Opened again, the pen-type view marks the chosen stamp, and keeps it through layout.
        paint.btnPenType.performClick();
        idle();
        // The last stamp picked was heart2, so the marker must sit at heart2's left edge after the
        // layout pass.
        View marker = paint.findViewById(R.id.selectedStempBtn);
        assertEquals(View.VISIBLE, marker.getVisibility());
        assertEquals(paint.findViewById(R.id.heart2Btn).getLeft(), marker.getLeft());
    }

    @Test
    public void eachFigureIsDrawnBetweenWhereTheDragStartsAndEnds() {
        PaintActivity paint = openInRed();
        int[] figures = {R.id.squareBtn, R.id.circleBtn, R.id.arrowBtn, R.id.lineBtn};
        for (int i = 0; i < figures.length; i++) {
            pickTool(paint, R.id.btnFigureTool, figures[i]);
            // Figures take pen modes 40 to 43.
            assertEquals(40 + i, paint.penMode);
            int top = 20 + i * 100;
            // Drags diagonally from (40, top) to (240, top + 60); for i = 1 that is (40, 120) to
            // (240, 180).
            drag(paint.board, 40, top, 240, top + 60);
            assertTrue("figure " + i, redPixels(paint.board.getImage(), top - 10, top + 70) > 100);
            // Rows top + 75 to top + 95 lie below the drag's end and above where the next figure
            // will be drawn, so zero red there shows the figure stays inside the dragged box,
            // allowing the ten-row margin of the band above for the line width.
            assertEquals(0, redPixels(paint.board.getImage(), top + 75, top + 95));
        }
    }

    @Test
    public void everyPaletteButtonSetsTheColourItShows() {
        PaintActivity paint = openNew();
        paint.btnColor.performClick();
        // The palette's buttons sit in its first child.
        ViewGroup palette = (ViewGroup) paint.palette.getChildAt(0);
        int buttons = 0;
        for (int i = 0; i < palette.getChildCount(); i++) {
            View button = palette.getChildAt(i);
            // Buttons without a tag are skipped, and so is the COLOR_EX one, which opens the
            // extended picker instead of setting a colour; the tag also serves as the failure
            // message.
            if (button.getTag() == null || "COLOR_EX".equals(button.getTag()))
                continue;
            button.performClick();
            // The colour each button must set is its own background colour.
            assertEquals(button.getTag().toString(), ((ColorDrawable) button.getBackground()).getColor(), paint.penColor);
            buttons++;
        }
        // Exactly 23 plain colour buttons must be checked, so losing or adding one fails the test.
        assertEquals(23, buttons);

        paint.findViewById(R.id.redBtn).performClick();
        drag(paint.board, 40, 100, 240, 100);
        assertTrue(redPixels(paint.board.getImage(), 90, 110) > 100);
    }

    @Test
    public void choosingASwatchColourShiftsTheHistoryAndMarksTheCustomButton() {
        PaintActivity paint = openNew();
        DataManager data = MApp.getMAppContext().getDataManager();
        // Seeds all eight history slots with distinct colours so the shift is visible: after the
        // pick, slot 0 holds the new colour and each slot i holds what slot i − 1 held.
        for (int i = 0; i < 8; i++)
            data.setPrefInteger("color_history_" + i, 0xFF000000 + i);
        paint.btnColor.performClick();
        paint.findViewById(R.id.colorExBtn).performClick();
        assertEquals(View.VISIBLE, paint.layoutDialog.getVisibility());
        idle();

        // Cell 23 of the 10-wide, 11-high grid: row 2, column 3.
        CheckTouchImageView swatch = find(paint.colorExtend, CheckTouchImageView.class);
        // At 500 pixels wide, each of the 10 columns is 50 across, so x = 175 lands in column 3;
        // the second tap, lower at the same x, must leave that cell's colour chosen.
        assertEquals(500, swatch.getWidth());
        tap(swatch, 175, 125);
        tap(swatch, 175, 575);
        paint.findViewById(R.id.colorExChooseBtn).performClick();

        int chosen = Color.rgb(221, 192, 29);
        assertEquals(chosen, paint.penColor);
        assertEquals(chosen, data.getPrefInteger("color_history_0", 0));
        for (int i = 1; i < 8; i++)
            assertEquals(0xFF000000 + i - 1, data.getPrefInteger("color_history_" + i, 0));
        // color_more stays 0 because the swatch page was used; the wheel test reads 1 after
        // switching to the wheel.
        assertEquals(0, data.getPrefInteger("color_more", -1));
        assertEquals(View.GONE, paint.layoutDialog.getVisibility());
        idle();
        View custom = paint.findViewById(R.id.colorExBtn);
        // The select marker moves onto the custom colour button.
        assertEquals(custom.getLeft(), paint.findViewById(R.id.selectBtn).getLeft());
    }

    @Test
    public void theWheelPicksTheHueUnderTheFingerAndCancelKeepsTheColour() {
        PaintActivity paint = openNew();
        paint.btnColor.performClick();
        paint.findViewById(R.id.colorExBtn).performClick();
        paint.findViewById(R.id.colorExWheelBtn).performClick();
        idle();
        // Switching to the wheel is written to the color_more preference at once, before anything
        // is chosen.
        assertEquals(1, MApp.getMAppContext().getDataManager().getPrefInteger("color_more", -1));

        PaintColorExtendPickerSubView wheel = find(paint.colorExtend, PaintColorExtendPickerSubView.class);
        // Taps the wheel's right edge at half its height.
        tap(wheel, wheel.getWidth(), wheel.getHeight() / 2f);
        paint.findViewById(R.id.colorExCancelBtn).performClick();
        // Cancel drops the pick: the pen stays at its default black and no history slot is
        // written.
        assertEquals(Color.BLACK, paint.penColor);
        assertEquals(0, MApp.getMAppContext().getDataManager().getPrefInteger("color_history_0", 0));

        // The wheel mode is kept for the next time.
        paint.findViewById(R.id.colorExBtn).performClick();
        idle();
        wheel = find(paint.colorExtend, PaintColorExtendPickerSubView.class);
        // The same right-edge tap, this time confirmed, gives pure red.
        tap(wheel, wheel.getWidth(), wheel.getHeight() / 2f);
        paint.findViewById(R.id.colorExChooseBtn).performClick();
        assertEquals(Color.RED, paint.penColor);
    }

    @Test
    public void theEraserClearsWhatItCrosses() {
        PaintActivity paint = openInRed();
        drag(paint.board, 40, 100, 240, 100);
        paint.btnEraser.performClick();
        assertTrue(paint.btnEraser.isSelected());
        // The eraser stroke runs 20 px past each end of the red line, so none of the line survives
        // in rows 80 to 120.
        drag(paint.board, 20, 100, 260, 100);
        assertEquals(0, redPixels(paint.board.getImage(), 80, 120));

        // A second tap turns the eraser off, so the next drag paints red again.
        paint.btnEraser.performClick();
        drag(paint.board, 40, 200, 240, 200);
        assertTrue(redPixels(paint.board.getImage(), 190, 210) > 100);
    }

    @Test
    public void undoTakesBackTheLastStrokeAndStopsAtTheBlankBoard() {
        PaintActivity paint = openInRed();
        drag(paint.board, 40, 100, 240, 100);
        drag(paint.board, 40, 200, 240, 200);

        paint.btnUndo.performClick();
        assertEquals(0, redPixels(paint.board.getImage(), 190, 210));
        assertTrue(redPixels(paint.board.getImage(), 90, 110) > 100);
        paint.btnUndo.performClick();
        // The second of these undos removes the first stroke; the third meets a blank board and
        // must leave it blank.
        paint.btnUndo.performClick();
        assertEquals(0, redPixels(paint.board.getImage(), 0, paint.board.getHeight()));

        // Drawing still works after undo has run out.
        drag(paint.board, 40, 300, 240, 300);
        assertTrue(redPixels(paint.board.getImage(), 290, 310) > 100);
    }

    @Test
    public void fillColoursTheClosedAreaUnderTheTapOnly() throws Exception {
        PaintActivity paint = openNew();
        // The square is drawn before red is picked, so its outline is in the default black, which
        // bounds the fill.
        pickTool(paint, R.id.btnFigureTool, R.id.squareBtn);
        drag(paint.board, 60, 60, 200, 200);
        paint.btnColor.performClick();
        paint.findViewById(R.id.redBtn).performClick();
        paint.btnFill.performClick();
        assertTrue(paint.btnFill.isSelected());

        tap(paint.board, 130, 130);
        // The fill completes after the tap returns, so the test polls until the tapped pixel turns
        // red.
        waitFor(() -> Color.red(paint.board.getImage().getPixel(130, 130)) == 255);
        // Another point inside the square is red, points above-left of it and to its right stay
        // transparent, and the outline at x = 60 stays black.
        assertEquals(Color.RED, paint.board.getImage().getPixel(80, 180));
        assertEquals(Color.TRANSPARENT, paint.board.getImage().getPixel(30, 30));
        assertEquals(Color.TRANSPARENT, paint.board.getImage().getPixel(230, 130));
        assertEquals(Color.BLACK, paint.board.getImage().getPixel(60, 130));

        // The fill is a step of its own for undo.
        paint.btnUndo.performClick();
        assertEquals(Color.TRANSPARENT, paint.board.getImage().getPixel(130, 130));
    }

    @Test
    public void fillOfAnEmptyBoardReachesEveryCorner() throws Exception {
        PaintActivity paint = openNew();
        paint.btnFill.performClick();
        // Nothing bounds this fill, so it must reach both opposite corners; no colour was picked,
        // so the corners are compared with the tapped pixel instead of a fixed colour.
        tap(paint.board, 130, 130);
        Bitmap image = paint.board.getImage();
        waitFor(() -> image.getPixel(0, 0) != Color.TRANSPARENT);
        assertEquals(image.getPixel(130, 130), image.getPixel(0, 0));
        assertEquals(image.getPixel(130, 130), image.getPixel(image.getWidth() - 1, image.getHeight() - 1));
    }

    @Test
    public void fillInABrushModeStartsUnderTheTapAndDrawsNoStroke() throws Exception {
        PaintActivity paint = openInRed();
        pickTool(paint, R.id.btnFigureTool, R.id.squareBtn);
        drag(paint.board, 60, 60, 200, 200);
        pickTool(paint, R.id.btnPenTool, R.id.pencilBtn);
        // The pencil stroke leaves a brush mode active when fill is turned on.
        drag(paint.board, 40, 300, 240, 300);
        paint.btnFill.performClick();

        tap(paint.board, 130, 130);
        // Waits until the newest dialog, shown while the fill runs, has closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Color.RED, paint.board.getImage().getPixel(130, 130));
        // Rows 215 to 285 lie between the square and the pencil line, so zero red there shows the
        // tap drew no pencil mark and the fill stayed inside the square.
        assertEquals(0, redPixels(paint.board.getImage(), 215, 285));

        // Near the corner, within the pencil's half width of the edges.
        tap(paint.board, 2, 2);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Color.RED, paint.board.getImage().getPixel(2, 2));
    }

    static MotionEvent fingers(int action, float... xy) {
        // Takes x, y pairs, one per pointer; pointer ids run 0, 1 and so on in order, all with the
        // finger tool type.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long time = SystemClock.uptimeMillis();
        // The full obtain form is needed to give more than one pointer; meta state, button state,
        // device id, edge flags and flags are all 0, both precisions are 1, and the source is the
        // touchscreen.
        return MotionEvent.obtain(time, time, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    static void pinch(View board, float fromDistance, float toDistance) {
        // Both fingers stay on row 200, symmetric about the board's centre, so the pinch only
        // changes the distance between them.
        float x = board.getWidth() / 2f, y = 200;
        board.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, x - fromDistance / 2, y));
        // Pointer index 1 is packed into the action so the view knows which pointer went down; the
        // same is done for its up.
        board.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - fromDistance / 2, y, x + fromDistance / 2, y));
        board.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, x - toDistance / 2, y, x + toDistance / 2, y));
        board.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - toDistance / 2, y, x + toDistance / 2, y));
        board.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, x - toDistance / 2, y));
    }

    @Test
    public void zoomShowsTheMinimapWhoseFrameMovesTheBoard() {
        PaintActivity paint = openInRed();
        // Spreading the fingers from 100 to 200 px apart doubles the scale.
        pinch(paint.board, 100, 200);
        float[] values = new float[9];
        paint.board.getImageMatrix().getValues(values);
        assertEquals(2f, values[Matrix.MSCALE_X], 0.01f);
        // The background view copies the board matrix's scale and translation exactly.
        assertEquals(values[Matrix.MSCALE_X], paint.imgBackground.getScaleX(), 0f);
        assertEquals(values[Matrix.MTRANS_X], paint.imgBackground.getTranslationX(), 0f);
        assertEquals(1, paint.layoutPreview.getChildCount());
        // The minimap's background is a quarter of the board's width.
        assertEquals(paint.board.getWidth() / 4, paint.preview.findViewById(R.id.previewBgImage).getLayoutParams().width);
        // The two-finger gesture must not leave a stroke.
        assertEquals(0, redPixels(paint.board.getImage(), 0, paint.board.getHeight()));

        // The frame is half the minimap's size at 2x; dragging it to the top-left corner shows
        // the board's top-left quarter.
        paint.preview.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 0, 0));
        paint.preview.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 0, 0));
        paint.board.getImageMatrix().getValues(values);
        assertEquals(0f, values[Matrix.MTRANS_X], 0f);
        assertEquals(0f, values[Matrix.MTRANS_Y], 0f);
        paint.preview.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 80, 105));
        paint.board.getImageMatrix().getValues(values);
        int frameLeft = ((ViewGroup.MarginLayoutParams) paint.preview.findViewById(R.id.previewAreaCell).getLayoutParams()).leftMargin;
        assertTrue(frameLeft > 0);
        // The minimap is a quarter of the board and the zoom is 2, so a frame offset of m minimap
        // pixels moves the board by 8m screen pixels; m = 10 gives a translation of −80.
        assertEquals(-frameLeft * 2 * 4, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(values[Matrix.MTRANS_X], paint.imgBackground.getTranslationX(), 0f);

        // A stroke while zoomed lands where the finger is on the zoomed board.
        drag(paint.board, 0, 20, 40, 20);
        // At scale 2 with no rotation, screen row 20 maps to image row (20 − transY) / 2; with
        // transY = −160 that is row 90, and the band spans five rows either side of it.
        assertTrue(redPixels(paint.board.getImage(), (int) ((20 - values[Matrix.MTRANS_Y]) / 2) - 5, (int) ((20 - values[Matrix.MTRANS_Y]) / 2) + 5) > 10);

        pinch(paint.board, 200, 50);
        // Pinching from 200 down to 50 px returns the board to scale 1 and removes the minimap.
        assertEquals(0, paint.layoutPreview.getChildCount());
        assertEquals(1f, paint.imgBackground.getScaleX(), 0f);
    }
}
