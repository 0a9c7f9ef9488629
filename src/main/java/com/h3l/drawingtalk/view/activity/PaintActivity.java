/*
 * Runs the drawing screen. onCreate finds the views, wires the tool buttons and the static
 * listeners of the paint sub-views, then adds a PaintBoard and, if the shared DataManager holds a
 * drawing, loads its files into the board and the background. Tool buttons toggle board modes or
 * show one sub-view at a time in layoutSubView. Zoom changes on the board move the background and
 * a minimap preview, and dragging the preview moves the board. Saving writes the drawing, photo
 * and thumbnail under fresh timestamp names and records them in the database, and the screen
 * finishes with RESULT_OK once the save popup returns.
 */
package com.h3l.drawingtalk.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.h3l.drawingtalk.MApp;
import com.h3l.drawingtalk.R;
import com.h3l.drawingtalk.manager.DBManager;
import com.h3l.drawingtalk.manager.DataManager;
import com.h3l.drawingtalk.manager.Definition;
import com.h3l.drawingtalk.manager.UtilManager;
import com.h3l.drawingtalk.model.common.DrawingData;
import com.h3l.drawingtalk.view.paint.OnPaintBoardListener;
import com.h3l.drawingtalk.view.paint.OnPaintColorExtendListener;
import com.h3l.drawingtalk.view.paint.OnPaintColorPaletteListener;
import com.h3l.drawingtalk.view.paint.OnPaintMenuViewListener;
import com.h3l.drawingtalk.view.paint.OnPaintPenTypeViewListener;
import com.h3l.drawingtalk.view.paint.OnPreviewListener;
import com.h3l.drawingtalk.view.paint.PaintBoard;
import com.h3l.drawingtalk.view.paint.PaintColorExtend;
import com.h3l.drawingtalk.view.paint.PaintColorPalette;
import com.h3l.drawingtalk.view.paint.PaintMenuView;
import com.h3l.drawingtalk.view.paint.PaintPenTypeView;
import com.h3l.drawingtalk.view.paint.PaintPreview;
import com.h3l.drawingtalk.view.popup.PopupDelete;
import com.h3l.drawingtalk.view.popup.PopupSave;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Paint screen: a PaintBoard over the background photo, with the tool bar and its sub-views. A
 * drawing set in DataManager.drawingData is opened and saved back to its row; with none, a new
 * drawing starts.
 */
public class PaintActivity extends BaseActivity {
    RelativeLayout layoutCanvas;
    ImageView imgBackground;
    RelativeLayout layoutPreview;
    /**
     * Holds at most one tool sub-view, because each button clears it through closeSubView before
     * adding its own.
     */
    FrameLayout layoutSubView;
    /**
     * Visible only while the extended colour picker is inside it; closeColorExtend hides it again.
     */
    FrameLayout layoutDialog;

    Button btnClose;
    Button btnMenu;
    Button btnPenType;
    Button btnColor;
    Button btnEraser;
    Button btnFill;
    Button btnUndo;
    Button btnDelete;
    Button btnSave;

    PaintBoard board;
    PaintPreview preview;
    /**
     * The last palette opened; onClickSelect marks the custom colour on it when the extended
     * picker returns.
     */
    PaintColorPalette palette;
    PaintColorExtend colorExtend;

    /**
     * Passed to each new pen-type view so it shows the pen in use, and updated when a pen is
     * picked.
     */
    int penMode = PaintBoard.PEN_PEN_MODE;
    /**
     * The current pen colour, which is also the starting colour of the extended picker.
     */
    int penColor = Color.BLACK;

    // The picture under the drawing. photo_type 0 is a photo saved as a file; 1 is a built-in
    // background whose drawable name is photo_data.
    Bitmap photoBitmap;
    int photoType = 0;
    /**
     * Drawable name of a built-in background, saved as photo_data; it is empty for a photo, whose
     * file name is only made when the drawing is saved.
     */
    String photoName = "";

