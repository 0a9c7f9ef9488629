/*
 * Builds a tool picker with three tabs: pen, stamp and figure. Each tab shows its own panel of
 * buttons, and the picker reports the chosen tool to the static listener as an int mode. Modes are
 * grouped by range: below 20 are pens, 20 to 39 are stamps, and 40 and up are figures. Both tab
 * choice and marker placement test those bounds. The constructor stores the current mode, looks up
 * views, wires listeners and then calls setSelectedPen, which clicks the tab for that mode. That
 * order matters because performClick needs the views and handlers already in place.
 */
package com.h3l.drawingtalk.view.paint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.h3l.drawingtalk.R;
import com.h3l.drawingtalk.manager.UtilManager;

public class PaintPenTypeView extends RelativeLayout{
	
	/**
	 * Static and shared by all instances; the tool buttons call it without a null check.
	 */
	public static OnPaintPenTypeViewListener listener;
	
	// 펜타입별 모드상수 //
	private static final int PEN_PEN_MODE = 0;
	private static final int PEN_CRAYON_MODE = 1;
	private static final int PEN_MARKER_MODE = 2;
	private static final int PEN_PENCIL_MODE = 3;
	private static final int PEN_OUTLINE_MODE = 4;
	private static final int PEN_NEON_MODE = 5;
	private static final int PEN_AIRBRUSH_MODE = 6;

	/**
	 * Lowest stamp mode; also the exclusive upper bound of the pen range in every range test
	 * below.
	 */
	private static final int STEMP_FLOWER_MODE = 20;
	private static final int STEMP_STAR1_MODE = 21;
	private static final int STEMP_STAR2_MODE = 22;
	private static final int STEMP_HEART1_MODE = 23;
	private static final int STEMP_HEART2_MODE = 24;

	/**
	 * Lowest figure mode; also the exclusive upper bound of the stamp range.
	 */
	private static final int FIGURE_SQUARE_MODE = 40;
	private static final int FIGURE_CIRCLE_MODE = 41;
	private static final int FIGURE_ARROW_MODE = 42;
	private static final int FIGURE_LINE_MODE = 43;

	/**
	 * Tab strip whose background drawable is swapped by each tab handler to show which tab is
	 * active.
	 */
	LinearLayout layoutPenTypeSelect;
	Button btnPenTool;
	Button btnStempTool;
	Button btnFigureTool;

	RelativeLayout layoutPenTool;
	Button penBtn;
	Button pencilBtn;
	Button crayonBtn;
	Button markerBtn;
	Button outlineBtn;
	Button neonBtn;
	Button airbrushBtn;

	RelativeLayout layoutStempTool;
	Button flowerBtn;
	Button star1Btn;
	Button star2Btn;
	Button heart1Btn;
	Button heart2Btn;
	
	RelativeLayout layoutFigureTool;
	Button squareBtn;
	Button circleBtn;
	Button arrowBtn;
	Button lineBtn;
	
	/**
	 * Markers for the current pen and stamp, placed by copying a tool button's LayoutParams; the
	 * figure panel has no marker.
	 */
	ImageView selectedPenImg;
	ImageView selectedStempImg;
	
	/**
	 * Mode passed to the constructor; nothing in this class changes it afterwards, so markers and
	 * the opening tab always reflect the mode at creation.
	 */
	int penMode;
	
	public PaintPenTypeView(Context context, int pen) {
		super(context);
		LayoutInflater  inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		inflater.inflate(R.layout.paint_sub_pentype, this, true);
		
		UtilManager.ELog("PenTypeView", "PenMode:"+pen);
		
		penMode = pen;
		
		// Views must be looked up before listeners are attached and before setSelectedPen uses
		// them.
		initView();
		setBtnClickListener();
		setSelectedPen();
	}
	
	private void initView(){
		layoutPenTypeSelect = findViewById(R.id.layoutPenTypeSelect);
		btnPenTool = findViewById(R.id.btnPenTool);
		btnStempTool = findViewById(R.id.btnStempTool);
		btnFigureTool = findViewById(R.id.btnFigureTool);
		
		layoutPenTool = findViewById(R.id.layoutPenTool);
		penBtn = findViewById(R.id.penBtn);
		pencilBtn = findViewById(R.id.pencilBtn);
		crayonBtn = findViewById(R.id.crayonBtn);
		markerBtn = findViewById(R.id.markerBtn);
		outlineBtn = findViewById(R.id.outlineBtn);
		neonBtn = findViewById(R.id.neonBtn);
		airbrushBtn = findViewById(R.id.airbrushBtn);
		
		layoutStempTool = findViewById(R.id.layoutStempTool);
		flowerBtn = findViewById(R.id.flowerBtn);
		star1Btn = findViewById(R.id.star1Btn);
		star2Btn = findViewById(R.id.star2Btn);
		heart1Btn = findViewById(R.id.heart1Btn);
		heart2Btn = findViewById(R.id.heart2Btn);
		
		layoutFigureTool = findViewById(R.id.layoutFigureTool);
		squareBtn = findViewById(R.id.squareBtn);
		circleBtn = findViewById(R.id.circleBtn);
		arrowBtn = findViewById(R.id.arrowBtn);
		lineBtn = findViewById(R.id.lineBtn);
		
		selectedPenImg = findViewById(R.id.selectedPenBtn);
		selectedStempImg = findViewById(R.id.selectedStempBtn);
	}
	
