/*
 * Shows a preview made of a background image, a main image and, on top, a frame marking the
 * visible area, and lets the user drag that frame. The constructor sizes all three views to the
 * given width and height. setPreviewSize derives the frame's size and offset from a Matrix's scale
 * and translation. A drag moves the frame so it is centred on the finger, clamps it inside the
 * preview and reports its top-left offset to the static listener.
 */
package com.h3l.drawingtalk.view.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.h3l.drawingtalk.R;

public class PaintPreview extends RelativeLayout implements View.OnTouchListener{
	
	ImageView bgView;
	ImageView mainView;
	ImageView areaframe;
	
	/**
	 * Static and shared by all instances; it is null-checked before each drag report.
	 */
	public static OnPreviewListener listener;

	/**
	 * Preview bounds used as the base for the frame size in setPreviewSize and as the clamp limits
	 * while dragging.
	 */
	int previewWidth = 0;
	int previewHeight = 0;

	private PointF start = new PointF();
	
	public PaintPreview(Context context, int width, int height) {
		super(context);
		setOnTouchListener(this);
		
		LayoutInflater  inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		inflater.inflate(R.layout.paint_sub_preview, this, true);

		previewWidth = width;
		previewHeight = height;
		
		bgView = findViewById(R.id.previewBgImage);
		mainView = findViewById(R.id.previewMainImage);
		areaframe = findViewById(R.id.previewAreaCell);
		
		//미리보기 사이즈 지정
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
		param.width = width;
		param.height = height;
		bgView.setLayoutParams(param);
		
		param = (RelativeLayout.LayoutParams) mainView.getLayoutParams();
		param.width = width;
		param.height = height;
		mainView.setLayoutParams(param);
		
		param = (RelativeLayout.LayoutParams) areaframe.getLayoutParams();
		param.width = width;
		param.height = height;
		areaframe.setLayoutParams(param);
		
		areaframe.setScaleType(ImageView.ScaleType.MATRIX);
	}
	
	/**
	 * 미리보기 이미지 셋팅
	 * @param img
	 */
	public void setPreviewBackgroundImg(Drawable img, int selected){
		bgView.setImageDrawable(img);
		// Bringing mainView and then the frame to the front gives the stacking order background,
		// main image, frame, so the frame is always drawn on top.
		mainView.bringToFront();
		//이미지가 가장 밑에 깔리도록 설정한다.
		areaframe.bringToFront();
	}
	
	public void setPreviewBackgroundImg(int img, int selected){
		bgView.setImageResource(img);
		mainView.bringToFront();
		//이미지가 가장 밑에 깔리도록 설정한다.
		areaframe.bringToFront();
	}
	
	/**
	 * Clears both images but leaves the frame's size and position as they are.
	 */
	public void closePreview(){
		mainView.setImageBitmap(null);
		bgView.setImageDrawable(null);
	}
	
	public void setPreviewMainImg(Bitmap img){
		mainView.setImageBitmap(img);
	}
	
	/**
	 * A null matrix is treated as identity, with scale 1 and translation 0, so the frame fills the
	 * whole preview at offset 0.
	 */
	public void setPreviewSize(Matrix matrix){
		float[] values = new float[9];
		
		if(matrix == null){
			for(int k=0; k<9; k++){
				if(k/3==k%3)
					values[k] = 1;
				else
					values[k] = 0;
				if(k==2 || k==5)
					values[k]=0;
			}
		}
		else{
			matrix.getValues(values);
		}
		
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) areaframe.getLayoutParams();
		
		// Width and height shrink by the matrix scale, and both margins use values[0] only.
		// Example: with scale 2, a translate-x of -400 and a 400-wide preview, the width is 200
		// and leftMargin is 400/(2*4) = 50.
		param.width = (int)(previewWidth / values[0]);
		param.height = (int)(previewHeight / values[4]);
		param.topMargin = (int)(-values[5] / (values[0]*4));
		param.leftMargin = (int)(-values[2] / (values[0]*4));

		areaframe.setLayoutParams(param);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		// Masking drops the pointer-index bits, so multi-touch variants fall into the same cases.
		switch (action&MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				start.set(event.getX(), event.getY());
				break;
				
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				break;
				
			case MotionEvent.ACTION_MOVE:
				LayoutParams param = (LayoutParams) areaframe.getLayoutParams();
				// Centres the frame on the finger. Example: with a 400-wide preview and a 200-wide
				// frame, touch x 50 gives -50, which is clamped to 0, and x 380 gives 280, which
				// is clamped to 200.
				param.topMargin = (int)event.getY()-param.height/2;
				param.leftMargin = (int)event.getX()-param.width/2;
				
				if(param.topMargin < 0){
					param.topMargin = 0;
				}
				// The upper clamp runs after the lower one, so a frame taller than the preview
				// ends with a negative topMargin; the same holds for width below.
				if(param.topMargin > previewHeight-param.height){
					param.topMargin = previewHeight-param.height;
				}
				if(param.leftMargin < 0){
					param.leftMargin = 0;
				}
				if(param.leftMargin > previewWidth-param.width){
					param.leftMargin = previewWidth-param.width;
				}
				areaframe.setLayoutParams(param);
				
				if(listener != null){
					// Reports the clamped left and top margins in preview pixels, after the frame
					// has been moved.
					listener.onChangeTranslate(param.leftMargin, param.topMargin);
				}
				break;
		}
		// Consuming every event, including ACTION_DOWN, is what keeps ACTION_MOVE events coming to
		// this view during a drag.
		return true;
	}
}
