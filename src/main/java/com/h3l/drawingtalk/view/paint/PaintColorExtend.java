/*
 * Builds a colour dialog from an inflated layout and holds either a swatch grid or a picker view
 * inside colorExView. The constructor reads the saved mode, paints the original-colour bar and
 * loads that mode; each mode button unloads the other mode before loading its own. Choices reach
 * setColorBar through the static listeners of CheckTouchImageView and PaintColorExtendPicker, and
 * the select button hands selectedColor to the static OnPaintColorExtendListener. As all three
 * listeners are static fields, the last instance to set one gets its events; closeColorExView
 * clears two and recycles the swatch bitmap.
 */
package com.h3l.drawingtalk.view.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.h3l.drawingtalk.MApp;
import com.h3l.drawingtalk.R;
import com.h3l.drawingtalk.manager.Definition;

/**
 * Colour dialog with two modes, a swatch grid and a picker. Only one mode's view is attached at a
 * time, and the mode is kept in the COLOR_MORE preference.
 */
public class PaintColorExtend extends RelativeLayout {
    /**
     * Static and shared by every instance; cancel and select do nothing while it is null.
     */
    public static OnPaintColorExtendListener listener = null;

    Context mContext;
    RelativeLayout colorExView;
    Button cancelBtn;
    Button selectBtn;
    ImageView selectColorImg;
    ImageView colorExOrigColor;
    ImageView colorExCurColor;
    Button swatchBtn;
    Button wheelBtn;
    /**
     * Decoded on the first swatch load and kept when the grid is unloaded; only closeColorExView
     * recycles it.
     */
    Bitmap swatchBitmap;
    /**
     * Set by loadColorSwatch and cleared by unloadColorSwatch; while non-null the grid is not
     * rebuilt.
     */
    CheckTouchImageView swatchImage;
    PaintColorExtendPicker pickerImage;
    /**
     * The same constants are the values stored under COLOR_MORE.
     */
    final int SWATCH_MODE = 0;
    final int WHEEL_MODE = 1;
    int colorMode = SWATCH_MODE;
    int selectedColor = Color.BLACK;
    /**
     * Shown in the original bar and used as the picker's starting colour.
     */
    int historyColor = Color.BLACK;
    /**
     * 110 opaque colours, eleven rows of ten in row-major order, matching the 11-row, 10-column
     * grid so a calcNum index reads this array directly.
     */
    int[] colorArray = {
        RGB(91, 20, 20), RGB(127, 22, 24), RGB(163, 24, 28), RGB(199, 26, 32),
        RGB(236, 28, 36), RGB(238, 67, 79), RGB(241, 107, 123), RGB(244, 147, 167),
        RGB(247, 187, 211), RGB(249, 227, 255),

        RGB(94, 54, 20), RGB(132, 72, 23), RGB(169, 91, 26), RGB(207, 109, 29),
        RGB(245, 128, 32), RGB(245, 150, 70), RGB(246, 172, 109), RGB(246, 194, 147),
        RGB(247, 216, 186), RGB(248, 238, 225),

        RGB(119, 108, 47), RGB(153, 136, 41), RGB(187, 164, 35), RGB(221, 192, 29),
        RGB(255, 221, 23), RGB(253, 224, 60), RGB(251, 227, 97), RGB(249, 231, 134),
        RGB(247, 234, 171), RGB(246, 237, 208),

        RGB(38, 71, 31), RGB(55, 100, 40), RGB(71, 130, 50), RGB(88, 159, 59),
        RGB(105, 188, 69), RGB(129, 199, 99), RGB(153, 209, 130), RGB(177, 220, 160),
        RGB(201, 230, 191), RGB(226, 240, 222),

        RGB(28, 73, 76), RGB(48, 106, 112), RGB(68, 138, 148), RGB(88, 171, 184),
        RGB(108, 204, 220), RGB(131, 212, 225), RGB(155, 220, 231), RGB(179, 228, 236),
        RGB(203, 236, 242), RGB(227, 244, 248),

        RGB(24, 47, 71), RGB(34, 65, 100), RGB(44, 83, 129), RGB(54, 101, 158),
        RGB(64, 119, 187), RGB(96, 142, 199), RGB(128, 166, 211), RGB(161, 190, 223),
        RGB(193, 214, 235), RGB(225, 238, 247),

        RGB(28, 29, 84), RGB(35, 42, 104), RGB(42, 56, 124), RGB(49, 69, 144),
        RGB(56, 83, 164), RGB(90, 111, 179), RGB(124, 139, 194), RGB(158, 168, 210),
        RGB(192, 196, 225), RGB(226, 224, 240),

        RGB(43, 27, 62), RGB(59, 41, 87), RGB(75, 54, 112), RGB(91, 68, 137),
        RGB(107, 82, 162), RGB(133, 110, 177), RGB(159, 138, 192), RGB(185, 166, 207),
        RGB(211, 194, 222), RGB(238, 223, 237),

        RGB(85, 26, 77), RGB(110, 39, 97), RGB(136, 53, 117), RGB(161, 66, 137),
        RGB(186, 80, 158), RGB(199, 109, 173), RGB(211, 138, 189), RGB(223, 167, 205),
        RGB(235, 196, 221), RGB(247, 225, 236),

        RGB(93, 16, 55), RGB(129, 16, 72), RGB(165, 17, 90), RGB(201, 17, 108),
        RGB(237, 18, 126), RGB(239, 59, 148), RGB(241, 101, 170), RGB(244, 142, 191),
        RGB(246, 184, 213), RGB(248, 226, 235),

        RGB(0, 0, 0), RGB(52, 52, 52), RGB(78, 78, 78), RGB(104, 104, 104),
        RGB(130, 130, 130), RGB(155, 155, 155), RGB(180, 180, 180), RGB(205, 205, 205),
        RGB(230, 230, 230), RGB(255, 255, 255)
    };

