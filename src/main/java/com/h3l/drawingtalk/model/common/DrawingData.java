package com.h3l.drawingtalk.model.common;

/**
 * One row of post_data, plus the list's selection flag.
 */
public class DrawingData {
    public int post_id;
    public String create_date;
    public int favorite;
    public String drawing_data;
    public String photo_data;
    public int photo_type;
    public String thumb_data;

    // 삭제, 공유 모드에서 선택 여부
    public boolean selected_drawing = false;
}
