package com.h3l.drawingtalk.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.h3l.drawingtalk.R;
import com.h3l.drawingtalk.model.common.DrawingData;

/**
 * 데이터 관리를 담당한다.
 */
public class DataManager {
    private Context m_context;
    /**
     * One shared instance per process. setContext must be called before any preference method,
     * because they all read the stored context.
     */
    private static DataManager m_instance = null;

    public DrawingData drawingData;

    // private 생성자
    private DataManager() {

    }

    /**
     * DataManager 객체를 반환한다.
     * @return DataManager 객체
     */
    public static DataManager getInstance() {
        if (m_instance == null)
            m_instance = new DataManager();
        return m_instance;
    }

    /**
     * DataManager 에서 공통으로 사용될 context 를 저장한다.
     * @param context context
     */
    public void setContext(Context context) {
        m_context = context;
    }

    /**
     * DataManager 에서 공통으로 사용하는 context 를 반환한다.
     * @return context
     */
    public Context getContext() {
        return m_context;
    }

    /**
     * SharedPreferences(Boolean) 저장.
     * @param key 키
     * @param bValue boolean 값
     */
    public void setPrefBoolean(String key, boolean bValue) {
        // Every preference method uses one private file named by the app_label string. If that
        // string changes, a new empty file is used and earlier values are no longer found.
        SharedPreferences sp = getContext().getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, bValue);
        // apply() writes to disk in the background. A read right after through the same
        // preferences already sees the new value.
        editor.apply();
    }

    /**
     * SharedPreferences(Integer) 저장.
     * @param key 키
     * @param nValue int 값
     */
    public void setPrefInteger(String key, int nValue) {
        SharedPreferences sp = getContext().getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, nValue);
        editor.apply();
    }

    /**
     * SharedPreferences(Long) 저장.
     * @param key 키
     * @param lValue long 값
     */
    public void setPrefLong(String key, long lValue) {
        SharedPreferences sp = getContext().getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, lValue);
        editor.apply();
    }

    /**
     * SharedPreferences(String) 저장.
     * @param key 키
     * @param sValue String 값
     */
    public void setPrefString(String key, String sValue) {
        SharedPreferences sp = getContext().getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, sValue);
        editor.apply();
    }

    /**
     * SharedPreferences(Boolean) 읽어오기.
     * @param key 키
     * @param defValue 값
     */
    public boolean getPrefBoolean(String key, boolean defValue) {
        SharedPreferences sp = getContext().getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE);
        // Returns defValue when the key is absent. A stored value of another type under the same
        // key throws ClassCastException instead.
        return sp.getBoolean(key, defValue);
    }

    /**
     * SharedPreferences(Integer) 읽어오기.
     * @param key 키
     * @param defValue 값
     */
    public int getPrefInteger(String key, int defValue) {
        SharedPreferences sp = getContext().getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    /**
     * SharedPreferences(Long) 읽어오기.
     * @param key 키
     * @param defValue 값
     */
    public long getPrefLong(String key, long defValue) {
        SharedPreferences sp = getContext().getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);

    }

    /**
     * SharedPreferences(String) 읽어오기.
     * @param key 키
     * @param defValue 값
     */
    public String getPrefString(String key, String defValue) {
        SharedPreferences sp = getContext().getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }
}