    public PaintColorExtend(Context context, int historyColor) {
        super(context);

        mContext = context;
        this.historyColor = historyColor;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        layoutInflater.inflate(R.layout.paint_sub_colorextend, this, true);

        colorExView = findViewById(R.id.colorExColorview);

        cancelBtn = findViewById(R.id.colorExCancelBtn);
        selectBtn = findViewById(R.id.colorExChooseBtn);
        swatchBtn = findViewById(R.id.colorExSwatchBtn);
        wheelBtn = findViewById(R.id.colorExWheelBtn);
        selectColorImg = findViewById(R.id.colorExSelectImg);
        colorExOrigColor = findViewById(R.id.colorExOrigColor);
        colorExCurColor = findViewById(R.id.colorExCurColor);

        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) listener.onClickCancel();
            }
        });

        // Sends whatever colour setColorBar last stored as current, whichever mode set it.
        selectBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClickSelect(selectedColor);
            }
        });

        swatchBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the active mode's button does nothing, so its view is not torn down and
                // rebuilt.
                if (colorMode == SWATCH_MODE) return;

                colorMode = SWATCH_MODE;

                swatchBtn.setBackgroundResource(R.drawable.paint_color_extend_popup_swatch_d);
                wheelBtn.setBackgroundResource(R.drawable.paint_color_extend_popup_wheel_p);
                // Unloading first keeps a single child in colorExView and clears the picker's
                // static listener before the swatch sets its own.
                unloadColorPicker();
                loadColorSwatch();
            }
        });

        wheelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (colorMode == WHEEL_MODE) return;

                colorMode = WHEEL_MODE;

                swatchBtn.setBackgroundResource(R.drawable.paint_color_extend_popup_swatch_p);
                wheelBtn.setBackgroundResource(R.drawable.paint_color_extend_popup_wheel_d);
                unloadColorSwatch();
                loadColorPicker();
            }
        });

        // Any saved value other than SWATCH_MODE loads the picker; a missing preference falls back
        // to the swatch.
        colorMode = MApp.getMAppContext().getDataManager().getPrefInteger(Definition.COLOR_MORE, SWATCH_MODE);

        setColorBar(this.historyColor, 0);

        // Only picker mode swaps the button backgrounds here; swatch mode keeps those from the
        // layout.
        if (colorMode == SWATCH_MODE) loadColorSwatch();
        else {
            loadColorPicker();

            swatchBtn.setBackgroundResource(R.drawable.paint_color_extend_popup_swatch_p);
            wheelBtn.setBackgroundResource(R.drawable.paint_color_extend_popup_wheel_d);
        }
    }

    // a value of 0 leaves the corresponding bar unchanged
    public void setColorBar(int orig, int cur) {
        // Because 0 is the skip marker, fully transparent black cannot be stored or shown through
        // this method.
        if (orig != 0) {
            this.historyColor = orig;
            colorExOrigColor.setBackgroundColor(this.historyColor);
        }

        if (cur != 0) {
            this.selectedColor = cur;
            colorExCurColor.setBackgroundColor(this.selectedColor);
        }
    }

    /**
     * Every call resets the current colour to the first cell's, builds the grid and its listener
     * only if none is attached, and saves the mode.
     */
    public void loadColorSwatch() {
        // 0xff5b1414 equals colorArray[0], RGB(91, 20, 20), matching the marker placed over cell 0
        // below.
        this.setColorBar(0, 0xff5b1414);

        // Reused across unload and reload; decoded again only after closeColorExView nulls it.
        if (swatchBitmap == null) swatchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.paint_color_extend_popup_swatch);
        if (swatchImage == null) {
            // Tag 0, 11 rows, 10 columns and gap 0, sized in the bitmap's pixels, so calcNum
            // returns row * 10 + column.
            swatchImage = new CheckTouchImageView(mContext, 0, 11, 10, swatchBitmap.getWidth(), swatchBitmap.getHeight(), 0);

            BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), swatchBitmap);
            swatchImage.setBackgroundDrawable(drawable);

            this.colorExView.addView(swatchImage);

            // One cell's size truncated to whole pixels; a 500x550 bitmap gives 50 by 50.
            int rh = (int)(swatchBitmap.getWidth() / 10.0f);
            int rv = (int)(swatchBitmap.getHeight() / 11.0f);

            selectColorImg.setVisibility(View.VISIBLE);
            // The marker starts over cell 0 and is framed directly with layout() rather than
            // through layout parameters.
            selectColorImg.layout(3, 3, rh + 3, rv + 6);
            selectColorImg.bringToFront();

            CheckTouchImageView.listener = new OnCheckTouchImageViewListener() {
                @Override
                public void onSelectedImage(int tag, int num) {
                    // calcNum does not clamp, so indexes outside 0..109 are skipped here.
                    if (num >= 0 && num < colorArray.length) {
                        int color = colorArray[num];
                        setColorBar(0, color);

                        int rh = (int)(swatchBitmap.getWidth() / 10.0f);
                        int rv = (int)(swatchBitmap.getHeight() / 11.0f);

                        // Column is num % 10 and row is num / 10; e.g. num 52 with 50x50 cells
                        // frames left 102, top 252, right 153, bottom 306.
                        selectColorImg.layout(
                                (num % 10) * rh + 2,
                                (num / 10) * rv + 2,
                                (num % 10) * rh + rh + 3,
                                (num / 10) * rv + rv + 6);
                    }
                }
            };
        }

        MApp.getMAppContext().getDataManager().setPrefInteger(Definition.COLOR_MORE, colorMode);
    }

    /**
     * Detaches the grid and drops its static listener and background; swatchBitmap stays cached
     * for the next load.
     */
    public void unloadColorSwatch() {
        if (swatchImage != null) {
            this.colorExView.removeView(swatchImage);

            CheckTouchImageView.listener = null;
            swatchImage.setBackgroundDrawable(null);
            swatchImage = null;
        }
    }

    /**
     * Creates the picker only if none is attached; it then hides the marker, resets the current
     * colour to historyColor and starts the picker there.
     */
    public void loadColorPicker() {
        if (pickerImage == null) {
            selectColorImg.setVisibility(View.INVISIBLE);

            this.setColorBar(0, historyColor);

            pickerImage = new PaintColorExtendPicker(mContext, historyColor);

            // Overwrites the static field, so only this instance hears picker choices.
            PaintColorExtendPicker.listener = new OnPaintColorExtendPickerListener() {
                @Override
                public void onSelectedColor(int color) {
                    setColorBar(0, color);
                }
            };

            this.colorExView.addView(pickerImage);
        }

        MApp.getMAppContext().getDataManager().setPrefInteger(Definition.COLOR_MORE, colorMode);
    }

    public void unloadColorPicker() {
        if (pickerImage != null) {
            this.colorExView.removeView(pickerImage);

            PaintColorExtendPicker.listener = null;
            pickerImage = null;
        }
    }

    public void closeColorExView() {
        // The static listeners are let go with the closed dialog.
        CheckTouchImageView.listener = null;
        PaintColorExtendPicker.listener = null;
        // The grid's background is cleared before recycling so it never draws a recycled bitmap;
        // nulling the field makes a later swatch load decode again.
        if (swatchBitmap != null) {
            if (swatchImage != null) swatchImage.setBackground(null);
            swatchBitmap.recycle();
            swatchBitmap = null;
        }
    }

    /**
     * Color.BLACK is 0xFF000000, so the sum is an opaque ARGB int; e.g. RGB(91, 20, 20) is
     * 0xFF5B1414. Values above 255 carry into the next channel.
     */
    public int RGB(int r, int g, int b) {
        return Color.BLACK + r * 65536 + g * 256 + b;
    }
}
