/*
 * Holds the views of one drawing card and fills them from a DrawingData: a relative creation time,
 * a rounded thumbnail loaded by Glide from the app's photo folder, and a selection marker. Taps on
 * the card go to the DrawingClickListener together with the holder's current adapter position.
 */
package com.h3l.drawingtalk.container.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.h3l.drawingtalk.MApp;
import com.h3l.drawingtalk.R;
import com.h3l.drawingtalk.container.listener.DrawingClickListener;
import com.h3l.drawingtalk.manager.Definition;
import com.h3l.drawingtalk.manager.UtilManager;
import com.h3l.drawingtalk.model.common.DrawingData;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class DrawingViewHolder extends RecyclerView.ViewHolder {
    public DrawingData drawingData;

    public DrawingClickListener clickListener;

    Context mContext;

    TextView textDate;
    ImageView imgContents;
    ImageView imgSelected;
    RelativeLayout layoutDrawing;

    public DrawingViewHolder(View itemView, Context mContext, DrawingClickListener clickListener) {
        super(itemView);

        this.mContext = mContext;
        this.clickListener = clickListener;

        this.textDate = itemView.findViewById(R.id.textDate);
        this.imgContents = itemView.findViewById(R.id.imgContents);
        this.imgSelected = itemView.findViewById(R.id.imgSelected);
        this.layoutDrawing = itemView.findViewById(R.id.layoutDrawing);

        MApp.getMAppContext().setNotoFontToView(textDate);

        setBtnClickListener();
    }

    public void setBtnClickListener() {
        layoutDrawing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being
                // removed or before layout, and that value is passed on unchanged.
                clickListener.onItemClick(getAdapterPosition(), view);
            }
        });
    }

    public void setData(DrawingData data) {
        this.drawingData = data;

        // 날짜
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd_HH:mm:ss", Locale.getDefault());
        Date dateData;
        try {
            // create_date must follow the yyyy.MM.dd_HH:mm:ss pattern; if it does not parse, the
            // current time is used instead, so the difference to today comes out about zero.
            dateData = dateFormat.parse(data.create_date);
        } catch (ParseException exception) {
            exception.printStackTrace();
            dateData = new Date();
        }
        Date today = new Date();
        textDate.setText(UtilManager.getBeforeTime(UtilManager.getDiffDate(dateData, today), dateData));

        // 그림
        String imgPath = UtilManager.getInstance().getPhotoFilePath(mContext) +
                File.separator +
                Definition.FOLDER_THUMBNAIL +
                data.thumb_data;

        // Center-crop runs before corner rounding, so the 25-pixel radius with zero margin is cut
        // from the final cropped image that fills the view.
        MultiTransformation<Bitmap> multi = new MultiTransformation<>(
                new CenterCrop(),
                new RoundedCornersTransformation(25, 0)
        );

        // The file path is the photo folder, a separator, then FOLDER_THUMBNAIL and thumb_data
        // joined directly; the loaded image cross-fades in over the previous content.
        Glide.with(mContext).load(imgPath).transition(DrawableTransitionOptions.withCrossFade()).apply(RequestOptions.bitmapTransform(multi)).into(imgContents);

        // 다중 선택 리스트
        if (data.selected_drawing) {
            // Both branches set visibility because holders are reused; setting only the visible
            // case would leave a stale marker on a recycled card for an unselected item.
            imgSelected.setVisibility(View.VISIBLE);
        } else {
            imgSelected.setVisibility(View.GONE);
        }
    }
}
