/*
 * Inflates a colour-picker layout into this view and sends every colour button's click through one
 * shared click listener to the static listener. The clicked button's tag decides the outcome. The
 * tag "COLOR_EX" calls onColorExSelected. Any other tag moves the selection marker onto the
 * clicked button and reports the tag with a leading "0x" removed. selectCustomColor moves the
 * marker onto the extra-colour button without a click or a callback.
 */
package com.h3l.drawingtalk.view.paint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.h3l.drawingtalk.R;

public class PaintColorPalette extends RelativeLayout {

	/**
	 * Static, so every palette instance shares one listener; while it is null, clicks do nothing
	 * at all, not even moving the marker.
	 */
	public static OnPaintColorPaletteListener listener;
	
	/**
	 * Selection marker, looked up at the end of the constructor and positioned by copying a
	 * button's LayoutParams.
	 */
	Button selectBtn;
	
	View.OnClickListener mClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if(listener != null){
				// Every registered button needs a tag in the layout; a missing tag makes toString
				// throw NullPointerException here.
				String tag = v.getTag().toString();
				if(tag.contentEquals("COLOR_EX")){
					listener.onColorExSelected();
				}
				else{
					//버튼선택 관리
					selectBtn.setLayoutParams(v.getLayoutParams());
					// Only a lowercase "0x" at the very start is stripped: a tag of "0xFF0000" is
					// reported as "FF0000", and a tag without the prefix passes through unchanged.
					tag = tag.replaceFirst("^0x", "");
					listener.onColorSelected(tag);
				}
			}
		}
		
	};
	
	public PaintColorPalette(Context context) {
		super(context);
		LayoutInflater  inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		inflater.inflate(R.layout.paint_sub_colorselector, this, true);

		//색상버튼 리스너
		findViewById(R.id.colorExBtn).setOnClickListener(mClickListener);
		findViewById(R.id.whiteBtn).setOnClickListener(mClickListener);
		findViewById(R.id.blackBtn).setOnClickListener(mClickListener);
		
		findViewById(R.id.hotpinkBtn).setOnClickListener(mClickListener);
		findViewById(R.id.redBtn).setOnClickListener(mClickListener);
		findViewById(R.id.orangeBtn).setOnClickListener(mClickListener);
		findViewById(R.id.lightOrangeBtn).setOnClickListener(mClickListener);
		findViewById(R.id.yellowDeepBtn).setOnClickListener(mClickListener);
		findViewById(R.id.limeBtn).setOnClickListener(mClickListener);
		findViewById(R.id.lightGreenBtn).setOnClickListener(mClickListener);
		findViewById(R.id.deepGreenBtn).setOnClickListener(mClickListener);
		findViewById(R.id.mintBtn).setOnClickListener(mClickListener);
		findViewById(R.id.blueBtn).setOnClickListener(mClickListener);
		findViewById(R.id.aquaBlueBtn).setOnClickListener(mClickListener);
		findViewById(R.id.navyBtn).setOnClickListener(mClickListener);
		findViewById(R.id.puppleBtn).setOnClickListener(mClickListener);
		findViewById(R.id.wineBtn).setOnClickListener(mClickListener);
		
		findViewById(R.id.brownBtn).setOnClickListener(mClickListener);
		findViewById(R.id.peachBtn).setOnClickListener(mClickListener);
		findViewById(R.id.pinkBtn).setOnClickListener(mClickListener);
		findViewById(R.id.lightYellowBtn).setOnClickListener(mClickListener);
		findViewById(R.id.skyBlueBtn).setOnClickListener(mClickListener);
		findViewById(R.id.lightMintBtn).setOnClickListener(mClickListener);
		findViewById(R.id.grayBtn).setOnClickListener(mClickListener);
		
		selectBtn = findViewById(R.id.selectBtn);
	}
	
	/**
	 * The marker takes the button's LayoutParams, so later layout passes keep it over the button.
	 */
	public void selectCustomColor(){
		View v = findViewById(R.id.colorExBtn);
		selectBtn.setLayoutParams(v.getLayoutParams());
	}

}
