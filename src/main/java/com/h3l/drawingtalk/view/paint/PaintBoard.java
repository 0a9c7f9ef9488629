package com.h3l.drawingtalk.view.paint;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.h3l.drawingtalk.R;
import com.h3l.drawingtalk.manager.UtilManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;

/**
 * PaintBoard View
 */
public class PaintBoard extends AppCompatImageView implements View.OnTouchListener{
	/** Pen Mode **/
	public static final int PEN_PEN_MODE = 0;
	public static final int PEN_CRAYON_MODE = 1;
	public static final int PEN_MARKER_MODE = 2;
	public static final int PEN_PENCIL_MODE = 3;
	public static final int PEN_OUTLINE_MODE = 4;
	public static final int PEN_NEON_MODE = 5;
	public static final int PEN_AIRBRUSH_MODE = 6;

	/** Stamp Mode **/
	public static final int STEMP_FLOWER_MODE = 20;
	public static final int STEMP_STAR1_MODE = 21;
	public static final int STEMP_STAR2_MODE = 22;
	public static final int STEMP_HEART1_MODE = 23;
	public static final int STEMP_HEART2_MODE = 24;

	/** Figure Mode **/
	public static final int FIGURE_SQUARE_MODE = 40;
	public static final int FIGURE_CIRCLE_MODE = 41;
	public static final int FIGURE_ARROW_MODE = 42;
	public static final int FIGURE_LINE_MODE = 43;

	private static final int INVALID_MODE = -1;

	static float TOUCH_TOLERANCE = 0.5f; // Minimum movement before a new point is taken
	private static final boolean DITHER_FLAG = true; // dither
	private static final boolean RENDERING_ANTIALIAS = true; // rendering
	private static final int DRAG_MODE = 1; // drag mode
	private static final int ZOOM_MODE = 2; // zoom mode
	private static final int WIDTH = 0;
	private static final int HEIGHT = 1;

	public static int maxUndoCount=5; // Max Undo Stack count
	Stack<Bitmap> undoManager = new Stack<Bitmap>();

	Paint mPaint;
	Paint subPaint;
	Canvas mCanvas;
	Bitmap mBitmap;

	// path\paint
	private final Path mPath = new Path();
	private int mInvalidateExtraBorder = 10;
	private int mLineColor = Color.BLACK;
	private float mLineWidth = 10;
	private int mLineAlpha = 255;
	private float mCurveEndX;
	private float mCurveEndY;

	// Shown while a fill runs.
	ProgressDialog fillDialog;

	// Zoom relation vars
	private Matrix matrix=new Matrix();
	private Matrix savedMatrix=new Matrix();
	private Matrix savedMatrix2=new Matrix();

	private int zoomMode=INVALID_MODE; // Touch Mode
	private int penMode=PEN_PEN_MODE; // Pen Mode
	private boolean pointFlag=false; // Draw Flag.
	private boolean continuousDrawing=true;

	// Touch start and pinch points
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private PointF oldMid = new PointF();
	private float oldDist = 1f;

	// 클래스생성자
	public PaintBoard(Context context){
		super(context);
		// set Ontouch Listener
		setOnTouchListener(this);
		// The MATRIX scale type is needed for setImageMatrix to position the image.
		setScaleType(ScaleType.MATRIX);
		// 반드시 초기화 해야한다.
		mPaint = new Paint();
		setInitPaint(mPaint);
		subPaint = new Paint();
		setInitPaint(subPaint);

		// mBitmap is still null here, so the matrix stays at identity.
		setInitMatrix();

		// -1 marks that no touch has happened yet.
		lastX=-1f;
		lastY=-1f;

		// pen paint
		penCanvas=new Canvas();
		penBitmap=null;
		mPointArray=new ArrayList<PointF>();
	}

