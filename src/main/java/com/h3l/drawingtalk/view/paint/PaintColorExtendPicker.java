/*
 * Builds a colour picker from an inflated layout: a PaintColorExtendPickerSubView created in code
 * and added to pickerLayout, plus eight history buttons. Each colour the sub view reports, and
 * each colour a history button loads, goes on through the static OnPaintColorExtendPickerListener.
 * Saved colours equal to Color.TRANSPARENT mark empty slots, whose buttons keep their layout
 * background and ignore clicks. Button backgrounds are painted once in the constructor from keys
 * built as COLOR_HISTORY plus an underscore and the index, while each click reads its
 * COLOR_HISTORY_n constant afresh.
 */
package com.h3l.drawingtalk.view.paint;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.h3l.drawingtalk.MApp;
import com.h3l.drawingtalk.R;
import com.h3l.drawingtalk.manager.Definition;

/**
 * Color picker with eight history buttons read from the COLOR_HISTORY_0 to COLOR_HISTORY_7
 * preferences.
 */
public class PaintColorExtendPicker extends RelativeLayout {
    /**
     * Static, so whichever instance set it last receives the colours; PaintColorExtend sets it on
     * each picker load.
     */
    public static OnPaintColorExtendPickerListener listener = null;

    /**
     * Container in the inflated layout that receives the sub view.
     */
    RelativeLayout pickerLayout;
    /**
     * Built in code rather than inflated, and placed inside pickerLayout.
     */
    PaintColorExtendPickerSubView pickerImage;
    /**
     * One field per history slot, 0 to 7, matching the loop index below.
     */
    Button colorHistory0;
    Button colorHistory1;
    Button colorHistory2;
    Button colorHistory3;
    Button colorHistory4;
    Button colorHistory5;
    Button colorHistory6;
    Button colorHistory7;

    /**
     * color is the sub view's starting colour.
     */
    public PaintColorExtendPicker(Context context, int color) {
        super(context);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attached to this view so the findViewById calls below find the inflated children.
        layoutInflater.inflate(R.layout.paint_sub_colorextend_picker, this, true);

        pickerLayout = findViewById(R.id.layoutColorPicker);


        pickerImage = new PaintColorExtendPickerSubView(context, null, 0);

        // The starting colour is set before the change listener is installed.
        pickerImage.setColor(color);

        // The static field is read at each change, so a listener set later still receives colours.
        pickerImage.setOnColorChangedListener(new PaintColorExtendPickerSubView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                if (listener != null) listener.onSelectedColor(color);
            }
        });

        pickerLayout.addView(pickerImage);

        colorHistory0 = findViewById(R.id.colorHistory0Btn);
        colorHistory1 = findViewById(R.id.colorHistory1Btn);
        colorHistory2 = findViewById(R.id.colorHistory2Btn);
        colorHistory3 = findViewById(R.id.colorHistory3Btn);
        colorHistory4 = findViewById(R.id.colorHistory4Btn);
        colorHistory5 = findViewById(R.id.colorHistory5Btn);
        colorHistory6 = findViewById(R.id.colorHistory6Btn);
        colorHistory7 = findViewById(R.id.colorHistory7Btn);

        // Each history button repeats this pattern: re-read its own preference at click time,
        // ignore an unset slot, then move the sub view to that colour and report it.
        colorHistory0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int color = MApp.getMAppContext().getDataManager().getPrefInteger(Definition.COLOR_HISTORY_0, Color.TRANSPARENT);
                // Color.TRANSPARENT is 0, so a stored value of exactly 0 counts as empty.
                if (color == Color.TRANSPARENT) return;

                // Moving the sub view keeps the picker's display in step with the colour reported
                // next.
                pickerImage.setColor(color);

                listener.onSelectedColor(color);
            }
        });

        colorHistory1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int color = MApp.getMAppContext().getDataManager().getPrefInteger(Definition.COLOR_HISTORY_1, Color.TRANSPARENT);
                if (color == Color.TRANSPARENT) return;

                pickerImage.setColor(color);

                listener.onSelectedColor(color);
            }
        });

        colorHistory2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int color = MApp.getMAppContext().getDataManager().getPrefInteger(Definition.COLOR_HISTORY_2, Color.TRANSPARENT);
                if (color == Color.TRANSPARENT) return;

                pickerImage.setColor(color);

                listener.onSelectedColor(color);
            }
        });

        colorHistory3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int color = MApp.getMAppContext().getDataManager().getPrefInteger(Definition.COLOR_HISTORY_3, Color.TRANSPARENT);
                if (color == Color.TRANSPARENT) return;

                pickerImage.setColor(color);

                listener.onSelectedColor(color);
            }
        });

        colorHistory4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int color = MApp.getMAppContext().getDataManager().getPrefInteger(Definition.COLOR_HISTORY_4, Color.TRANSPARENT);
                if (color == Color.TRANSPARENT) return;

                pickerImage.setColor(color);

                listener.onSelectedColor(color);
            }
        });

        colorHistory5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int color = MApp.getMAppContext().getDataManager().getPrefInteger(Definition.COLOR_HISTORY_5, Color.TRANSPARENT);
                if (color == Color.TRANSPARENT) return;

                pickerImage.setColor(color);

                listener.onSelectedColor(color);
            }
        });

        colorHistory6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int color = MApp.getMAppContext().getDataManager().getPrefInteger(Definition.COLOR_HISTORY_6, Color.TRANSPARENT);
                if (color == Color.TRANSPARENT) return;

                pickerImage.setColor(color);

                listener.onSelectedColor(color);
            }
        });

        colorHistory7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int color = MApp.getMAppContext().getDataManager().getPrefInteger(Definition.COLOR_HISTORY_7, Color.TRANSPARENT);
                if (color == Color.TRANSPARENT) return;

                pickerImage.setColor(color);

                listener.onSelectedColor(color);
            }
        });

        // Paints each slot with its saved colour and skips empty ones; e.g. i = 3 reads
        // COLOR_HISTORY + "_3" and, if set, colours colorHistory3.
        for (int i = 0;i < 8;++i) {
            String key = Definition.COLOR_HISTORY + "_" + i;

            int col = MApp.getMAppContext().getDataManager().getPrefInteger(key, Color.TRANSPARENT);
            if (col == Color.TRANSPARENT) continue;

            // Maps the loop index onto the eight separate button fields.
            switch (i) {
                case 0: colorHistory0.setBackgroundColor(col); break;
                case 1: colorHistory1.setBackgroundColor(col); break;
                case 2: colorHistory2.setBackgroundColor(col); break;
                case 3: colorHistory3.setBackgroundColor(col); break;
                case 4: colorHistory4.setBackgroundColor(col); break;
                case 5: colorHistory5.setBackgroundColor(col); break;
                case 6: colorHistory6.setBackgroundColor(col); break;
                case 7: colorHistory7.setBackgroundColor(col); break;
            }
        }
    }
}