    /**
     * The row being edited, or null for a new drawing; saveDrawing uses it to choose between
     * editing that row and adding one.
     */
    DrawingData drawingData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paint);

        initView();
        setBtnClickListener();
        setPaintListener();

        // The listeners set above reach board only when they fire, so creating it after them is
        // enough; loadDrawing below needs it to exist.
        board = new PaintBoard(this);
        layoutCanvas.addView(board, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // A drawing handed over through the shared DataManager; null starts an empty one.
        drawingData = MApp.getMAppContext().getDataManager().drawingData;
        if (drawingData != null)
            loadDrawing();
    }

    private void initView() {
        layoutCanvas = findViewById(R.id.layoutCanvas);
        imgBackground = findViewById(R.id.imgBackground);
        layoutPreview = findViewById(R.id.layoutPreview);
        layoutSubView = findViewById(R.id.layoutSubView);
        layoutDialog = findViewById(R.id.layoutDialog);

        btnClose = findViewById(R.id.btnClose);
        btnMenu = findViewById(R.id.btnMenu);
        btnPenType = findViewById(R.id.btnPenType);
        btnColor = findViewById(R.id.btnColor);
        btnEraser = findViewById(R.id.btnEraser);
        btnFill = findViewById(R.id.btnFill);
        btnUndo = findViewById(R.id.btnUndo);
        btnDelete = findViewById(R.id.btnDelete);
        btnSave = findViewById(R.id.btnSave);

        // The background follows the board's zoom matrix, which maps from the top-left corner.
        imgBackground.setPivotX(0);
        imgBackground.setPivotY(0);
    }

    private void setBtnClickListener() {
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing never saves, and the caller sees RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!closeSubView(PaintMenuView.class))
                    layoutSubView.addView(new PaintMenuView(PaintActivity.this));
            }
        });

        btnPenType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!closeSubView(PaintPenTypeView.class))
                    layoutSubView.addView(new PaintPenTypeView(PaintActivity.this, penMode));
            }
        });

        btnColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!closeSubView(PaintColorPalette.class)) {
                    palette = new PaintColorPalette(PaintActivity.this);
                    layoutSubView.addView(palette);
                }
            }
        });

        btnEraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is read back from the board on each press, so the button's selected
                // state follows the board's eraser mode; the fill button below works the same way.
                boolean eraser = !board.getEraserMode();
                board.setEraser(eraser);
                btnEraser.setSelected(eraser);
            }
        });

        btnFill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean fill = !board.getColorFillMode();
                board.setColorFillMode(fill);
                btnFill.setSelected(fill);
            }
        });

        btnUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                board.undo();
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice of what to delete comes back in onActivityResult under
                // REQ_POPUP_DELETE.
                startActivityForResult(new Intent(PaintActivity.this, PopupDelete.class), Definition.REQ_POPUP_DELETE);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDrawing();
            }
        });
    }

    /**
     * The paint views report through static listeners, so each is set here for this screen.
     */
    private void setPaintListener() {
        // Picking a pen also closes the pen-type view, while the palette stays open after a colour
        // is picked.
        PaintPenTypeView.listener = new OnPaintPenTypeViewListener() {
            @Override
            public void onPenSelected(int penIndex) {
                board.changePenMode(penIndex);
                penMode = penIndex;
                closeSubView(PaintPenTypeView.class);
            }
        };

        PaintColorPalette.listener = new OnPaintColorPaletteListener() {
            @Override
            public void onColorSelected(String color) {
                // Palette colours arrive as hex digits without the '#', e.g. "FF0000" is parsed as
                // #FF0000; Color.parseColor throws on text it cannot read.
                penColor = Color.parseColor("#" + color);
                board.changePaintColor(penColor);
            }

            @Override
            public void onColorExSelected() {
                // The extended picker opens over the screen in layoutDialog and starts from the
                // current pen colour.
                colorExtend = new PaintColorExtend(PaintActivity.this, penColor);
                layoutDialog.addView(colorExtend);
                layoutDialog.setVisibility(View.VISIBLE);
            }
        };

        PaintColorExtend.listener = new OnPaintColorExtendListener() {
            @Override
            public void onClickCancel() {
                closeColorExtend();
            }

            @Override
            public void onClickSelect(int color) {
                penColor = color;
                board.changePaintColor(color);

                // The chosen colour goes first in the history; the older ones move down one slot
                // and the eighth is dropped.
                DataManager dataManager = MApp.getMAppContext().getDataManager();
                // The loop runs from i = 7 down to 1, so key _7 takes _6 before _6 is overwritten
                // by _5; running upwards would copy one value into every slot. Keys never written
                // read as Color.TRANSPARENT.
                for (int i = 7; i > 0; i--) {
                    int older = dataManager.getPrefInteger(Definition.COLOR_HISTORY + "_" + (i - 1), Color.TRANSPARENT);
                    dataManager.setPrefInteger(Definition.COLOR_HISTORY + "_" + i, older);
                }
                dataManager.setPrefInteger(Definition.COLOR_HISTORY_0, color);

                if (palette != null)
                    palette.selectCustomColor();
                closeColorExtend();
            }
        };

        PaintMenuView.listener = new OnPaintMenuViewListener() {
            @Override
            public void onMenuSelected(int menuIndex) {
                // The menu is closed first, so the gallery, camera or list opens with no sub-view
                // left on screen.
                closeSubView(PaintMenuView.class);
                switch (menuIndex) {
                    case Definition.MENU_ALBUM: {
                        // ACTION_PICK with an image type lets the user choose a picture; its Uri
                        // comes back under REQ_IMAGE_PICKER.
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, Definition.REQ_IMAGE_PICKER);
                        break;
                    }
                    case Definition.MENU_CAMERA:
                        // The picture comes back under REQ_TAKE_CAMERA and becomes the background.
                        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Definition.REQ_TAKE_CAMERA);
                        break;
                    case Definition.MENU_BACKGROUND:
                        // A background replaces the picture under the drawing, while a sketch is
                        // drawn into the board itself, so erasing and undo act on it.
                        choosePicture(R.array.backgrounds, "background_", true);
                        break;
                    case Definition.MENU_SKETCH:
                        choosePicture(R.array.sketches, "sketch_", false);
                        break;
                }
            }
        };

        PaintBoard.listener = new OnPaintBoardListener() {
            @Override
            public void onChangeScaleMatrix(Matrix matrix) {
                followBoard(matrix);

                float[] values = new float[9];
                matrix.getValues(values);
                // The minimap shows only while zoomed in.
                if (values[Matrix.MSCALE_X] > 1f) {
                    // The preview is built once, a quarter of the board's size, and refreshed on
                    // every matrix change; at scale 1 or below it is closed and dropped, so the
                    // next zoom builds a new one.
                    if (preview == null) {
                        preview = new PaintPreview(PaintActivity.this, board.getWidth() / 4, board.getHeight() / 4);
                        layoutPreview.addView(preview);
                    }
                    preview.setPreviewMainImg(board.getImage());
                    // With no background set, photoBitmap is null and the preview is given a null
                    // drawable.
                    preview.setPreviewBackgroundImg(photoBitmap == null ? null : new BitmapDrawable(getResources(), photoBitmap), 0);
                    preview.setPreviewSize(matrix);
                } else if (preview != null) {
                    preview.closePreview();
                    layoutPreview.removeView(preview);
                    preview = null;
                }
            }
        };

        PaintPreview.listener = new OnPreviewListener() {
            @Override
            public void onChangeTranslate(float tx, float ty) {
                // setPreviewSize shows the board's translation divided by 4 and by the x scale;
                // this turns the frame's position back into that translation.
                float[] values = new float[9];
                board.getImageMatrix().getValues(values);
                // E.g. at an x scale of 2, a frame moved to tx = 10 gives a board translation of
                // -10 × 2 × 4 = -80 pixels.
                values[Matrix.MTRANS_X] = -tx * values[Matrix.MSCALE_X] * 4;
                values[Matrix.MTRANS_Y] = -ty * values[Matrix.MSCALE_X] * 4;

                Matrix matrix = new Matrix();
                matrix.setValues(values);
                // The board's zoom state, its image matrix and the background all take the same
                // matrix, so they stay aligned.
                board.setZoomMatrix(matrix);
                board.setImageMatrix(matrix);
                followBoard(matrix);
            }
        };
    }

    /**
     * Removes the shown sub-view and tells whether it was of the given kind, so a tool button
     * closes its own sub-view and replaces any other.
     */
    private boolean closeSubView(Class<?> kind) {
        // Only the first child is checked, since layoutSubView never holds more than one sub-view.
        boolean shown = layoutSubView.getChildCount() > 0 && kind.isInstance(layoutSubView.getChildAt(0));
        layoutSubView.removeAllViews();
        return shown;
    }

    private void closeColorExtend() {
        // Lets the picker finish its own work before it is removed; the field is cleared so the
        // next request builds a new picker.
        colorExtend.closeColorExView();
        layoutDialog.removeView(colorExtend);
        layoutDialog.setVisibility(View.GONE);
        colorExtend = null;
    }

    /**
     * Moves and scales the background the way the board's matrix moves the drawing.
     */
    private void followBoard(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // With the pivot at 0,0 (see initView), view scale and translation place a point as x' = x
        // × scale + translation, the same mapping the matrix applies.
        imgBackground.setScaleX(values[Matrix.MSCALE_X]);
        imgBackground.setScaleY(values[Matrix.MSCALE_Y]);
        imgBackground.setTranslationX(values[Matrix.MTRANS_X]);
        imgBackground.setTranslationY(values[Matrix.MTRANS_Y]);
    }

    /**
     * A list of the built-in pictures drawable "prefix1", "prefix2", ...: a background goes under
     * the drawing, a sketch is drawn into it.
     */
    private void choosePicture(int labels, final String prefix, final boolean background) {
        new AlertDialog.Builder(this).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // List items count from 0 and drawable names from 1, so the third item of
                // R.array.sketches loads sketch_3.
                String name = prefix + (which + 1);
                Bitmap picture = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(name, "drawable", getPackageName()));
                if (background) {
                    setBackground(picture, Definition.BACKGROUND_BACKGROUND_TYPE, name);
                } else {
                    // The sketch is stretched to exactly the board's size, ignoring its own aspect
                    // ratio, and saveUndo records the result as a step.
                    board.setBitmapImage(Bitmap.createScaledBitmap(picture, board.getWidth(), board.getHeight(), true));
                    board.saveUndo();
                }
            }
        }).show();
    }

    /**
     * Keeps bitmap, type and name together, since saveDrawing and makeThumbnail read all three.
     */
    private void setBackground(Bitmap picture, int type, String name) {
        photoBitmap = picture;
        photoType = type;
        photoName = name;
        imgBackground.setImageBitmap(picture);
    }

    /**
     * Scales a photo down to at most POST_RESIZE on its longer side.
     */
    private Bitmap resizePhoto(Bitmap photo) {
        // For a limit of 1024, a 4096 × 3072 photo gets scale 0.25 and becomes 1024 × 768; a photo
        // already within the limit gets a scale of 1 or more and is returned as it is.
        float scale = (float) Definition.POST_RESIZE / Math.max(photo.getWidth(), photo.getHeight());
        if (scale >= 1)
            return photo;
        return Bitmap.createScaledBitmap(photo, Math.round(photo.getWidth() * scale), Math.round(photo.getHeight() * scale), true);
    }

    private void loadDrawing() {
        String folder = UtilManager.getInstance().getPhotoFilePath(this) + File.separator;

        if (drawingData.photo_data != null && drawingData.photo_data.length() > 0) {
            if (drawingData.photo_type == Definition.BACKGROUND_IMAGE_TYPE) {
                // A photo is read from the photo folder under the name in photo_data and keeps an
                // empty photoName, so the next save writes a new file for it.
                setBackground(BitmapFactory.decodeFile(folder + Definition.FOLDER_PHOTO + drawingData.photo_data), Definition.BACKGROUND_IMAGE_TYPE, "");
            } else {
                // Any other type is a built-in picture, found by the drawable name stored in
                // photo_data.
                int resId = getResources().getIdentifier(drawingData.photo_data, "drawable", getPackageName());
                setBackground(BitmapFactory.decodeResource(getResources(), resId), drawingData.photo_type, drawingData.photo_data);
            }
        }

        // decodeFile returns null for a missing or unreadable file, and the board then stays
        // blank.
        final Bitmap drawing = BitmapFactory.decodeFile(folder + Definition.FOLDER_DRAWING + drawingData.drawing_data);
        if (drawing != null) {
            // The board makes its canvas once it is laid out. The drawing then becomes the base
            // snapshot that undo returns to.
            board.post(new Runnable() {
                @Override
                public void run() {
                    board.setBitmapImage(drawing);
                    board.clearUndo();
                    board.saveUndo();
                }
            });
        }
    }

    private void saveDrawing() {
        Bitmap drawing = board.getImage();
        // A board with no image yet has nothing to save.
        if (drawing == null)
            return;

        String folder = UtilManager.getInstance().getPhotoFilePath(this) + File.separator;
        // The folders are made on every save; mkdirs on an existing folder changes nothing.
        new File(folder + Definition.FOLDER_DRAWING).mkdirs();
        new File(folder + Definition.FOLDER_PHOTO).mkdirs();
        new File(folder + Definition.FOLDER_THUMBNAIL).mkdirs();

        // Every save writes new files, so the list never shows an old cached thumbnail.
        String name = String.valueOf(System.currentTimeMillis());
        // A built-in background stores its drawable name; a photo is written below and its new
        // file name is stored instead.
        String photoData = photoName;
        try {
            writeBitmap(drawing, Bitmap.CompressFormat.PNG, 100, folder + Definition.FOLDER_DRAWING + name);
            // A photo type with no bitmap, as after deleting the background, writes no photo file
            // and stores photoName, which is then empty.
            if (photoType == Definition.BACKGROUND_IMAGE_TYPE && photoBitmap != null) {
                writeBitmap(photoBitmap, Bitmap.CompressFormat.JPEG, Definition.POST_QUALITY, folder + Definition.FOLDER_PHOTO + name);
                photoData = name;
            }
            writeBitmap(makeThumbnail(drawing), Bitmap.CompressFormat.JPEG, Definition.POST_QUALITY, folder + Definition.FOLDER_THUMBNAIL + name);
        } catch (IOException e) {
            // On a write failure the database is not touched and the screen stays open.
            e.printStackTrace();
            return;
        }

        DBManager database = MApp.getMAppContext().getDatabase();
        if (drawingData == null) {
            // A new row stores its creation time as text in this pattern, starts with favorite 0,
            // and uses the timestamp name for both the drawing and the thumbnail.
            String now = new SimpleDateFormat("yyyy.MM.dd_HH:mm:ss", Locale.getDefault()).format(new Date());
            database.savePost(now, 0, name, photoData, photoType, name);
        } else {
            // Editing keeps the row's id, creation date and favorite flag and points the row at
            // the new files; the previous files are deleted only after that.
            database.editPost(drawingData.post_id, drawingData.create_date, drawingData.favorite, name, photoData, photoType, name);
            new File(folder + Definition.FOLDER_DRAWING + drawingData.drawing_data).delete();
            new File(folder + Definition.FOLDER_THUMBNAIL + drawingData.thumb_data).delete();
            // A built-in background stores a drawable name rather than a file, so only the photo
            // type has a file to remove.
            if (drawingData.photo_type == Definition.BACKGROUND_IMAGE_TYPE && drawingData.photo_data != null && drawingData.photo_data.length() > 0)
                new File(folder + Definition.FOLDER_PHOTO + drawingData.photo_data).delete();
        }

        // The screen finishes when this popup returns; see onActivityResult.
        startActivityForResult(new Intent(this, PopupSave.class), Definition.REQ_POPUP_SAVE);
    }

    private void writeBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality, String path) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            // The finally block closes the stream even when compress throws.
            bitmap.compress(format, quality, out);
        } finally {
            out.close();
        }
    }

    /**
     * Half-size picture for the list: white, then the background, then the drawing.
     */
    private Bitmap makeThumbnail(Bitmap drawing) {
        int width = drawing.getWidth();
        int height = drawing.getHeight();
        // Each side is halved but kept at least 1 pixel, e.g. 1080 × 1920 gives 540 × 960, and a 1
        // × 1 drawing still gives 1 × 1 rather than the zero size createBitmap rejects.
        Bitmap thumbnail = Bitmap.createBitmap(Math.max(1, width / 2), Math.max(1, height / 2), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(thumbnail);
        // Scaling the canvas lets everything below draw in the drawing's full-size coordinates;
        // for 1080 × 1920 into 540 × 960 both factors are 0.5.
        canvas.scale(thumbnail.getWidth() / (float) width, thumbnail.getHeight() / (float) height);
        canvas.drawColor(Color.WHITE);
        // The background is stretched over the drawing's whole rectangle, whatever its own size.
        if (photoBitmap != null)
            canvas.drawBitmap(photoBitmap, null, new Rect(0, 0, width, height), null);
        canvas.drawBitmap(drawing, 0, 0, null);
        return thumbnail;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The save popup closes the screen whatever it returns, since the drawing is saved.
        if (requestCode == Definition.REQ_POPUP_SAVE) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        // A cancelled picker, camera or delete popup changes nothing.
        if (resultCode != RESULT_OK || data == null)
            return;

        switch (requestCode) {
            case Definition.REQ_IMAGE_PICKER: {
                Uri uri = data.getData();
                try {
                    // openInputStream throws FileNotFoundException, an IOException, when the Uri
                    // cannot be opened, and the catch below handles it.
                    InputStream in = getContentResolver().openInputStream(uri);
                    Bitmap photo = BitmapFactory.decodeStream(in);
                    in.close();
                    // The photo is scaled down before it becomes the background, and a stream that
                    // decodes to nothing is ignored.
                    if (photo != null)
                        setBackground(resizePhoto(photo), Definition.BACKGROUND_IMAGE_TYPE, "");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            }
            case Definition.REQ_TAKE_CAMERA: {
                // Without EXTRA_OUTPUT the camera returns its picture in the "data" extra.
                Bitmap photo = data.getParcelableExtra("data");
                if (photo != null)
                    setBackground(resizePhoto(photo), Definition.BACKGROUND_IMAGE_TYPE, "");
                break;
            }
            case Definition.REQ_POPUP_DELETE: {
                // -1 is the value used when the popup set no choice.
                int menu = data.getIntExtra(PopupDelete.POPUP_MENU_RESULT, -1);
                // Delete-all clears both the drawing and the background; each of the other two
                // choices clears one of them.
                if (menu == PopupDelete.POPUP_MENU_DELETEALL || menu == PopupDelete.POPUP_MENU_DELETE_IMAGE) {
                    board.erase();
                    // A snapshot after the erase lets undo bring the drawing back.
                    board.saveUndo();
                }
                // Removing the background sets the photo type with no bitmap, so a later save
                // writes no photo file.
                if (menu == PopupDelete.POPUP_MENU_DELETEALL || menu == PopupDelete.POPUP_MENU_DELETE_BACKGROUND)
                    setBackground(null, Definition.BACKGROUND_IMAGE_TYPE, "");
                break;
            }
        }
    }
}