	/**
	 * Init Paint
	 */
	public void setInitPaint(Paint paint)
	{
		// Draw default initial values.
		paint.setAntiAlias(RENDERING_ANTIALIAS);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setDither(DITHER_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)); // SRC_For_Canvas
		// Color before alpha, because setColor overwrites alpha.
		paint.setColor(mLineColor);
		paint.setStrokeWidth(mLineWidth);
		paint.setAlpha(mLineAlpha);
	}

	/**
	 *  1. MATRIX를 초기화한 후 이미지에 적용해준다.
	 *  2. MATRIX가 조정된 이미지를 화면에 꽉채워서 출력한다.
	 */
	public void setInitMatrix()
	{
		// Check Matrix
		matrixTurning(matrix, this);

		/** The display of a Matrix image is done by scaling */
		setImageMatrix(matrix);
		setImagePit();
	}


	// Value set to this Matrix
	public void setZoomMatrix(Matrix m)
	{
		if (m != null)
			matrix = m;
	}
	public void setPreviewEnable(boolean enable)
	{
		previewEnable = enable;
	}

	public boolean getPreviewEnable()
	{
		return previewEnable;
	}

	boolean previewEnable = false;
	boolean eraserMode = false;
	boolean colorFillMode = false;

	ArrayList<PointF> mPointArray=null;

	// Touched point used as the flood fill start
	final Point fillPoint = new Point();
	boolean color_filling = false;

	/** Get ColorFill Mode*/
	public boolean getColorFillMode()
	{
		return colorFillMode;
	}
	/** Set Color Fill Mode**/
	public void setColorFillMode(boolean ColorFillMode)
	{
		this.colorFillMode = ColorFillMode;
	}

	/**
	 * Clear undo_stack saved Bitmaps
	 * Usually when save the image file
	 */
	public void clearUndo()
	{
		// Clear undo stack saved Bitmaps
		Bitmap oldImage;

		int stackSize = undoManager.size();
		for(int i=0;i<stackSize;i++)
		{
			oldImage = undoManager.pop();
			if(oldImage != null){
				Log.i("PaintBoard", "Undo : "+i);
				// Snapshots are private copies made by saveUndo, so they can be recycled here.
				oldImage.recycle();
			}
		}
	}


	public void removeUndoStack()
	{
		int stackSize = 0;
		Bitmap oldImage;
		stackSize = undoManager.size();

		// With fewer than two snapshots nothing is removed; otherwise every snapshot is popped and
		// recycled.
		if(stackSize < 2)
			return;

		// Clear undo stack saved Bitmaps
		for(int i=0;i<stackSize;i++)
		{
			// 1회의 경우 Pop한 이후에도 처리하지 않는데, 2회 이상 에서는 오래된 이미지들을 Undo스택에서 제거한다.
			oldImage = undoManager.pop();
			if(oldImage != null){
				Log.i("PaintBoard", "Undo : "+i);
				oldImage.recycle();
			}
		}
	}

	/**
	 * This method saves the current screen to undo_stack.
	 */
	public void saveUndo()
	{
		if (mBitmap == null) {
			return;
		}
		Bitmap savedImage=null;
		Canvas newCanvas=null;

		try{
			// Oldest snapshots (index 0) are evicted until there is room, so after the push the
			// stack holds at most maxUndoCount entries. With the default 5, the sixth save drops
			// the oldest.
			while (undoManager.size() >= maxUndoCount)
			{
				savedImage = undoManager.get(0);
				undoManager.remove(savedImage);
				savedImage.recycle();
			}
			// Save Undo Bitmap
			Paint pnt = new Paint();
			setInitPaint(pnt);
			pnt.setAlpha(255);

			// A separate ARGB_8888 copy is kept so later strokes on mBitmap do not alter the
			// snapshot. Alpha is forced to 255 because setInitPaint applies the pen alpha, which
			// would fade the copy.
			savedImage = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			newCanvas = new Canvas();
			newCanvas.setBitmap(savedImage);
			newCanvas.drawBitmap(mBitmap, 0, 0, pnt);
			undoManager.push(savedImage);
		}
		catch(OutOfMemoryError e){

			// 실시간 스택 개수를 저장함.
			int nSize = undoManager.size();
			// On OutOfMemoryError the cap shrinks to the number of snapshots that fitted, e.g. 3
			// on the stack lowers it from 5 to 3. A size of 0 or 1 leaves it unchanged.
			// maxUndoCount is static, so the lower cap applies to every PaintBoard.
			if(nSize>1)
			{
				maxUndoCount = nSize;
			}

			e.printStackTrace();
			// All snapshots are recycled to free memory before the single retry. An
			// OutOfMemoryError on the retry is not caught.
			clearUndo();
			Paint pnt = new Paint();
			setInitPaint(pnt);
			pnt.setAlpha(255);
			savedImage = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			newCanvas = new Canvas();
			newCanvas.setBitmap(savedImage);
			newCanvas.drawBitmap(mBitmap, 0, 0, pnt);
			undoManager.push(savedImage);
		}
	}

	/**
	 * Make Background
	 */
	public void drawBackground(Canvas cv)
	{
		// Before the Bitmap is created in the onSizeChanged, canvas may occur null.
		if(cv!=null) {
			// CLEAR makes every pixel transparent whatever color is passed.
			cv.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
		}
	}


	public void setBitmapImage(Bitmap bmap)
	{
		if(bmap!=null)
		{
			Canvas tempCanvas = new Canvas();
			// mBitmap is created at bmap's size only when none exists; otherwise bmap is drawn at
			// (0,0) over the current image. Drawing goes through mPaint, so the current pen alpha
			// and xfermode apply.
			if(mBitmap == null)
				mBitmap = Bitmap.createBitmap(bmap.getWidth(), bmap.getHeight(), Bitmap.Config.ARGB_8888);
			tempCanvas.setBitmap(mBitmap);
			tempCanvas.drawBitmap(bmap, 0, 0, mPaint);
			invalidate();
		}
	}

	public Bitmap getImage()
	{
		return mBitmap;
	}


	/**
	 * Recycle mBitmap and release mCanvas.
	 */
	public void recycleImage()
	{
		Log.i("PaintBoard", "recycle BitmapImage");
		if(mBitmap != null) {
			// mCanvas is dropped along with the bitmap it draws into, so newImage must run before
			// drawing again.
			mCanvas = null;
			mBitmap.recycle();
			mBitmap = null;
		}
	}


	/**
	 * set Bitmap Image.<br>
	 * set drawing Canvas.<br>
	 * @param View_W
	 * @param View_H
	 */
	public void newImage(int View_W,int View_H)
	{
		Canvas newCanvas=new Canvas();
		drawBackground(mCanvas);

		Bitmap chk = Bitmap.createBitmap(View_W, View_H, Bitmap.Config.ARGB_8888);
		newCanvas.setBitmap(chk);
		if(mBitmap != null)
		{
			Log.i("PaintBoard","newImage - mBitmap != null");
			// The old content is copied to the top-left of the new bitmap before the old one is
			// recycled, and a smaller new size crops it.
			newCanvas.drawBitmap(mBitmap, 0, 0, mPaint);
			mCanvas = null;
			mBitmap.recycle();
			mBitmap = null;
		}

		mCanvas = newCanvas;
		mBitmap = chk;
		setImageBitmap(mBitmap);
		invalidate();
	}


	/**
	 * when cal this Function, create new Bitmap size<br>
	 * only executed while the undo stack is empty.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Log.i("PaintBoard", "onSizeChanged - W : " + w + ", H : " + h + ", Old W : " + oldw + ",Old H : " + oldh);
		// Any undo history means a canvas already exists, so later size changes keep the current
		// bitmap instead of replacing it.
		int chkSize = undoManager.size();
		if (chkSize != 0)
			return;

		// 화면에 새로운 이미지 생성
		if(w>0&&h>0)
		{
			newImage(w, h);
			// The blank canvas becomes the base snapshot that undo falls back to.
			saveUndo();
		}
	}

	/**
	 * Return image in undo stack.
	 */
	public void undo()
	{
		Bitmap image=null;
		int stackSize=0;
		stackSize = undoManager.size();
		if (stackSize < 1)
			return;

		// The top snapshot is the state already on screen, so it is discarded. The snapshot below
		// it is drawn and stays on the stack as the new current state.
		image = undoManager.pop();
		stackSize = undoManager.size();
		if (stackSize > 0) {
			if (image != null) {
				image.recycle();
			}
			image = undoManager.get(stackSize - 1);
		}
		if (image != null) {
			drawBackground(mCanvas);
			Paint pnt = new Paint();
			setInitPaint(pnt);
			pnt.setAlpha(255);
			mCanvas.drawBitmap(image, 0, 0, pnt);
			invalidate();
            // When the popped snapshot was the only one, it is redrawn and pushed back. Undo
            // therefore never empties the stack, and the base snapshot survives.
            if(stackSize == 0) {
				undoManager.push(image);
				return;
			}
		}

		Log.i("PaintBoard", "undo() called.");
	}


	/**
	 * Clear mBitmap.
	 */
	public void erase()
	{
		Paint pnt = new Paint();
		pnt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		// Drawing mBitmap onto its own canvas with CLEAR zeroes every pixel, leaving the whole
		// bitmap transparent. No undo snapshot is taken.
		int sc = mCanvas.save();
		mCanvas.drawBitmap(mBitmap,0,0,pnt);
		mCanvas.restoreToCount(sc);

		invalidate();
	}


	/**
	 * Set pen Type
	 * @param mode
	 */
	public void changePenMode(int mode)
	{
		// penMode must be set before the calls below, since changePaintColor, changePaintWidth and
		// makePenBitmap all branch on it.
		penMode=mode;

		// Style and shadow are reset for every mode because the arrow case sets FILL and a shadow
		// that would otherwise carry over.
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setShadowLayer(0, 0, 0, Color.GRAY);
		switch(mode)
		{
			case PEN_PEN_MODE:{
				changePaintAlpha(255);
				changePaintColor(mLineColor);
				mPaint.setStrokeCap(Paint.Cap.ROUND);
				mPaint.setShader(null);
				subPaint.setMaskFilter(null);
				break;
			}
			case PEN_CRAYON_MODE:{
				changePaintAlpha(255);
				changePaintColor(mLineColor);
				// The shader wraps penBitmap, so the bitmap is built before the BitmapShader is
				// created.
				makePenBitmap();
				mPaint.setStrokeCap(Paint.Cap.SQUARE);
				mPaint.setShader(new BitmapShader(penBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
				subPaint.setMaskFilter(null);
				break;
			}
			case PEN_MARKER_MODE:{
				changePaintAlpha(120);
				changePaintColor(mLineColor);
				mPaint.setStrokeCap(Paint.Cap.SQUARE);
				mPaint.setShader(null);
				subPaint.setMaskFilter(null);
				break;
			}
			case PEN_PENCIL_MODE:{
				changePaintAlpha(255);
				changePaintColor(mLineColor);
				mPaint.setStrokeCap(Paint.Cap.ROUND);
				mPaint.setShader(null);
				subPaint.setMaskFilter(null);
				makePenBitmap();
				break;
			}
			case PEN_OUTLINE_MODE:{
				changePaintAlpha(255);
				changePaintColor(mLineColor);
				changePaintWidth((int)mLineWidth);
				mPaint.setStrokeCap(Paint.Cap.ROUND);
				mPaint.setShader(null);
				subPaint.setMaskFilter(null);
				break;
			}
			case PEN_NEON_MODE:{
				changePaintAlpha(235);
				changePaintColor(mLineColor);
				changePaintWidth((int)mLineWidth);
				mPaint.setStrokeCap(Paint.Cap.ROUND);
				mPaint.setShader(null);
				BlurMaskFilter bmf = new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL);
				subPaint.setMaskFilter(bmf);
				break;
			}
			case PEN_AIRBRUSH_MODE:{
				changePaintAlpha(255);
				changePaintColor(mLineColor);
				mPaint.setStrokeCap(Paint.Cap.ROUND);
				mPaint.setShader(null);
				subPaint.setMaskFilter(null);

				makePenBitmap();
				break;
			}
			case STEMP_FLOWER_MODE:
			case STEMP_STAR1_MODE:
			case STEMP_STAR2_MODE:
			case STEMP_HEART1_MODE:
			case STEMP_HEART2_MODE:
			{
				changePaintAlpha(255);
				changePaintColor(mLineColor);
				mPaint.setStrokeCap(Paint.Cap.ROUND);
				mPaint.setShader(null);
				subPaint.setMaskFilter(null);

				makePenBitmap();
				break;
			}
			case FIGURE_ARROW_MODE:
			{
				// The arrow is drawn filled, with a shadow.
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setShadowLayer(2f,2f,2f,Color.BLACK);
			}
			// The arrow case has no break and falls through to this shared figure setup.
			case FIGURE_SQUARE_MODE:
			case FIGURE_CIRCLE_MODE:
			case FIGURE_LINE_MODE:{
				changePaintAlpha(255);
				changePaintColor(mLineColor);
				mPaint.setStrokeCap(Paint.Cap.ROUND);
				mPaint.setShader(null);
				subPaint.setMaskFilter(null);
				break;
			}
		}
	}


	// Special Pen Custom Canvas
	Bitmap penBitmap;
	Canvas penCanvas;

	/** Make Pen Bitmap to array */
	public void makePenBitmap()
	{
		// set brush source
		Bitmap bmp_pen=null;
		Bitmap bitmap=null;
		Bitmap paintedBrush=null;

		// Builds penBitmap, the brush or stamp image tinted with mLineColor. Only crayon, pencil,
		// airbrush and stamp modes load a source, and callers invoke this only in those modes; any
		// other penMode leaves bitmap null.
		switch(penMode)
		{
			case PEN_CRAYON_MODE:{
				bmp_pen = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.brush_crayon2);
				bitmap = bmp_pen;
				paintedBrush = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
				break;
			}
			case PEN_PENCIL_MODE:{
				bmp_pen = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.brush_pencil);
				// The pencil tip is half the line width, at least 4 px: width 10 gives 5, width 6
				// gives 4.
				int nwidth = (int) (mLineWidth/2);
				if( nwidth< 4)
					nwidth = 4;
				bitmap = Bitmap.createScaledBitmap(bmp_pen, nwidth, nwidth, true);
				paintedBrush = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
				break;
			}
			case PEN_AIRBRUSH_MODE:{
				bmp_pen = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.brush_airbrush);
				bitmap = Bitmap.createScaledBitmap(bmp_pen, (int)mLineWidth, (int)mLineWidth, true);
				paintedBrush = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
				break;
			}
			case STEMP_HEART1_MODE:
			case STEMP_HEART2_MODE:
			case STEMP_FLOWER_MODE:
			case STEMP_STAR1_MODE:
			case STEMP_STAR2_MODE:
			{
				if(penMode==STEMP_FLOWER_MODE){
					bmp_pen = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.stamp_flower);
				}
				else if(penMode==STEMP_STAR1_MODE){
					bmp_pen = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.stamp_star1);
				}
				else if(penMode==STEMP_STAR2_MODE){
					bmp_pen = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.stamp_star2);
				}
				else if(penMode==STEMP_HEART1_MODE){
					bmp_pen = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.stamp_heart1);
				}
				else if(penMode==STEMP_HEART2_MODE){
					bmp_pen = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.stamp_heart2);
				}
				// Stamp size is twice the line width clamped to 25..150 px: width 10 gives 25,
				// width 40 gives 80, width 100 gives 150.
				float RealPenWidth = mLineWidth * 2;
				if( RealPenWidth< 25)
					RealPenWidth = 25;
				if( RealPenWidth> 150)
					RealPenWidth = 150;
				Log.i("","RealPenWidth:"+RealPenWidth);
				bitmap = Bitmap.createScaledBitmap(bmp_pen, (int)RealPenWidth, (int)RealPenWidth, true);
				paintedBrush = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
				break;
			}
		}

		// set the canvas target
		penCanvas.setBitmap(paintedBrush);
		// The previous brush is recycled here, so any shader still wrapping it must be removed
		// first, as changePaintColor does.
		if(penBitmap!=null){
			penBitmap.recycle();
			penBitmap = null;
		}

		// make pen bitmap
		Paint bgPaint = new Paint();
		bgPaint.setFilterBitmap(false); // anti-aliasing
		// The canvas is flooded with mLineColor, then the brush is drawn over it. DST_IN keeps the
		// color only where the brush is opaque. For the crayon, DST_OUT keeps it only where the
		// texture is transparent, punching the grain into the stroke.
		if(penMode == PEN_CRAYON_MODE)
			bgPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		else
			bgPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		penCanvas.drawColor(mLineColor);
		penCanvas.drawBitmap(bitmap,0,0,bgPaint);

		// The source is no longer needed once its shape is baked into paintedBrush.
		bitmap.recycle();
		penBitmap = paintedBrush;
	}


	/**
	 * Set color of drawing of path
	 * @param color
	 */
	public void changePaintColor(int color)
	{
		mPaint.setColor(color);
		// setColor replaces the alpha, so the stored pen alpha is reapplied; changePaintAlpha
		// keeps mLineAlpha for this.
		mPaint.setAlpha(mLineAlpha);
		mLineColor=color;

		// Neon draws a white core with mPaint over a glow in the chosen color on subPaint. Outline
		// draws a contrasting halo on subPaint: light gray for black lines, black for every other
		// color.
		if(penMode==PEN_NEON_MODE){
			mPaint.setColor(Color.WHITE);
			mPaint.setAlpha(mLineAlpha);
			subPaint.setColor(color);
		}
		else if(penMode==PEN_OUTLINE_MODE){
			if(color==Color.BLACK)
				subPaint.setColor(Color.LTGRAY);
			else
				subPaint.setColor(Color.BLACK);
		}
		switch(penMode){
			case PEN_CRAYON_MODE:{
				// The shader is dropped first because makePenBitmap recycles the bitmap it wraps.
				mPaint.setShader(null);
				makePenBitmap();
				mPaint.setShader(new BitmapShader(penBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
				break;
			}
			case PEN_PENCIL_MODE:
			case PEN_AIRBRUSH_MODE:
			case STEMP_HEART1_MODE:
			case STEMP_HEART2_MODE:
			case STEMP_FLOWER_MODE:
				case STEMP_STAR1_MODE:
			case STEMP_STAR2_MODE:
			{
				makePenBitmap();
				break;
			}
		}
	}

	public void changePaintWidth(int width){
		mLineWidth = width;
		// The dirty-rect margin follows the width. Neon and outline double it because subPaint
		// strokes at twice the width, e.g. width 12 gives a margin of 24.
		mInvalidateExtraBorder = width;
		if(penMode == PEN_NEON_MODE ||
		   penMode == PEN_OUTLINE_MODE)
			mInvalidateExtraBorder = width*2;

		mPaint.setStrokeWidth(mLineWidth);
		subPaint.setStrokeWidth(width*2);

		// Bitmap brushes are sized from mLineWidth, so they are rebuilt after it changes.
		switch(penMode){
			case PEN_AIRBRUSH_MODE:
			case PEN_PENCIL_MODE:
			case STEMP_HEART1_MODE:
			case STEMP_HEART2_MODE:
			case STEMP_FLOWER_MODE:
				case STEMP_STAR1_MODE:
			case STEMP_STAR2_MODE:
			{
				makePenBitmap();
				break;
			}
		}
	}

	public void changePaintAlpha(int alpha)
	{
		mPaint.setAlpha(alpha);
		mLineAlpha=alpha;
	}

	/**
	 * Get EraserMode.
	 * @return
	 */
	public boolean getEraserMode() {
		return eraserMode;
	}


	/**
	 * Set Eraser Mode.
	 * @param eraser
	 */
	public void setEraser(boolean eraser) {
		Log.i("PaintBoard", "SetEraser :" +  eraser);

		eraserMode = eraser;
		if(eraser) {
			// With CLEAR, strokes turn pixels transparent.
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}else {
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		}
	}


	// #### Touch event Start. ####
	// Return spacing value to two point of MotionEvent.
	private float spacing(MotionEvent event) {
		// Needs at least two pointers; only pointers 0 and 1 are used.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float)Math.sqrt(x*x+y*y);
	}

	// Return midPoint value to two point of MotionEvent
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x/2,y/2);
	}
	/**
	 *	Fit the image into the view and center it.
	 */
	public void setImagePit()
	{
		// Translation is reset, and the scale changes only when the image is larger than the view
		// on some axis.
		float[] matrixValues = new float[9];
		matrix.getValues(matrixValues);

		int canvas_size[] = new int[2];
		canvas_size[WIDTH]=this.getWidth();
		canvas_size[HEIGHT]=this.getHeight();

		if(mBitmap == null) return;

		int image_size[] = new int[2];
		image_size[WIDTH] = mBitmap.getWidth();
		image_size[HEIGHT] = mBitmap.getHeight();

		float imageX, imageY;
		float scaleX, scaleY;
		imageX = image_size[WIDTH];
		imageY = image_size[HEIGHT];
		scaleX = matrixValues[Matrix.MSCALE_X];
		scaleY = matrixValues[Matrix.MSCALE_Y];

		// Modify Horizontal Matrix.
		matrixValues[Matrix.MTRANS_X] = 0;

		// Modify Vertical Matrix.
		matrixValues[Matrix.MTRANS_Y] = 0;

		// Make default image ratio.
		if( image_size[WIDTH]>canvas_size[WIDTH] || image_size[HEIGHT]>canvas_size[HEIGHT] )
		{

			// The longer side is fitted first, then the image shrinks further if the other side
			// still overflows. E.g. image 2000x1000 in a 1000x800 view: landscape, scale 0.5,
			// shown 1000x500, then centered with transY 150.
			boolean imageDirectionIsVertical = (image_size[WIDTH] < image_size[HEIGHT]);
			if( !imageDirectionIsVertical ) {	//  fit width
				matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] = canvas_size[WIDTH] / imageX;	// For Screen
			}
			if( imageDirectionIsVertical ) {	//  fit height
				matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] = canvas_size[HEIGHT] / imageY;	// For Screen
			}
			int fixImageX = (int)(imageX * matrixValues[Matrix.MSCALE_X]);
			int fixImageY = (int)(imageY * matrixValues[Matrix.MSCALE_Y]);

			if( fixImageX > canvas_size[WIDTH])
			{	// fit height
				matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] = canvas_size[WIDTH] / imageX;	// For Screen
			}
			if( fixImageY > canvas_size[HEIGHT])
			{	// fit width
				matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] = canvas_size[HEIGHT] / imageY;	// For Screen
			}
		}

		/// Notice scaleX, scaleY
		scaleX = matrixValues[Matrix.MSCALE_X];
		scaleY = matrixValues[Matrix.MSCALE_Y];
		int realWidth = (int)(imageX * scaleX);
		int realHeight = (int)(imageY * scaleY);
		if( realWidth < canvas_size[WIDTH])
		{	// Modify Horizontal Matrix
			matrixValues[Matrix.MTRANS_X] = (canvas_size[WIDTH] / 2.0f) - (realWidth / 2.0f);
		}
		if( realHeight < canvas_size[HEIGHT])
		{	// Modify Vertical Matrix
			matrixValues[Matrix.MTRANS_Y] = (canvas_size[HEIGHT] / 2.0f) - (realHeight / 2.0f);
		}


		// Now moving picture Reflect the
		matrix.setValues(matrixValues);
		setImageMatrix(matrix);
	}


	// To control the picture on the operation of the planes.
	private void matrixTurning(Matrix maxtrix, ImageView imView)
	{
		// Keeps the matrix in bounds. It clamps translation to the image edges and rejects scales
		// above 10 by restoring the last accepted matrix. It refits an image that shrank inside
		// the view and centers any axis smaller than the view. The result is stored in
		// savedMatrix2 as the last accepted matrix.
		float[] matrixValues = new float[9];
		maxtrix.getValues(matrixValues);

		float[] matrixValues2= new float[9];
		savedMatrix2.getValues(matrixValues2);

		// View size
		int canvas_size[] = new int[2];
		canvas_size[WIDTH]=imView.getWidth();
		canvas_size[HEIGHT]=imView.getHeight();

		// Inspection for null
		if(mBitmap == null) return;

		int image_size[] = new int[2];

		image_size[WIDTH] = mBitmap.getWidth();
		image_size[HEIGHT] = mBitmap.getHeight();

		float imageX, imageY, scaleX, scaleY;
		imageX = image_size[WIDTH];
		imageY = image_size[HEIGHT];
		scaleX = matrixValues[Matrix.MSCALE_X];
		scaleY = matrixValues[Matrix.MSCALE_Y];

		//                    MScaleX   *  ImageWidth
		int realWidth = (int)( scaleX * imageX );
		//                    MScaleY   *  ImageHeight
		int realHeight = (int)( scaleY * imageY );

		// ###############################################
		// Keep the image edges inside the view.
		// ###############################################
		{
			// Horizontal Control movements.
			if( matrixValues[Matrix.MTRANS_X] < canvas_size[WIDTH] - realWidth ) { // Left
				// With the image wider than the view, transX is kept in [view - image, 0]: view
				// 1000, image 1500 gives -500..0.
				matrixValues[Matrix.MTRANS_X] = canvas_size[WIDTH] - realWidth;
			}
			if( matrixValues[Matrix.MTRANS_Y] < canvas_size[HEIGHT] - realHeight ) { // Upper
				matrixValues[Matrix.MTRANS_Y] = canvas_size[HEIGHT] - realHeight;
			}

			// Top, the right end. 0 use a middle region
			if( matrixValues[Matrix.MTRANS_X] > 0 ) {
				matrixValues[Matrix.MTRANS_X] = 0;
			}
			if( matrixValues[Matrix.MTRANS_Y] > 0 ) {
				matrixValues[Matrix.MTRANS_Y] = 0;
			}
		}
		// ################################################
		// *	Too large image
		// Restore the previous matrix when the scale exceeds the limit.
		// ################################################
		float maxPinchScale = 10;
		// Above 10x, scale and translation revert to savedMatrix2.
		if ((matrixValues[Matrix.MSCALE_X] > maxPinchScale ||
				matrixValues[Matrix.MSCALE_Y] > maxPinchScale)) {
			matrixValues[Matrix.MSCALE_X] = matrixValues2[Matrix.MSCALE_X];
			matrixValues[Matrix.MSCALE_Y] = matrixValues2[Matrix.MSCALE_Y];
			matrixValues[Matrix.MTRANS_X] = matrixValues2[Matrix.MTRANS_X];
			matrixValues[Matrix.MTRANS_Y] = matrixValues2[Matrix.MTRANS_Y];
		}

		// ###################################
		// * The picture is smaller than the screen.
		// Avoid values below 1.
		// ###################################
		if( ( image_size[WIDTH] <= canvas_size[WIDTH] ) && ( image_size[HEIGHT] <= canvas_size[HEIGHT]))
		{
			// An image that fits at 1x is never shown smaller than its real size.
			if (matrixValues[Matrix.MSCALE_X] < 1) {
				matrixValues[Matrix.MSCALE_X] = 1;
			}
			if (matrixValues[Matrix.MSCALE_Y] < 1) {
				matrixValues[Matrix.MSCALE_Y] = 1;
			}
		}
		// ###############################
		// * The scaled image does not fill the view: fit it again.
		// #################################
		else if( ( realWidth <canvas_size[WIDTH] ) && (realHeight < canvas_size[HEIGHT]) ){
			boolean imageDirectionIsVertical = (image_size[WIDTH] < image_size[HEIGHT]);
			if( !imageDirectionIsVertical) {	//  fit width
				matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] = canvas_size[WIDTH] / imageX;	// For Screen
			}
			if( imageDirectionIsVertical) {	//  fit height
				matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] = canvas_size[HEIGHT] / imageY;	// For Screen
			}
			int fixImageX = (int)(imageX * matrixValues[Matrix.MSCALE_X]);
			int fixImageY = (int)(imageY * matrixValues[Matrix.MSCALE_Y]);

			if( fixImageX > canvas_size[WIDTH])
			{	// fit height
				matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] = canvas_size[WIDTH] / imageX;	// For Screen
			}
			if( fixImageY > canvas_size[HEIGHT]) {	// fit width
				matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] = canvas_size[HEIGHT] / imageY;	// For Screen
			}
		}

		/// Notice scaleX, scaleY
		scaleX = matrixValues[Matrix.MSCALE_X];
		scaleY = matrixValues[Matrix.MSCALE_Y];
		int centerWidth = (int)(imageX * scaleX);
		int centerHeight = (int)(imageY * scaleY);
		// Any axis narrower than the view is centered: view 1000, image 600 gives transX 200.
		if( centerWidth < canvas_size[WIDTH])
		{	// Modify the horizontal position of the image matrix
			matrixValues[Matrix.MTRANS_X] = (canvas_size[WIDTH] / 2.0f) - (centerWidth / 2.0f);
		}
		if( centerHeight < canvas_size[HEIGHT])
		{	// Vertical Control image frame.
			matrixValues[Matrix.MTRANS_Y] = (canvas_size[HEIGHT] / 2.0f) - (centerHeight / 2.0f);
		}

		maxtrix.setValues(matrixValues);
		savedMatrix2.set(maxtrix);
	}


	/**
	 *  onDraw event Prepare to draw canvas.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		}
		catch(RuntimeException e)
		{
			e.printStackTrace();
			return;
		}

		if (continuousDrawing) {
			float[] matrixValues = new float[9];
			matrix.getValues(matrixValues);
			// Scaling about the translation point and then translating maps a bitmap point p to
			// trans + scale*p, as the image matrix does. E.g. scale 2, trans (100,50) puts (10,10)
			// at (120,70).
			canvas.scale(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSCALE_Y],
					matrixValues[Matrix.MTRANS_X],
					matrixValues[Matrix.MTRANS_Y]);
			canvas.translate(matrixValues[Matrix.MTRANS_X],matrixValues[Matrix.MTRANS_Y]);

			// These pens paint straight into mCanvas in drawingPen, so there is no live preview to
			// draw.
			if (penMode==PEN_PENCIL_MODE ||
					penMode==PEN_AIRBRUSH_MODE ||
					penMode==STEMP_FLOWER_MODE ||
					penMode==STEMP_HEART1_MODE ||
					penMode==STEMP_HEART2_MODE ||
					penMode==STEMP_STAR1_MODE	||
					penMode==STEMP_STAR2_MODE		) {
				// Special pens draw directly into mCanvas.
			}
			else if (zoomMode==DRAG_MODE)
			{
				if(!eraserMode)
				{	// Not Eraser
					// The wider subPaint stroke goes first so the main stroke sits on top of its
					// halo or glow.
					if(penMode==PEN_NEON_MODE || penMode==PEN_OUTLINE_MODE){
						canvas.drawPath(mPath, subPaint);
					}
                    if(penMode == FIGURE_SQUARE_MODE ||
                            penMode == FIGURE_CIRCLE_MODE ||
                            penMode == FIGURE_LINE_MODE ||
                            penMode == FIGURE_ARROW_MODE) {
                        // Figures are only previewed here, redrawn from start to the last point
                        // each frame; touchUp commits them to mCanvas. The corners are ordered so
                        // left <= right and top <= bottom, whichever way the finger dragged.
                        float XStart = 0, XEnd = 0, YStart = 0, YEnd = 0;
                        // Special Color Mode Adjustment //

                        if (start.x > lastX) {
                            XStart = lastX;
                            XEnd = start.x;
                        } else {
                            XStart = start.x;
                            XEnd = lastX;
                        }

                        if (start.y > lastY) {
                            YStart = lastY;
                            YEnd = start.y;
                        } else {
                            YStart = start.y;
                            YEnd = lastY;
                        }
                        if(penMode == FIGURE_SQUARE_MODE) {
                            canvas.drawRect(XStart, YStart,
                                    XEnd, YEnd, mPaint);
                        }
                        else if(penMode == FIGURE_CIRCLE_MODE) {
                            RectF area = new RectF(XStart, YStart, XEnd, YEnd);
                            // Corner radii of half the width and height turn the rounded rectangle
                            // into an ellipse filling the box.
                            canvas.drawRoundRect(area,
                                    (Math.abs(XStart - XEnd)) / 2,
                                    (Math.abs(YStart - YEnd)) / 2,
                                    mPaint);
                        }
                        else if(penMode == FIGURE_ARROW_MODE) {
                            fillArrow(canvas, start.x, start.y, lastX, lastY);
                        }
                        else if(penMode == FIGURE_LINE_MODE) {
                            canvas.drawLine(start.x, start.y,
                                            lastX, lastY,
                                            mPaint);
                        }
                    }
                    else {
                        canvas.drawPath(mPath, mPaint);
                    }
				}
			}
		}
	}
	/**
	 * Stamps the brush bitmap along the points gathered by processMove, straight into mCanvas.
	 * Consumed points are dropped, keeping only what the next call needs to continue the curve.
	 */
	private void drawingPen()
	{
		Bitmap image = penBitmap;

		Canvas canvas=mCanvas;
		if((penMode == PEN_PENCIL_MODE) ||
				(penMode == PEN_AIRBRUSH_MODE)) {
			int PointCount = mPointArray.size();
			if(PointCount >2) {
				// Each segment is a quadratic Bezier from the midpoint of p0-p1 to the midpoint of
				// p1-p2, with p1 as control, so consecutive segments join smoothly.
				for (int i = 2; i < PointCount; i++) {
					PointF p0 = mPointArray.get(i - 2);
					PointF p1 = mPointArray.get(i - 1);
					PointF p2 = mPointArray.get(i);

					//	control point
					PointF cp0 = ccpMult(ccpAdd(p0, p1), 0.5f);
                    PointF cp2 = ccpMult(ccpAdd(p2, p1), 0.5f);

					int loops;
					// Spacing between dots grows with the line width.
					int dynamicCurve = 2;
					// Dot spacing is 2 px, or width/12 once the width exceeds 24: width 36 gives 3
					// px.
					if(mLineWidth>24)
						dynamicCurve = (int)(mLineWidth/12);
					// Analyze coordinates using bezier curves. Calculate how many times to read the DOT.
					loops = (int)(ccpDistance(cp0, cp2) / dynamicCurve);

					// Dots per segment are clamped to 1..128, so short moves still leave a dot and
					// long ones stay bounded. 300 px at spacing 2 would be 150, capped to 128.
					loops = Math.min(128, Math.max(loops, 1));	// The minimum number of DOTs is reliable.
					float dt = 1.0f / loops;
					float t=0;
					// t runs from 0 to (loops-1)/loops; the segment end is drawn as the start of
					// the next segment.
					for(int i1 = 0; i1 < loops; i1++)
					{
						PointF p, aF1, aF2, aF3, aF4;
						float bI1 = (float) Math.pow(( 1.0f - t ), 2.0 );
						float bI2 = 2.0f * (1.0f-t) * t;
						float bI3 = t*t ;
						aF1 = ccpMult( cp0, bI1 );
						aF2 = ccpMult( p1, bI2 );
						aF3 = ccpMult( cp2, bI3 );

						aF4 = ccpAdd( aF1, aF2 );
						p = ccpAdd( aF4, aF3 );

						canvas.drawBitmap(image,p.x,p.y, mPaint);
						t += dt;
					}
				}

				// The last two points are kept so the next segment starts where this one ended.
				PointF p1 = mPointArray.get(PointCount - 2);
				PointF p2 = mPointArray.get(PointCount - 1);

				mPointArray.clear();
				mPointArray.add(p1);
				mPointArray.add(p2);

			}
		}
		else {
			int PointCount = mPointArray.size();
			if(PointCount >1) {
				for (int i = 1; i < PointCount; i++) {
					PointF p1 = mPointArray.get(i - 1);
					PointF p2 = mPointArray.get(i);

					//	control point
					PointF cp0 = ccpMult(ccpAdd(p1, p2), 0.5f);
					// With the control at the chord midpoint, the curve is the straight line p1 to
					// p2, traversed at uniform speed.
					PointF cp2 = p2;

					PointF p;
					int loops;
					// One stamp per bitmap width along the segment.
					loops = (int) (ccpDistance(p1, p2) / image.getWidth());
                    // One stamp per bitmap width: a 25 px stamp over 60 px gives 2 stamps, at t 0
                    // and 0.5. If the move is shorter than one stamp, the newest point is dropped
                    // and p1 kept. The next move is then measured from the last stamped point, so
                    // stamps do not overlap. The return skips the trimming below.
                    if (loops == 0) {
						mPointArray.remove(p2);
						return;
                    }

					float dt = 1.0f / loops;
					float t = 0;
					for (int i1 = 0; i1 < loops; i1++) {
						PointF aF1, aF2, aF3, aF4;
						float bI1 = (float) Math.pow((1.0f - t), 2.0);
						float bI2 = 2.0f * (1.0f - t) * t;
						float bI3 = t * t;
						aF1 = ccpMult(p1, bI1);
						aF2 = ccpMult(cp0, bI2);
						aF3 = ccpMult(cp2, bI3);

						aF4 = ccpAdd(aF1, aF2);
						p = ccpAdd(aF4, aF3);

						// Draw
						canvas.drawBitmap(penBitmap,p.x,p.y, mPaint);
						t += dt;
					}
				}

				// Only the last point is kept; it starts the next segment.
				PointF p1 = mPointArray.get(PointCount-1);
				mPointArray.clear();
				mPointArray.add(p1);
			}
		}
	}


	/**
	 * TouchEvent
	 */
	private Rect touchDown(MotionEvent event) {
		// pointFlag stays set until the finger moves past TOUCH_TOLERANCE. A stroke that ends with
		// it still set is a tap, drawn as a dot in touchUp.
		pointFlag = true;
		Rect invalidateRect = new Rect();
		float[] org = new float[9];
		matrix.getValues(org);

		float x,y;
		float j,k;

		// Draw Special Mode
		if (penMode==PEN_PENCIL_MODE ||
				penMode==PEN_AIRBRUSH_MODE ||
				penMode==STEMP_FLOWER_MODE ||
				penMode==STEMP_HEART1_MODE ||
				penMode==STEMP_HEART2_MODE ||
				penMode==STEMP_STAR1_MODE ||
				penMode==STEMP_STAR2_MODE
				) {
			// View to bitmap coordinates: x = (viewX - transX) / scale, e.g. scale 2, transX 100,
			// viewX 120 gives 10. The y term divides by MSCALE_X, which holds only while both
			// scales are equal; every scaling here applies the same value to both axes. Brush
			// modes first shift the point up and left by half of mInvalidateExtraBorder, since
			// brush bitmaps are drawn from their top-left corner.
			x = (event.getX() - mInvalidateExtraBorder/2) / org[Matrix.MSCALE_X] - org[Matrix.MTRANS_X] / org[Matrix.MSCALE_X];
			y = (event.getY() - mInvalidateExtraBorder/2) / org[Matrix.MSCALE_Y] - org[Matrix.MTRANS_Y] / org[Matrix.MSCALE_X];

			j = event.getX() - mInvalidateExtraBorder / 2;
			k = event.getY() - mInvalidateExtraBorder / 2;

			// A new stroke starts a fresh point list.
			mPointArray.clear();
			PointF xy = new PointF(x,y);
			mPointArray.add(xy);
		}
		else {
			x = event.getX() / org[Matrix.MSCALE_X] - org[Matrix.MTRANS_X] / org[Matrix.MSCALE_X];
			y = event.getY() / org[Matrix.MSCALE_Y] - org[Matrix.MTRANS_Y] / org[Matrix.MSCALE_X];
			j = event.getX();
			k = event.getY();
			mPath.moveTo(x, y);
		}

		start.set(x, y);

		lastX = x;
		lastY = y;

		// The dirty half-size, in view pixels, is the margin times the scale, doubled. Margin 10
		// at scale 1.5 gives 30, and stamps triple it to 90.
		int nInvalidateSize = (int)(mInvalidateExtraBorder * org[ Matrix.MSCALE_X ])*2;
		if(penMode==STEMP_FLOWER_MODE ||
				penMode==STEMP_HEART1_MODE ||
				penMode==STEMP_HEART2_MODE ||
				penMode==STEMP_STAR1_MODE ||
				penMode==STEMP_STAR2_MODE
				){
			nInvalidateSize = nInvalidateSize * 3;
		}
		invalidateRect.set((int)j - nInvalidateSize,
				(int)k - nInvalidateSize,
				(int)j + nInvalidateSize,
				(int)k + nInvalidateSize);
		// refLast and mCurveEnd hold view coordinates for dirty rects, while start and lastX/lastY
		// hold bitmap coordinates.
		refLastX = j;
		mCurveEndX = j;
		refLastY = k;
		mCurveEndY = k;
		return invalidateRect;
	}


	/**
	 * TouchMove
	 */
	private Rect touchMove(MotionEvent event) {
		Rect invalidateRect = processMove(event);
		// Eraser strokes have no preview in onDraw, so they are applied to mCanvas on every move.
		if(eraserMode){
			mCanvas.drawPath(mPath, mPaint);
		}

		return invalidateRect;
	}

	float lastX;
	float lastY;
	float refLastX;
	float refLastY;


	/* draw arrow */
	//sx , sy => start point, ex, ey => arrow point
	private void fillArrow(Canvas cv, float sx, float sy, float ex, float ey) {
		float dx = ex - sx;
		float dy = ey - sy;
		float l = 0.005f;

		int arrowWidth = (int)(mLineWidth+8)/2;
		if( arrowWidth < 4)
			arrowWidth = 4;
		// Head size scales with arrow length, since w is the fraction of the length used for both
		// head depth and half-width. Width 10 gives arrowWidth 9 and w 0.045, so a 200 px arrow
		// has its head base 191 px out and 9 px to each side.
		float w = (arrowWidth) * l;
		float t = 1.0f - w;
		float x1 = (t * dx) + (w * dy) + sx;
		float y1 = (t * dy) - (w * dx) + sy;
		float x2 = (t * dx) - (w * dy) + sx;
		float y2 = (t * dy) + (w * dx) + sy;
		// Points one third and two thirds of the way across the arrow head base
		float x3 = (x2 - x1) / 3.0f + x1;
		float y3 = (y2 - y1) / 3.0f + y1;
		float x4 = (x2 - x1) * 2.0f / 3.0f + x1;
		float y4 = (y2 - y1) * 2.0f / 3.0f + y1;

		Path arrow = new Path();
		arrow.setFillType(Path.FillType.EVEN_ODD);

		arrow.moveTo(sx, sy);
		arrow.lineTo(x3, y3);
		arrow.lineTo(x1, y1);
		arrow.lineTo(ex, ey);
		arrow.lineTo(x2, y2);
		arrow.lineTo(x4, y4);
		arrow.lineTo(sx, sy);
		arrow.close();
		cv.drawPath(arrow, mPaint);
	}

    private Rect touchUp(MotionEvent event) {
		processMove(event);
		// A tap leaves an empty path, so a dot is drawn instead; neon and outline draw their halo
		// dot first.
		if( pointFlag && !eraserMode)
		{
			if(penMode==PEN_PEN_MODE||
					penMode==PEN_NEON_MODE ||
					penMode==PEN_OUTLINE_MODE	)
			{
				if(penMode==PEN_NEON_MODE||
						penMode==PEN_OUTLINE_MODE	)
					mCanvas.drawPoint(lastX, lastY, subPaint);
				mCanvas.drawPoint(lastX, lastY, mPaint);
			}
		}
		pointFlag = false;

		// Normal Draw Special Mode
		if (penMode==PEN_PENCIL_MODE ||
				penMode==PEN_AIRBRUSH_MODE ||
				penMode==STEMP_FLOWER_MODE ||
				penMode==STEMP_HEART1_MODE ||
				penMode==STEMP_HEART2_MODE ||
				penMode==STEMP_STAR1_MODE	||
				penMode==STEMP_STAR2_MODE
				) {
		} else {
			if((penMode==PEN_NEON_MODE || penMode==PEN_OUTLINE_MODE) && !eraserMode){
				mCanvas.drawPath(mPath, subPaint);
			}
			if(penMode == FIGURE_SQUARE_MODE ||
					penMode == FIGURE_CIRCLE_MODE ||
					penMode == FIGURE_LINE_MODE ||
					penMode == FIGURE_ARROW_MODE) {
				float XStart = 0, XEnd = 0, YStart = 0, YEnd = 0;
				// Special Color Mode Adjustment //

				if (start.x > lastX) {
					XStart = lastX;
					XEnd = start.x;
				} else {
					XStart = start.x;
					XEnd = lastX;
				}

				if (start.y > lastY) {
					YStart = lastY;
					YEnd = start.y;
				} else {
					YStart = start.y;
					YEnd = lastY;
				}
				if(penMode == FIGURE_SQUARE_MODE) {
					mCanvas.drawRect(XStart, YStart,
							XEnd, YEnd, mPaint);
				}
				else if(penMode == FIGURE_CIRCLE_MODE) {
					RectF area = new RectF(XStart, YStart, XEnd, YEnd);
					mCanvas.drawRoundRect(area,
							(Math.abs(XStart - XEnd)) / 2,
							(Math.abs(YStart - YEnd)) / 2,
							mPaint);
				}
				else if(penMode == FIGURE_ARROW_MODE) {
					fillArrow(mCanvas, start.x, start.y, lastX, lastY);
				}
				else if(penMode == FIGURE_LINE_MODE) {
					mCanvas.drawLine(start.x, start.y,
							lastX, lastY,
							mPaint);
				}
			}
			else {
				mCanvas.drawPath(mPath, mPaint);
			}
		}

		return null;
	}

	private Rect processMove(MotionEvent event) {
		float x,y,j,k;
		float[] org = new float[9];
		matrix.getValues(org);

		// Special Draw Mode
		if (penMode==PEN_PENCIL_MODE ||
				penMode==PEN_AIRBRUSH_MODE ||
				penMode==STEMP_FLOWER_MODE ||
				penMode==STEMP_HEART1_MODE ||
				penMode==STEMP_HEART2_MODE ||
				penMode==STEMP_STAR1_MODE ||
				penMode==STEMP_STAR2_MODE
				) {
			x = (event.getX() - mInvalidateExtraBorder/2) / org[Matrix.MSCALE_X] - org[Matrix.MTRANS_X] / org[Matrix.MSCALE_X];
			y = (event.getY() - mInvalidateExtraBorder/2) / org[Matrix.MSCALE_Y] - org[Matrix.MTRANS_Y] / org[Matrix.MSCALE_X];

			j = event.getX() - mInvalidateExtraBorder/2;
			k = event.getY() - mInvalidateExtraBorder/2;
		} else {
			x = event.getX() / org[Matrix.MSCALE_X] - org[Matrix.MTRANS_X] / org[Matrix.MSCALE_X];
			y = event.getY() / org[Matrix.MSCALE_Y] - org[Matrix.MTRANS_Y] / org[Matrix.MSCALE_X];

			j = event.getX();
			k = event.getY();
		}

		float dx = Math.abs(x - lastX);
		float dy = Math.abs(y - lastY);

		Rect invalidateRect = new Rect();

		// Moves under TOUCH_TOLERANCE (0.5, in bitmap units) add nothing, which drops jitter.
		if(dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE)
		{
			pointFlag = false;
			// Normal Draw Special Mode
			if (penMode==PEN_PENCIL_MODE ||
					penMode==PEN_AIRBRUSH_MODE ||
					penMode==STEMP_FLOWER_MODE ||
					penMode==STEMP_HEART1_MODE ||
					penMode==STEMP_HEART2_MODE ||
					penMode==STEMP_STAR1_MODE ||
					penMode==STEMP_STAR2_MODE
					) {
				PointF xy = new PointF(x,y);
				mPointArray.add(xy);
			} else {
				// The previous point is the control and the midpoint the end, so the path runs
				// smoothly through midpoints instead of cornering at each sample.
				mPath.quadTo(lastX, lastY, (x + lastX)/2, (y + lastY)/2);
			}

			lastX = x;
			lastY = y;

			int nInvalidateSize = (int)(mInvalidateExtraBorder * org[ Matrix.MSCALE_X ])*2;
			if(penMode==STEMP_FLOWER_MODE ||
					penMode==STEMP_HEART1_MODE ||
					penMode==STEMP_HEART2_MODE ||
					penMode==STEMP_STAR1_MODE ||
					penMode==STEMP_STAR2_MODE
					) {
				nInvalidateSize = nInvalidateSize * 3;
			}
			// mPath 그리기 위해서, 리페인트 영역을 지정하는 코드.
			invalidateRect.set((int)mCurveEndX - nInvalidateSize,
					(int)mCurveEndY - nInvalidateSize,
					(int)mCurveEndX + nInvalidateSize,
					(int)mCurveEndY + nInvalidateSize);

			mCurveEndX = (j + refLastX) /2;
			mCurveEndY = (k + refLastY) /2;
			// The dirty rect spans the old curve end, the previous touch point and the new curve
			// end, covering the whole new segment.
			invalidateRect.union((int)refLastX - nInvalidateSize,
					(int)refLastY - nInvalidateSize,
					(int)refLastX + nInvalidateSize,
					(int)refLastY + nInvalidateSize);

			invalidateRect.union((int)mCurveEndX - nInvalidateSize,
					(int)mCurveEndY - nInvalidateSize,
					(int)mCurveEndX + nInvalidateSize,
					(int)mCurveEndY + nInvalidateSize);


			refLastX = j;
			refLastY = k;
		}

		if (penMode==PEN_PENCIL_MODE ||
				penMode==PEN_AIRBRUSH_MODE ||
				penMode==STEMP_FLOWER_MODE ||
				penMode==STEMP_HEART1_MODE ||
				penMode==STEMP_HEART2_MODE ||
				penMode==STEMP_STAR1_MODE	||
				penMode==STEMP_STAR2_MODE
				) {
			// Runs on every move; if no point was added, the point list is too short to draw
			// anything.
			drawingPen();
		}
		return invalidateRect;
	}



	/**
	 * Static, so all PaintBoard instances share one listener.
	 */
	public static OnPaintBoardListener listener=null;
	/**
	 * Runs the flood fill on mBitmap off the UI thread behind a spinner dialog.
	 */
	class FloodFillTask extends AsyncTask<Void, Integer, Void> {
		Bitmap bmp ;
		Point pt ;
		int replacementColor, targetColor;

		public FloodFillTask(Bitmap b, Point p, int t, int c) {

			bmp = b;
			pt = p;
			replacementColor = c;
			targetColor = t;
		}

		@Override
		protected void onPreExecute() {
			color_filling=true;
			String result_process = getResources().getString(R.string.color_mode_fill_loading);
			fillDialog = new ProgressDialog(getContext());
			fillDialog.setMax(100);
			fillDialog.setMessage(result_process);
			fillDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// This determines whether the progress dialog can be canceled by the BACK key.
			fillDialog.setCancelable(true);
			// BACK only closes the dialog; the fill keeps running, and color_filling stays true
			// until onPostExecute.
			fillDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			/** Sequence
			 *    LinearFill(x,y)
			 *     for all entries in the queue
			 *     Dequeue an entry
			 *    T1 LinearFill(range above)
			 *    T2 Add range below in the queue
			 */
			// to filling color
			UtilManager.ELog("TAG", "Source:"+replacementColor+",Target:"+targetColor);
			// Initialize the prototype of our Flood-fill Algorithm
			QueueLinearFloodFiller filler = new QueueLinearFloodFiller( mBitmap, targetColor, replacementColor );
			// Tolerance.
			filler.setTolerance(1);

			// Fill from the touched point.
			filler.floodFill( pt.x, pt.y );

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Fill the canvas with the processed image.
			invalidate();
			// A snapshot after the fill makes it undoable.
			saveUndo(); // 되살리기 포인트 다시 잡기
			mPath.rewind();

			color_filling=false;


			fillDialog.cancel();
			if( fillDialog != null)
			{
				fillDialog.dismiss();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... arg0) {
		}
	}

	/** Touch area (mainView) and determine the current state */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView							view=(ImageView)v;
		Rect regionRect = null;
		float lastdist = 10f;  // Minimum finger spread that starts zooming.
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
			{
				// I is a touch situations.
				if(!colorFillMode) {    // Work only when paint only
					continuousDrawing = true;
					zoomMode = DRAG_MODE;
					regionRect = touchDown(event);
					if (regionRect != null && (penMode == FIGURE_SQUARE_MODE
							|| penMode == FIGURE_CIRCLE_MODE
							|| penMode == FIGURE_ARROW_MODE
							|| penMode == FIGURE_LINE_MODE
					)) { // When you drag Redraw entire canvas.
						invalidate();
					} else {
						if (regionRect != null) {
							invalidate(regionRect);
						} else {
							invalidate();
						}
					}
					savedMatrix.set(matrix);
				}
				else
				{
					// color_filling keeps a second fill from starting while one is running.
					if(!color_filling)    // If you are not already working color fill
					{
						// The touch in bitmap coordinates, without the brush modes' offset and
						// without adding a point to the stroke, as processMove would.
						float[] org = new float[9];
						matrix.getValues(org);
						lastX = event.getX() / org[Matrix.MSCALE_X] - org[Matrix.MTRANS_X] / org[Matrix.MSCALE_X];
						lastY = event.getY() / org[Matrix.MSCALE_Y] - org[Matrix.MTRANS_Y] / org[Matrix.MSCALE_X];

						// A tap outside the image has nothing to fill.
						if (lastX < 0 || lastY < 0 || lastX >= mBitmap.getWidth() || lastY >= mBitmap.getHeight())
							break;

						// The pixel under the finger is the color to replace, and the pen color is
						// the fill.
						int t_color = mBitmap.getPixel((int) (lastX), (int) (lastY));
						int s_color = mPaint.getColor();
						fillPoint.x = (int) lastX;
						fillPoint.y = (int) lastY;
						new FloodFillTask(mBitmap,fillPoint,t_color,s_color).execute();
					}
				}
				break;
			}

			// A second finger clears continuousDrawing, which suppresses the stroke preview and
			// its commit at ACTION_UP.
			case MotionEvent.ACTION_POINTER_DOWN:
			{    // If a second finger is touched
				// Touch the second finger down from the event coordinates and distance from the first finger.
				continuousDrawing = false;
				view.setImageMatrix(matrix);
				oldDist = spacing(event); // With multi-touch, the coordinates of the event to move the times.
				// Unless you spread your fingers more than 10 pixels to prevent it.
				if (oldDist > lastdist)
				{
					// Zoom starts only when the fingers are more than 10 px apart, which also
					// keeps oldDist well above zero for the scale division.
					zoomMode=ZOOM_MODE;
					savedMatrix.set(matrix);
					midPoint(mid, event);
				}
			}
			break;
			case MotionEvent.ACTION_MOVE:
			{
				// If one finger is used in zoom_mode
				if(zoomMode==DRAG_MODE)
				{
					if(!colorFillMode) {    // Work only when paint only
						regionRect = touchMove(event);    // First, the touched region invalidate only
						if (regionRect != null && (penMode == FIGURE_SQUARE_MODE
								|| penMode == FIGURE_CIRCLE_MODE
								|| penMode == FIGURE_ARROW_MODE
								|| penMode == FIGURE_LINE_MODE
						)) { // When you drag Redraw entire canvas.
							invalidate();
						} else {
							if (regionRect != null)
								invalidate(regionRect);
							else
								invalidate();
						}
					}
				}
				else if(zoomMode==ZOOM_MODE)
				{    // If the finger is at zoom_mode
					// Touch at the first finger touch the event coordinates and distance from the first finger.
					float newDist = spacing(event);
					// Resetting from savedMatrix each time makes the scale relative to the pinch
					// start rather than compounding per event. Fingers going from 200 to 300 px
					// apart give 1.5.
					matrix.set(savedMatrix);
					float scale = (newDist / oldDist); // Setting the scale.
					matrix.postScale(scale,scale,mid.x,mid.y);

					// #########################
					// The center point of the image horizontal movement.
					// #########################
					float[] matrixValues = new float[9];
					matrix.getValues(matrixValues);
					oldMid.set(mid);
					float holdMidx = event.getX(0)+event.getX(1);
					float holdMidy = event.getY(0)+event.getY(1);
					// current displacement.
					float shiftx = ((holdMidx / 2 ) - oldMid.x)/matrixValues[0];
					float shifty = ((holdMidy / 2 ) - oldMid.y)/matrixValues[4];
					// setting the value to be the next value (Current displacement + displacement according to the current amount of time)
					shiftx = shiftx * 2;
					shifty = shifty * 2;
					mid.set(oldMid.x + shiftx, oldMid.y + shifty);
					// 설정한 만큼 이동.
					matrix.postTranslate(shiftx,shifty);
					// The original value
					savedMatrix.postTranslate(shiftx,shifty); // already modified value
				}
			}
			break;
			case MotionEvent.ACTION_UP:
			{
				// #####################################
				// Operation in multi-touch state.
				// #####################################
				if(!colorFillMode) {    // Applied only when the image editing
					// In the second touch event, when touch up situation.
					if (zoomMode != INVALID_MODE && continuousDrawing) {
						// The stroke is committed only for a one-finger drag.
						touchUp(event);
						invalidate();
					} else {
						invalidate();
					}
					// For an image on a canvas (plane of movement) to process
					//포인터 업다음에 찍혀서 여기선 Undo를 찍는다.
					if (zoomMode != ZOOM_MODE && zoomMode != INVALID_MODE)
					{
						// Undo snapshots follow drawing gestures only. Zooms and gestures ended by
						// ACTION_POINTER_UP do not add one.
						saveUndo();
					}
					mPath.rewind(); // 그리기 중단
					zoomMode = INVALID_MODE; // 모든 조작을 일단 중지시킨다.
				}
			}
			break;

			// Check point : Conditional branch are divided between events.
			case MotionEvent.ACTION_POINTER_UP:
			{ // If one finger for two finger gestures (drag, zoom) fails.
				// Lifting one of two fingers ends the gesture. The remaining finger neither draws
				// nor zooms until a new ACTION_DOWN.
				zoomMode = INVALID_MODE;
			}
			break;
		}

		// Bounds are enforced only while zooming, and the listener receives the clamped matrix.
		if ( zoomMode == ZOOM_MODE) {
			/** After moving or scaling, call matrixTurning() to keep the matrix in bounds. */
			matrixTurning(matrix, view);
			view.setImageMatrix(matrix);
			if(listener!=null)
				listener.onChangeScaleMatrix(matrix);
		}
		return true; // indicate event was handled
	}

	/************************* #### Touch event End. #### ******************************/

	public PointF ccpAdd( PointF v1, PointF v2 )
	{
		return new PointF(v1.x + v2.x, v1.y + v2.y);
	}

	public PointF ccpSub( PointF v1, PointF v2 )
	{
		return new PointF(v1.x - v2.x, v1.y - v2.y);
	}

	public PointF ccpMult( PointF v, float s )
	{
		return new PointF(v.x * s, v.y * s);
	}

	public float ccpDot( PointF v1, PointF v2 )
	{
		return v1.x*v2.x+v1.y*v2.y;
	}

	public float ccpLengthSQ( PointF v )
	{
		return ccpDot(v, v);
	}

	public float ccpLength ( PointF v ) { return (float) Math.sqrt(ccpLengthSQ(v)); }

	public float ccpDistance(PointF v1, PointF v2) { return ccpLength(ccpSub(v1, v2)); }


	/**
	 * Scanline flood fill on an int array of pixels, row-major with index width*y + x, written
	 * back to the bitmap after the fill. A pixel matches when every channel is within the
	 * tolerance of the target color.
	 */
	public class QueueLinearFloodFiller {

		protected Bitmap image = null;
		protected int[] tolerance = new int[] {0, 0, 0};
		protected int width = 0;
		protected int height = 0;
		protected int[] pixels = null;
		protected int fillColor = 0;
		protected int[] startColor = new int[] {0, 0, 0, 0};
		protected boolean[] pixelsChecked;
		protected Queue<FloodFillRange> ranges;

		public QueueLinearFloodFiller( Bitmap img ) {
			copyImage(img);
		}

		public QueueLinearFloodFiller(Bitmap img, int target_color, int fill_color)	{
			useImage(img);
			setFillColor( fill_color );
			setTargetColor( target_color );
		}

		public QueueLinearFloodFiller(Bitmap img, int target_color, Bitmap mask ) {
			useImage( img );
			setTargetColor( target_color );
		}

		public void setTargetColor(int targetColor) {
			this.startColor[0] = Color.alpha(targetColor);
			this.startColor[1] = Color.red(targetColor);
			this.startColor[2] = Color.green(targetColor);
			this.startColor[3] = Color.blue(targetColor);
		}

		public int getFillColor() {
			return fillColor;
		}

		public void setFillColor(int fillColor) {
			this.fillColor = fillColor;
		}

		public int[] getTolerance() {
			return tolerance;
		}

		public void setTolerance(int[] tolerance) {
			this.tolerance = tolerance;
		}

		public void setTolerance( int tolerance ) {
			this.tolerance = new int[] { tolerance, tolerance, tolerance };
		}

		public Bitmap getImage() {
			return image;
		}

		public void copyImage( Bitmap img )
		{
			this.width = img.getWidth();
			this.height = img.getHeight();
			this.image = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
			Canvas c = new Canvas(this.image);
			c.drawBitmap(img, 0, 0, null);

			this.pixels = new int[width * height];
			this.image.getPixels(pixels, 0, width, 0, 0, width, height);
		}

		/**
		 * Unlike copyImage, the fill is written back into img itself.
		 */
		public void useImage( Bitmap img ) {
			this.width = img.getWidth();
			this.height = img.getHeight();
			this.image = img;

			this.pixels = new int[width * height];
			this.image.getPixels(pixels, 0, width, 0, 0, width, height);
		}

		protected void prepare() {
			// Called before starting flood-fill
			pixelsChecked = new boolean[pixels.length];
			ranges = new LinkedList<FloodFillRange>();
		}

		public void floodFill( int x, int y ) {
			// Call flood-fill.
			// Prepare
			// Stage 1. Making base information about source data.
			prepare();

			// A target with alpha 0 is replaced by the color of the start pixel.
			if( startColor[0] == 0 ) {	// Take the target color from the start pixel.
				int startPixel = pixels[(width*y) + x];
				startColor[0] = (startPixel >> 24) & 0xff;
				startColor[1] = (startPixel >> 16) & 0xff;
				startColor[2] = (startPixel >> 8) & 0xff;
				startColor[3] = (startPixel & 0xff);
			}
			// Start filling
			LinearFill(x, y);

			// The idea is to span lines rather than single pixels,
			// and add to the queue pixels to look at each nowalongside
			// lin above and below, but within pixels above and below.
			while (ranges.size() > 0) {
				FloodFillRange range = ranges.remove();

				int downPxIdx = (width * (range.Y + 1)) + range.startX;
				int upPxIdx = (width * (range.Y - 1)) + range.startX;
				int upY = range.Y - 1;
				int downY = range.Y + 1;

				for (int i = range.startX; i <= range.endX; i++)
				{
					// Each span checks the rows above and below it. pixelsChecked ensures every
					// pixel is filled at most once, so the queue drains.
					if (range.Y > 0)
						if (!pixelsChecked[upPxIdx] && CheckPixel(upPxIdx))
							LinearFill(i, upY);
					if (range.Y < (height - 1))
						if (!pixelsChecked[downPxIdx] && CheckPixel(downPxIdx))
							LinearFill(i, downY);
					downPxIdx++;
					upPxIdx++;
				}
			}
			image.setPixels(pixels, 0, width, 0, 0, width, height);

		}

		/**
		 * Fills from x leftward and rightward on row y until the edge, a checked pixel or a
		 * non-matching pixel, then queues the span. The pixel at x itself is filled without a
		 * check.
		 */
		protected void LinearFill( int x, int y ) {
			// Find the limit of the left & right range from the junction line.
			int lFillLoc = x; 	// To fill local L
			int pxIdx = (width * y) + x;
			while (true)
			{
				pixels[pxIdx] = fillColor;
				pixelsChecked[pxIdx] = true;
				lFillLoc--;
				pxIdx--;
				// Left end of the range.
				if (lFillLoc < 0 || (pixelsChecked[pxIdx]) || !CheckPixel(pxIdx)) break;
			}
			lFillLoc++;

			// Seek right local R
			int rFillLoc = x; 	// To fill local R
			pxIdx = (width * y) + x;
			while (true)
			{
				pixels[pxIdx] = fillColor;
				pixelsChecked[pxIdx] = true;

				rFillLoc++;
				pxIdx++;
				// If the limit
				if (rFillLoc >= width || pixelsChecked[pxIdx] || !CheckPixel(pxIdx)) break;
			}
			rFillLoc--;

			// Generate parsing area
			FloodFillRange r = new FloodFillRange(lFillLoc, rFillLoc, y);
			// Add a range.
			ranges.offer(r);
		}

		protected boolean CheckPixel( int px )
		{
			int red = (pixels[px] >>> 16) & 0xFF;
			int green = (pixels[px] >>> 8) & 0xFF;
			int blue = pixels[px] & 0xFF;
			int alpha = (pixels[px] >>> 24) & 0xFF;

			// Alpha and red share tolerance[0], green uses tolerance[1] and blue tolerance[2].
			// With tolerance 1 and target red 100, red 99..101 matches.
			boolean set_color =
					( alpha <= (startColor[0] + tolerance[0]) && alpha >= (startColor[0] - tolerance[0]) &&
							red <= (startColor[1] + tolerance[0]) && red >= (startColor[1] - tolerance[0]) &&
							green <= (startColor[2] + tolerance[1]) && green >= (startColor[2] - tolerance[1]) &&
							blue <= (startColor[3] + tolerance[2]) && blue >= (startColor[3] - tolerance[2]));


			return set_color;
		}

		protected class FloodFillRange
		{
			/**
			 * Inclusive span startX..endX on row Y.
			 */
			public int startX;
			public int endX;
			public int Y;

			public FloodFillRange(int startX, int endX, int y)
			{
				this.startX = startX;
				this.endX = endX;
				this.Y = y;
			}
		}

	}



}
