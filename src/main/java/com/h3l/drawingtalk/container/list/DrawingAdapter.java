/*
 * RecyclerView adapter that keeps an in-memory list of DrawingData and binds each entry to a
 * cardview_drawing item through DrawingViewHolder. The mutators only change the list. None of them
 * notifies RecyclerView, so a caller has to signal the change afterwards for the screen to update.
 */
package com.h3l.drawingtalk.container.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.h3l.drawingtalk.R;
import com.h3l.drawingtalk.container.listener.DrawingClickListener;
import com.h3l.drawingtalk.model.common.DrawingData;

import java.util.ArrayList;
import java.util.List;

public class DrawingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<DrawingData> drawingDataList = new ArrayList<>();
    private Context mContext;
    private final DrawingClickListener clickListener;

    public DrawingAdapter(Context context, DrawingClickListener listener) {
        this.mContext = context;
        this.clickListener = listener;
    }

    /**
     * Appends in order; addListAtFirst instead inserts the whole batch at index 0, keeping the
     * batch's own order ahead of the existing items.
     */
    public void addList(List<DrawingData> list) {
        drawingDataList.addAll(list);
    }

    public void addListAtFirst(List<DrawingData> list) {
        drawingDataList.addAll(0, list);
    }

    public void addData(DrawingData data) {
        drawingDataList.add(data);
    }

    public void addDataAtPosition(DrawingData data, int position) {
        drawingDataList.add(position, data);
    }

    /**
     * Position must be from 0 to size minus 1, or remove throws IndexOutOfBoundsException before
     * anything is added.
     */
    public void replaceData(DrawingData data, int position) {
        drawingDataList.remove(position);
        drawingDataList.add(position, data);
    }

    /**
     * Removes only the first element equal to data by equals; nothing happens if none matches.
     */
    public void delData(DrawingData data) {
        drawingDataList.remove(data);
    }

    public void delDataPosition(int position) {
        drawingDataList.remove(position);
    }

    public void clear() {
        drawingDataList.clear();
    }

    public DrawingData getItem(int position) {
        return drawingDataList.get(position);
    }

    /**
     * Returns the backing list itself, so changes a caller makes to it change the adapter's data
     * too.
     */
    public List<DrawingData> getList() {
        return drawingDataList;
    }

    @Override
    public int getItemCount() {
        return drawingDataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_drawing, parent, false);
        return new DrawingViewHolder(view, mContext, clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DrawingViewHolder drawingViewHolder = (DrawingViewHolder) holder;
        // Skips binding when the position is past the end of the list, which leaves the holder
        // showing its previous content.
        if (drawingDataList.size() > 0 && position < drawingDataList.size()) {
            DrawingData data = drawingDataList.get(position);
            drawingViewHolder.setData(data);
        }
    }
}