	private void setBtnClickListener(){
		btnPenTool.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilManager.ELog("PenTypeView", "btnPenTool - Click:"+penMode);
				// Only a pen mode places and shows the pen marker. A value under 20 that matches
				// no pen, such as 7, leaves the marker at its current layout position but still
				// makes it visible.
				if(penMode < STEMP_FLOWER_MODE){
					if(penMode == PEN_PEN_MODE){
						selectedPenImg.setLayoutParams(penBtn.getLayoutParams());
					}
					else if(penMode == PEN_PENCIL_MODE){
						selectedPenImg.setLayoutParams(pencilBtn.getLayoutParams());
					}
					else if(penMode == PEN_CRAYON_MODE){
						selectedPenImg.setLayoutParams(crayonBtn.getLayoutParams());
					}
					else if(penMode == PEN_MARKER_MODE){
						selectedPenImg.setLayoutParams(markerBtn.getLayoutParams());
					}
					else if(penMode == PEN_OUTLINE_MODE){
						selectedPenImg.setLayoutParams(outlineBtn.getLayoutParams());
					}
					else if(penMode == PEN_NEON_MODE){
						selectedPenImg.setLayoutParams(neonBtn.getLayoutParams());
					}
					else if(penMode == PEN_AIRBRUSH_MODE){
						selectedPenImg.setLayoutParams(airbrushBtn.getLayoutParams());
					}
					
					selectedPenImg.setVisibility(View.VISIBLE);
				}
				
				// Switching tabs swaps the strip background and leaves exactly one of the three
				// tool panels visible.
				layoutPenTypeSelect.setBackgroundResource(R.drawable.paint_pentype_menu_pen);

				layoutPenTool.setVisibility(View.VISIBLE);
				layoutStempTool.setVisibility(View.GONE);
				layoutFigureTool.setVisibility(View.GONE);
			}
		});
		
		btnStempTool.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilManager.ELog("PenTypeView", "btnStempTool - Click:"+penMode);
				// Same pattern as the pen tab, limited to the stamp range 20 to 39; outside that
				// range the stamp marker's visibility is left as it was.
				if(penMode >= STEMP_FLOWER_MODE && penMode < FIGURE_SQUARE_MODE){
					if(penMode == STEMP_FLOWER_MODE){
						// As with the pen marker, the marker takes the button's LayoutParams, so
						// every layout pass, the first one included, places it over the button.
						selectedStempImg.setLayoutParams(flowerBtn.getLayoutParams());
					}
					else if(penMode == STEMP_STAR1_MODE){
						selectedStempImg.setLayoutParams(star1Btn.getLayoutParams());
					}
					else if(penMode == STEMP_STAR2_MODE){
						selectedStempImg.setLayoutParams(star2Btn.getLayoutParams());
					}
					else if(penMode == STEMP_HEART1_MODE){
						selectedStempImg.setLayoutParams(heart1Btn.getLayoutParams());
					}
					else if(penMode == STEMP_HEART2_MODE){
						selectedStempImg.setLayoutParams(heart2Btn.getLayoutParams());
					}
					selectedStempImg.setVisibility(View.VISIBLE);
				}
				
				layoutPenTypeSelect.setBackgroundResource(R.drawable.paint_pentype_menu_stemp);
				
				layoutPenTool.setVisibility(View.GONE);
				layoutStempTool.setVisibility(View.VISIBLE);
				layoutFigureTool.setVisibility(View.GONE);
			}
		});
		
		// The figure tab has no marker to place, so it only swaps the background and shows its
		// panel.
		btnFigureTool.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilManager.ELog("PenTypeView", "btnFigureTool - Click:"+penMode);
				layoutPenTypeSelect.setBackgroundResource(R.drawable.paint_pentype_menu_figure);
				
				layoutPenTool.setVisibility(View.GONE);
				layoutStempTool.setVisibility(View.GONE);
				layoutFigureTool.setVisibility(View.VISIBLE);
			}
		});
		
		// 펜
		penBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tool buttons only report their mode; they change neither penMode nor the
				// markers.
				listener.onPenSelected(PEN_PEN_MODE);
			}
		});
		crayonBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPenSelected(PEN_CRAYON_MODE);
			}
		});
		markerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPenSelected(PEN_MARKER_MODE);
			}
		});
		pencilBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPenSelected(PEN_PENCIL_MODE);
			}
		});
		outlineBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPenSelected(PEN_OUTLINE_MODE);
			}
		});
		neonBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPenSelected(PEN_NEON_MODE);
			}
		});
		airbrushBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPenSelected(PEN_AIRBRUSH_MODE);
			}
		});

		// 스탬프
		flowerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPenSelected(STEMP_FLOWER_MODE);
			}
		});
		star1Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPenSelected(STEMP_STAR1_MODE);
			}
		});
		star2Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPenSelected(STEMP_STAR2_MODE);
			}
		});
		heart1Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPenSelected(STEMP_HEART1_MODE);
			}
		});
		heart2Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPenSelected(STEMP_HEART2_MODE);
			}
		});
		
		// 도형
		squareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPenSelected(FIGURE_SQUARE_MODE);
			}
		});
		circleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPenSelected(FIGURE_CIRCLE_MODE);
			}
		});
		arrowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPenSelected(FIGURE_ARROW_MODE);
			}
		});
		lineBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPenSelected(FIGURE_LINE_MODE);
			}
		});
	}
	
	/**
	 * Picks the opening tab from penMode's range by simulating a tab click, which also positions
	 * the marker. For example, 22 is not below 20 but is below 40, so the stamp tab opens with the
	 * marker on star2Btn.
	 */
	public void setSelectedPen(){
		if(penMode < STEMP_FLOWER_MODE){
			btnPenTool.performClick();
		}
		else if(penMode < FIGURE_SQUARE_MODE){
			btnStempTool.performClick();
		}
		else{
			btnFigureTool.performClick();
		}
	}
}
