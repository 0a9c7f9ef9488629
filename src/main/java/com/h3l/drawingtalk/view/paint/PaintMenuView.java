/*
 * Inflates a four-button add menu (album, camera, background, sketch) and reports each press to
 * the static listener as the matching Definition menu constant.
 */
package com.h3l.drawingtalk.view.paint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.h3l.drawingtalk.R;
import com.h3l.drawingtalk.manager.Definition;

public class PaintMenuView extends RelativeLayout{
	/**
	 * Static and shared by all instances; the click handlers call it without a null check, so it
	 * must be set before any button is pressed.
	 */
	public static OnPaintMenuViewListener listener;
	
	public PaintMenuView(Context context) {
		super(context);
		LayoutInflater  inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		inflater.inflate(R.layout.paint_sub_add_menu, this, true);
		
		Button btnAlbum = findViewById(R.id.btnAlbum);
		Button btnCamera = findViewById(R.id.btnCamera);
		Button btnBackground = findViewById(R.id.btnBackground);
		Button btnSketch = findViewById(R.id.btnSketch);
		
		// Menu indices are Definition's MENU_ALBUM, MENU_CAMERA, MENU_BACKGROUND and MENU_SKETCH.
		btnAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onMenuSelected(Definition.MENU_ALBUM);
			}
		});
		btnCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onMenuSelected(Definition.MENU_CAMERA);
			}
		});
		btnBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onMenuSelected(Definition.MENU_BACKGROUND);
			}
		});
		btnSketch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onMenuSelected(Definition.MENU_SKETCH);
			}
		});
		
	}
}
