/*
 * Shows saved drawings in a paged two-column grid. The user can open an item in PaintActivity,
 * start a new drawing, or use a delete or share sub-menu that acts on the items they have toggled.
 * loadDrawingData fills the adapter from a database cursor at an offset. The scroll listener
 * appends the next page when the end of the list is reached, and an OK result from PaintActivity
 * reloads from offset 0. deleteMode and shareMode are turned on as the sub-menu fades in and off
 * once it fades out, and while either is on, a tap toggles selection instead of opening the item.
 * Sharing composites each selected item on a background task and writes a PNG to the public
 * gallery. The back key counts presses in preferences and uses the count to pick a review popup or
 * an exit popup.
 */
package com.h3l.drawingtalk.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.h3l.drawingtalk.MApp;
import com.h3l.drawingtalk.R;
import com.h3l.drawingtalk.container.list.DrawingAdapter;
import com.h3l.drawingtalk.container.listener.DrawingClickListener;
import com.h3l.drawingtalk.manager.Definition;
import com.h3l.drawingtalk.manager.UtilManager;
import com.h3l.drawingtalk.model.common.DrawingData;
import com.h3l.drawingtalk.view.popup.PopupExitAd;
import com.h3l.drawingtalk.view.popup.PopupSelection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    /**
     * Created in code by showAdMob and added to layoutAdBottomView at runtime rather than inflated
     * from the layout.
     */
    AdView mAdView;
    /**
     * Offset last passed to loadDrawingData and forwarded to fetchPostList; 0 means the list was
     * rebuilt from the start.
     */
    int post_offset =0;
    /**
     * Filter argument passed to fetchPostList; nothing in this class assigns it, so it stays 0
     * here.
     */
    int favorite = 0;
    /**
     * Holds the grid position of the item last opened for editing; -1 until an item has been
     * tapped outside the selection modes.
     */
    int selectedDrawing = -1;
    ProgressDialog saveDialog;

    /**
     * Refreshed from the grid layout manager on every scroll event and used only to compute
     * lastItemVisibleFlag.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * True when the last item is on screen and more than 10 items are loaded; read when scrolling
     * stops to decide whether to fetch the next page.
     */
    boolean lastItemVisibleFlag = false;

    GridLayoutManager gridLayoutManager;
    DrawingAdapter drawingAdapter;

    /**
     * While either mode flag is true, an item tap toggles that item's selected_drawing flag
     * instead of opening PaintActivity.
     */
    boolean deleteMode = false;
    boolean shareMode = false;

    Button btnAdd;
    Button btnShare;
    Button btnDelete;
    TextView textGuide;

    RelativeLayout layoutSubMenuTop;
    RelativeLayout layoutSubMenuBottom;
    ImageView imgSubMenuGuide;
    TextView textSubMenuGuide;
    Button btnSubMenuBack;
    Button btnSubMenuDone;
    TextView textSubMenuGuide2;

    RecyclerView listDrawing;

    RelativeLayout layoutAdBottomView;

    /**
     * Kept in a field so its own denied callback can register the same listener again with a new
     * permission request.
     */
    PermissionListener permissionlistener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before setBtnClickListener, which attaches listeners to the views it
        // finds. It must also run before loadDrawingData, which needs the adapter it creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initView();
        setBtnClickListener();

        // Storage permission is only requested below API 29; from Android 10 on,
        // saveBitmapToGallery writes through MediaStore instead of a file path.
        if (Build.VERSION.SDK_INT < 29) {
            permissionlistener = new PermissionListener() {
                @Override public void onPermissionGranted() {}
                @Override
                public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                    // A denial issues the same request again with the same listener, so the prompt
                    // keeps coming back until the user grants it.
                    TedPermission.with(MainActivity.this)
                            .setPermissionListener(permissionlistener)
                            .setRationaleMessage(R.string.home_need_permission)
                            .setDeniedMessage(R.string.home_permission_confirm)
                            .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .check();
                }
            };

            TedPermission.with(this)
                    .setPermissionListener(permissionlistener)
                    .setRationaleMessage(R.string.home_need_permission)
                    .setDeniedMessage(R.string.home_permission_confirm)
                    .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .check();
        }

        // Offset 0 clears the adapter before filling it, giving the first page.
        loadDrawingData(0);
        showAdMob();
    }

    public void showAdMob() {
        // The ad unit id comes from string resources, and the view is attached to the bottom
        // container before loadBanner requests an ad.
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.admob_banner_id));
        layoutAdBottomView.addView(mAdView);
        loadBanner();
    }

    private void loadBanner() {
        AdRequest adRequest =
                new AdRequest.Builder()
                        .addTestDevice("AC2736582325A334ABF12C0CD55F08C0")
                        .addTestDevice("EBA2F8A314957F2E4CF508538FEF833F")
                        .addTestDevice("95ABD174D4B9B1E64BA48C0B4F45EC40")
                        .addTestDevice("8158EB8E625F92F2D8459A79A59EA27C")
                        .build();
        // The adaptive size is set on the view before loadAd, because the banner needs a size
        // before it can load.
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The bottom container is shown only once an ad has loaded and hidden on failure,
                // so no empty strip is left on screen.
                layoutAdBottomView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                layoutAdBottomView.setVisibility(View.GONE);
            }
        });
        mAdView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // The width is converted from pixels to dp by dividing by density. For example, 1080 px at
        // density 3.0 gives 360 dp, and that width is used to request an adaptive banner for the
        // current orientation.
        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }

    private void initView() {
        btnAdd = findViewById(R.id.btnAdd);
        textGuide = findViewById(R.id.textGuide);
        btnShare = findViewById(R.id.btnShare);
        btnDelete = findViewById(R.id.btnDelete);

        layoutSubMenuTop = findViewById(R.id.layoutSubMenuTop);
        layoutSubMenuBottom = findViewById(R.id.layoutSubMenuBottom);
        imgSubMenuGuide = findViewById(R.id.imgSubMenuGuide);
        textSubMenuGuide = findViewById(R.id.textSubMenuGuide);
        btnSubMenuBack = findViewById(R.id.btnSubMenuBack);
        btnSubMenuDone = findViewById(R.id.btnSubMenuDone);
        textSubMenuGuide2 = findViewById(R.id.textSubMenuGuide2);

        layoutAdBottomView = findViewById(R.id.layoutAdBottomView);

        MApp.getMAppContext().setNotoBoldFontToView(textGuide);
        MApp.getMAppContext().setNotoFontToView(textSubMenuGuide, textSubMenuGuide2);

        listDrawing = findViewById(R.id.listDrawing);
        // Two columns. findFirstVisibleItemPosition and getChildCount below refer to this manager.
        gridLayoutManager = new GridLayoutManager(this, 2);
        listDrawing.setLayoutManager(gridLayoutManager);
        drawingAdapter = new DrawingAdapter(this, new DrawingClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                DrawingData selectedItem = drawingAdapter.getItem(position);

                // In a selection mode, the item object is flipped in place, written back at the
                // same position and only that cell is redrawn.
                if (deleteMode || shareMode) {
                    selectedItem.selected_drawing = !selectedItem.selected_drawing;
                    drawingAdapter.replaceData(selectedItem, position);
                    drawingAdapter.notifyItemChanged(position);
                } else {
                    selectedDrawing = position;
                    // The tapped item reaches PaintActivity through the shared data manager, not
                    // the intent. REQ_POST_ACTIVITY reloads the list from offset 0 when
                    // PaintActivity returns OK.
                    MApp.getMAppContext().getDataManager().drawingData = selectedItem;
                    moveToActivityForResult(PaintActivity.class, Definition.REQ_POST_ACTIVITY);
                }
            }
        });
        listDrawing.setAdapter(drawingAdapter);

        listDrawing.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging only fires when scrolling comes to rest with the end in view. The next
                // offset is the current item count, for example 20 loaded items lead to
                // loadDrawingData(20), which appends because the offset is non-zero.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if(lastItemVisibleFlag){
                        int nItemCount = drawingAdapter.getItemCount();
                        loadDrawingData(nItemCount);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = gridLayoutManager.getChildCount();
                totalItemCount = gridLayoutManager.getItemCount();
                pastVisiblesItems = gridLayoutManager.findFirstVisibleItemPosition();
                // Example: 12 items loaded, first visible position 8 and 4 visible children give 8
                // + 4 >= 12, so the flag is true. With 10 or fewer items the flag stays false and
                // no further page is requested.
                lastItemVisibleFlag = (drawingAdapter.getItemCount() > 10) && ((visibleItemCount + pastVisiblesItems) >= totalItemCount);
            }
        });
    }

    private void setBtnClickListener(){
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An item tap puts the tapped item in the shared drawingData, while this button
                // leaves it null before opening PaintActivity. Both paths use the same request
                // code, so a finished drawing reloads the list.
                MApp.getMAppContext().getDataManager().drawingData = null;
                moveToActivityForResult(PaintActivity.class, Definition.REQ_POST_ACTIVITY);
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the sub-menu is showing (in either mode) this button does nothing, so
                // delete and share mode can't both be switched on.
                if(layoutSubMenuTop.getVisibility() == View.VISIBLE) return;

                Animation animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                animFadeIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        layoutSubMenuTop.setVisibility(View.VISIBLE);
                        layoutSubMenuBottom.setVisibility(View.VISIBLE);
                        imgSubMenuGuide.setImageResource(R.drawable.main_top_delete_icon);
                        textSubMenuGuide2.setText(R.string.select_drawings_delete);

                        // The mode turns on when the fade-in starts, not at the click, so a tap
                        // made before the animation begins still opens the item.
                        deleteMode = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                layoutSubMenuTop.startAnimation(animFadeIn);
                layoutSubMenuBottom.startAnimation(animFadeIn);
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(layoutSubMenuTop.getVisibility() == View.VISIBLE) return;

                Animation animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                animFadeIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        layoutSubMenuTop.setVisibility(View.VISIBLE);
                        layoutSubMenuBottom.setVisibility(View.VISIBLE);
                        imgSubMenuGuide.setImageResource(R.drawable.main_top_share_icon);
                        textSubMenuGuide2.setText(R.string.select_drawings_gallery);

                        shareMode = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                layoutSubMenuTop.startAnimation(animFadeIn);
                layoutSubMenuBottom.startAnimation(animFadeIn);
            }
        });

        btnSubMenuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are cleared only when the fade-out ends, so taps during the fade still
                // toggle selection.
                if(layoutSubMenuTop.getVisibility() == View.VISIBLE) {
                    Animation animFadeout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
                    animFadeout.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            layoutSubMenuTop.setVisibility(View.GONE);
                            layoutSubMenuBottom.setVisibility(View.GONE);
                            deleteMode = false;
                            shareMode = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    layoutSubMenuTop.startAnimation(animFadeout);
                    layoutSubMenuBottom.startAnimation(animFadeout);
                }
            }
        });

        btnSubMenuDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(layoutSubMenuTop.getVisibility() == View.VISIBLE) {
                    if (deleteMode) {
                        // For each selected item, the database row is deleted first and then its
                        // drawing file, its photo file (file-type photos only) and its thumbnail
                        // file, each only if it exists.
                        int nItemCount = drawingAdapter.getItemCount();
                        for (int ii = 0; ii < nItemCount; ii++) {
                            DrawingData selectedItem = drawingAdapter.getItem(ii);
                            if (selectedItem.selected_drawing) {
                                int post_id = selectedItem.post_id;
                                MApp.getMAppContext().getDatabase().deletePost(post_id);

                                String drawing_data = selectedItem.drawing_data;
                                String photo_data = selectedItem.photo_data;
                                int photo_type = selectedItem.photo_type;
                                String thumb_data = selectedItem.thumb_data;

                                // The base path and separator are followed directly by the folder
                                // constant and the stored file name, with no separator added
                                // between those two.
                                File fileDrawing = new File(UtilManager.getInstance().getPhotoFilePath(MainActivity.this) + File.separator + Definition.FOLDER_DRAWING + drawing_data);
                                if (fileDrawing != null && fileDrawing.exists()) {
                                    fileDrawing.delete();
                                }

                                // Only an imported photo (BACKGROUND_IMAGE_TYPE) owns a file.
                                // Drawable-based photos have nothing to delete.
                                if(photo_data != null && photo_type == Definition.BACKGROUND_IMAGE_TYPE) {
                                    File filePhoto = new File(UtilManager.getInstance().getPhotoFilePath(MainActivity.this) + File.separator + Definition.FOLDER_PHOTO + photo_data);
                                    if (filePhoto != null && filePhoto.exists()) {
                                        filePhoto.delete();
                                    }
                                }

                                File fileThumbnail = new File(UtilManager.getInstance().getPhotoFilePath(MainActivity.this) + File.separator + Definition.FOLDER_THUMBNAIL + thumb_data);
                                if (fileThumbnail != null && fileThumbnail.exists()) {
                                    fileThumbnail.delete();
                                }
                            }
                        }

                        // Reloading from offset 0 rebuilds the adapter from the database, so
                        // deleted rows disappear before the sub-menu fades out.
                        loadDrawingData(0);

                        Animation animFadeout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
                        animFadeout.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                layoutSubMenuTop.setVisibility(View.GONE);
                                layoutSubMenuBottom.setVisibility(View.GONE);
                                deleteMode = false;
                                shareMode = false;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        layoutSubMenuTop.startAnimation(animFadeout);
                        layoutSubMenuBottom.startAnimation(animFadeout);

                    } else if (shareMode) {
                        String loadingTitle = getResources().getString(R.string.send_drawingtalk);

                        // The dialog is only configured here. SaveToGalleryTask shows it in
                        // onPreExecute, and only if at least one item is selected.
                        saveDialog = new ProgressDialog(MainActivity.this);
                        saveDialog.setMax(100);
                        saveDialog.setMessage(loadingTitle);
                        saveDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        saveDialog.setCancelable(true);

                        new SaveToGalleryTask().execute();
                    }
                }
            }
        });
    }

    /**
     * Queries the DATA column for the given URI and returns its value from the first row. The
     * cursor is closed in finally, even when reading throws.
     */
    public String getRealPathFromURI(Context context, Uri imageUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(imageUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void saveBitmapToGallery(Bitmap bitmap, String sharedFileName, int nQuality) {
        // Only the branch for API levels below Q uses this path. From Q on, the name becomes a
        // MediaStore display name instead.
        String strFilePath = UtilManager.getInstance().getPhotoSharedFilePath(MainActivity.this) + File.separator + sharedFileName;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = null;
            try {
                ContentValues contentValues = new ContentValues();
                // The display name gets ".png" appended. IS_PENDING set to 1 keeps the entry
                // hidden from other apps until the bytes are written.
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, sharedFileName+".png");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);

                resolver = getContentResolver();
                Uri imageUrl = resolver.insert(MediaStore.Images.Media.getContentUri("external_primary"), contentValues);

                ParcelFileDescriptor parcelFileDescriptor = resolver.openFileDescriptor(imageUrl, "w", null);
                UtilManager.ELog("SaveImage", "imageUrl:"+ imageUrl.getPath() + ", Path:"+getRealPathFromURI(this, imageUrl));

                if(parcelFileDescriptor != null) {
                    FileOutputStream outputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                    // PNG is lossless, so the quality argument has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, nQuality, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    parcelFileDescriptor.close();

                    resolver.update(imageUrl, contentValues, null, null);
                }

                // IS_PENDING is reset to 0 in a second update, which publishes the image. This
                // runs even when no file descriptor was returned.
                contentValues.clear();
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                resolver.update(imageUrl, contentValues, null, null);

            } catch (Exception exception){
                exception.printStackTrace();
            }

        } else {
            File fileToSave = new File(strFilePath);
            // The file is written only when no file with that name exists yet, so an existing file
            // of the same name is left unchanged. The name has no extension on this path.
            if (fileToSave != null && !fileToSave.exists()) {
                fileToSave.delete();

                OutputStream out = null;

                try {
                    fileToSave.createNewFile();
                    out = new FileOutputStream(fileToSave);
                    bitmap.compress(Bitmap.CompressFormat.PNG, nQuality, out);
                    out.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            // Closing happens in finally so the stream is released even when
                            // compress or flush throws.
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Runs one share. onPreExecute on the UI thread snapshots and unselects the chosen items.
     * doInBackground composites and saves each one. onPostExecute closes the dialog, shows a
     * toast, fades the sub-menu out and redraws the grid.
     */
    class SaveToGalleryTask extends AsyncTask<String, Integer, Integer> {

        /**
         * Filled on the UI thread before background work starts, so doInBackground reads this list
         * and never the adapter.
         */
        List<DrawingData> drawingItems = new ArrayList<DrawingData>();

        @Override
        protected void onPreExecute() {
            int nItemCount = drawingAdapter.getItemCount();
            for(int ii=0; ii<nItemCount; ii++){
                DrawingData selectedItem = drawingAdapter.getItem(ii);
                if(selectedItem.selected_drawing){
                    drawingItems.add(selectedItem);

                    // Selection flags are cleared here. The grid is redrawn by
                    // notifyDataSetChanged when the fade-out ends in onPostExecute.
                    selectedItem.selected_drawing = false;
                    drawingAdapter.replaceData(selectedItem, ii);
                }
            }

            // With nothing selected, no dialog appears, but the task still runs an empty loop and
            // closes the sub-menu.
            if(drawingItems.size() != 0)
                saveDialog.show();

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // The dialog is closed and the toast shown only when at least one item was processed.
            if(drawingItems.size() != 0) {
                saveDialog.cancel();
                if (saveDialog != null)
                    saveDialog.dismiss();

                String saveString = getResources().getString(R.string.save_selected_memo);
                Toast.makeText(getApplicationContext(), saveString, Toast.LENGTH_SHORT).show();
            }

            Animation animFadeout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
            animFadeout.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layoutSubMenuTop.setVisibility(View.GONE);
                    layoutSubMenuBottom.setVisibility(View.GONE);
                    deleteMode = false;
                    shareMode = false;
                    drawingAdapter.notifyDataSetChanged();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            layoutSubMenuTop.startAnimation(animFadeout);
            layoutSubMenuBottom.startAnimation(animFadeout);

            super.onPostExecute(integer);
        }

        @Override
        protected Integer doInBackground(String... strings) {
            // Each item goes through the same steps: decode the drawing, decode the photo from a
            // file or a drawable, composite them, save to the gallery, scan the media on older
            // devices, then recycle.
            int nItemCount = drawingItems.size();

            for(int ii=0; ii<nItemCount; ii++){
                DrawingData selectedItem = drawingItems.get(ii);

                String drawing_data = selectedItem.drawing_data;
                String photo_data = selectedItem.photo_data;
                int photo_type = selectedItem.photo_type;

                Bitmap drawMark = null;
                Bitmap photoMark = null;
                Bitmap photoMarkScale = null;
                Bitmap overlayMark = null;

                /**
                 * 드로잉 데이터를 읽어온다
                 */
                if(drawing_data.length()>0) {
                    // drawMark stays null when the drawing file is missing.
                    String strDrawingFilePath = UtilManager.getInstance().getPhotoFilePath(MainActivity.this) + File.separator + Definition.FOLDER_DRAWING + drawing_data;
                    File fileDrawing = new File(strDrawingFilePath);
                    if (fileDrawing != null && fileDrawing.exists()) {
                        drawMark = BitmapFactory.decodeFile(strDrawingFilePath);
                    }
                }

                if(photo_data != null && photo_data.length()>0) {
                    // Type BACKGROUND_IMAGE_TYPE reads the photo from the photo folder. Any other
                    // type resolves photo_data as a drawable by name.
                    if(photo_type == Definition.BACKGROUND_IMAGE_TYPE){
                        String strPhotoFilePath = UtilManager.getInstance().getPhotoFilePath(MainActivity.this) + File.separator + Definition.FOLDER_PHOTO + photo_data;
                        File filePhoto = new File(strPhotoFilePath);
                        if (filePhoto != null && filePhoto.exists()) {
                            photoMark = BitmapFactory.decodeFile(strPhotoFilePath);
                        }
                    }else{
                        // Any other photo_type means photo_data is a drawable resource name inside
                        // this package, not a file. This is also why deletion only removes a photo
                        // file when the type is 0.
                        int nResId = getApplicationContext().getResources().getIdentifier(photo_data, "drawable", getApplicationContext().getPackageName());
                        photoMark = BitmapFactory.decodeResource(getResources(), nResId);
                    }

                    // The photo is scaled to the drawing's exact pixel size, so both bitmaps line
                    // up when drawn at 0,0 in overlayMark. A photo that can't be read is left out.
                    if (photoMark != null)
                        photoMarkScale = Bitmap.createScaledBitmap(photoMark, drawMark.getWidth(), drawMark.getHeight(), true);
                }

                /**
                 *  사진과 그래픽을 합쳐서 저장
                 */
                if(photoMark != null){
                    // Without a photo, the composite is the drawing alone on a white background.
                    overlayMark = overlayMark(drawMark, photoMarkScale, photo_type);
                }else{
                    overlayMark = overlayMark(drawMark, null, photo_type);
                }

                // This path is built the same way as strFilePath in saveBitmapToGallery. It is
                // used for the media scan, which runs only below SDK 29. From Q on, the MediaStore
                // insert registers the image instead.
                String fileToSave = UtilManager.getInstance().getPhotoSharedFilePath(MainActivity.this) + File.separator + drawing_data;
                UtilManager.ELog("MainActivity", "fileToSave:"+fileToSave);
                // drawing_data serves as the gallery file name and, from Q on, as the display name
                // before ".png" is appended.
                saveBitmapToGallery(overlayMark, drawing_data,  100);

                galleryAddPic(fileToSave);

                // All four bitmaps are recycled after each item so their memory is freed before
                // the next one is decoded.
                if(drawMark != null)
                    drawMark.recycle();
                if(photoMark != null)
                    photoMark.recycle();
                if(photoMarkScale != null)
                    photoMarkScale.recycle();
                if(overlayMark != null)
                    overlayMark.recycle();
            }

            return 0;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }
    }

    /**
     * The result takes its size and config from drawMark. Layers are white fill, then the photo,
     * then the drawing on top, so photoMark must already match drawMark's size to line up.
     */
    private Bitmap overlayMark(Bitmap drawMark, Bitmap photoMark, int photo_type) {

        Bitmap bmOverlay = Bitmap.createBitmap(drawMark.getWidth(), drawMark.getHeight(), drawMark.getConfig());
        Canvas canvas = new Canvas(bmOverlay);

        // The white fill makes transparent parts of the drawing come out white in the exported PNG
        // instead of transparent.
        canvas.drawColor(Color.WHITE);
        if(photoMark != null){
            canvas.drawBitmap(photoMark, 0, 0, null);
        }
        canvas.drawBitmap(drawMark, 0, 0, null);

        return bmOverlay;
    }

    private void galleryAddPic(String absoluteOutputImagePath) {
        // From SDK 29 on, the MediaStore insert in saveBitmapToGallery already registers the
        // image, so no scan is needed.
        if(Build.VERSION.SDK_INT < 29) {
            // The path is passed to the scanner as a PNG with no callback. Exceptions are caught
            // so one failed scan doesn't stop the remaining items.
            File f = new File(absoluteOutputImagePath);

            try {
                // 파일을 미디어 리스트에 추가.
                MediaScannerConnection.scanFile(MainActivity.this, new String[]{f.toString()}, new String[]{"image/png"}, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void moveToActivityForResult(Class targetActivity, int requestCode)
    {
        Intent intActivity = new Intent(this, targetActivity);
        // SINGLE_TOP with CLEAR_TOP reuses an existing instance of the target instead of stacking
        // a new one. The fade-in enter animation has no exit animation.
        intActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intActivity,requestCode);
        overridePendingTransition(R.anim.fade_in,0);
    }

    public void moveToPopupActivity(String title, String message, String txt1, String txt2, int requestCode) {
        // The title, message and two button labels are passed as extras. The popup's choice comes
        // back in onActivityResult under the given request code.
        Intent intActivity = new Intent(this, PopupSelection.class);
        intActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intActivity.putExtra(PopupSelection.POPUP_SELECTION_TITLE, title);
        intActivity.putExtra(PopupSelection.POPUP_SELECTION_MESSAGE, message);
        intActivity.putExtra(PopupSelection.POPUP_SELECTION_BUTTON1, txt1);
        intActivity.putExtra(PopupSelection.POPUP_SELECTION_BUTTON2, txt2);

        startActivityForResult(intActivity, requestCode);
        overridePendingTransition(R.anim.fade_in,0);
    }

    public void loadDrawingData(int nOffset){
        // Offset 0 replaces the whole list; any other offset appends the rows fetched from that
        // offset.
        if(nOffset == 0) {
            drawingAdapter.clear();
        }

        post_offset = nOffset;
        UtilManager.ELog("MainActivity", "Post_Offset:"+post_offset);

        int nId = 0;
        String create_date = "";
        int isFavorite = 0;
        String drawing_data = "";
        String photo_data = "";
        int photo_type = 0;
        String thumb_data = "";

        Cursor cursor = MApp.getMAppContext().getDatabase().fetchPostList(post_offset, favorite);

        // The loop reads before calling moveToNext, so it relies on fetchPostList returning a
        // cursor already on its first row. Columns are read by index 0 to 6: id, create date,
        // favorite, drawing file, photo, photo type, thumbnail.
        int nCnt = cursor.getCount();

        for (int ii = 0 ; ii < nCnt; ii++) {
            DrawingData drawItem = new DrawingData();

            nId = cursor.getInt(0);
            create_date = cursor.getString(1);
            isFavorite = cursor.getInt(2);
            drawing_data = cursor.getString(3);
            photo_data = cursor.getString(4);
            photo_type = cursor.getInt(5);
            thumb_data = cursor.getString(6);

            drawItem.post_id = nId;
            drawItem.create_date = create_date;
            drawItem.favorite = isFavorite;
            drawItem.drawing_data = drawing_data;

            drawItem.photo_data = photo_data;
            drawItem.photo_type = photo_type;
            drawItem.thumb_data = thumb_data;

            drawingAdapter.addData(drawItem);

            cursor.moveToNext();
        }
        cursor.close();

        drawingAdapter.notifyDataSetChanged();

        // The guide text is shown only when no drawings are loaded.
        if(drawingAdapter.getItemCount() == 0){
            textGuide.setVisibility(View.VISIBLE);
        }else{
            textGuide.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // The count rises by one per back press until it reaches 30, then stays at 30.
                int reviewCount = MApp.getMAppContext().getDataManager().getPrefInteger(Definition.REVIEW_COUNT, 0);
                if(reviewCount < 30){
                    reviewCount++;
                    MApp.getMAppContext().getDataManager().setPrefInteger(Definition.REVIEW_COUNT, reviewCount);
                }

                // Example: the 5th press gives a count of 5 and opens the review popup, while the
                // 6th opens the exit popup. Once the count passes 20, every press opens the exit
                // popup.
                if(reviewCount == 1 || reviewCount == 5 || reviewCount == 10  || reviewCount == 15 || reviewCount == 20){
                    moveToPopupActivity(getString(R.string.popup_review_title), getString(R.string.popup_review_message), getString(R.string.review), getString(R.string.exit), Definition.REQ_POPUP_REVIEW);
                }else{
                    moveToActivityForResult(PopupExitAd.class, Definition.REQ_POPUP_HOUSEAD);
                }
                // The back press is consumed, so the activity does not close here. It finishes in
                // onActivityResult when a popup returns OK.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only RESULT_OK is handled; a cancelled popup leaves the activity open.
        switch (resultCode){
            case Activity.RESULT_OK:
            {
                switch (requestCode){
                    case Definition.REQ_POST_ACTIVITY:
                        loadDrawingData(0);
                        break;

                    case Definition.REQ_POPUP_REVIEW:
                        // A missing extra counts as true.
                        boolean exitYn = data.getBooleanExtra(PopupSelection.POPUP_SELECTION_RESULT, true);
                        if(exitYn){
                            // Setting the count to 20 means the next press raises it to 21, which
                            // matches no review trigger, so the review popup is not shown again.
                            MApp.getMAppContext().getDataManager().setPrefInteger(Definition.REVIEW_COUNT, 20);

                            Uri uri = Uri.parse(getString(R.string.app_url));
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);

                            // The app page is opened with ACTION_VIEW, and the activity closes
                            // either way.
                            finish();
                        }else{
                            finish();
                        }
                        break;

                    case Definition.REQ_POPUP_HOUSEAD:
                        // An OK result from the exit popup closes the activity.
                        finish();
                        break;

                }
            }
            break;
        }
    }
}
