/*
 * Shows a two-button question and returns the user's choice to the caller. The title, message and
 * both button labels come from the launching Intent's extras. The first button returns RESULT_OK
 * with POPUP_SELECTION_RESULT set to true, and the second returns RESULT_OK with false. The back
 * key returns RESULT_CANCELED with no data, so callers should check the result code before reading
 * the extra.
 */
package com.h3l.drawingtalk.view.popup;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.h3l.drawingtalk.MApp;
import com.h3l.drawingtalk.R;
import com.h3l.drawingtalk.manager.RecycleUtils;
import com.h3l.drawingtalk.view.activity.BaseActivity;

public class PopupSelection extends BaseActivity {
    /**
     * Extra keys shared with callers: the first four are read from the launch Intent, and the last
     * is written to the result.
     */
    public static final String POPUP_SELECTION_TITLE = "PopupTitle";
    public static final String POPUP_SELECTION_MESSAGE = "PopupMessage";
    public static final String POPUP_SELECTION_BUTTON1 = "PopupFirstButton";
    public static final String POPUP_SELECTION_BUTTON2 = "PopupSecondButton";
    public static final String POPUP_SELECTION_RESULT = "PopupSelectResult";

    TextView textPopupTitle;
    TextView textPopupMessage;
    Button btnPopupFirst;
    Button btnPopupSecond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set Content View
        setContentView(R.layout.popup_selection);

        // Get Parameters
        Intent intent = getIntent();
        String popupTitle = intent.getStringExtra(POPUP_SELECTION_TITLE);
        String popupMessage = intent.getStringExtra(POPUP_SELECTION_MESSAGE);
        String popupButton1 = intent.getStringExtra(POPUP_SELECTION_BUTTON1);
        String popupButton2 = intent.getStringExtra(POPUP_SELECTION_BUTTON2);

        // Views must be looked up before their text is set below.
        initView();
        setBtnClickListener();

        textPopupTitle.setText(popupTitle);
        textPopupMessage.setText(popupMessage);
        btnPopupFirst.setText(popupButton1);
        btnPopupSecond.setText(popupButton2);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Recycles drawables across the whole view tree after the activity is destroyed.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    @Override
    public void finish(){
        super.finish();
        // Closes with a fade-out and no enter animation for the screen below.
        overridePendingTransition(0, R.anim.fade_out);
    }

    private void initView(){
        // Init View
        textPopupTitle = findViewById(R.id.textPopupTitle);
        textPopupMessage = findViewById(R.id.textPopupMessage);
        btnPopupFirst = findViewById(R.id.btnPopupFirst);
        btnPopupSecond = findViewById(R.id.btnPopupSecond);

        // Set Font
        MApp.getMAppContext().setNotoBoldFontToView(textPopupTitle);
        MApp.getMAppContext().setNotoFontToView(textPopupMessage, btnPopupFirst, btnPopupSecond);

    }

    private void setBtnClickListener(){
        btnPopupFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                // A true result means the first button was chosen.
                resultIntent.putExtra(POPUP_SELECTION_RESULT, true);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });

        btnPopupSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                // A false result means the second button was chosen.
                resultIntent.putExtra(POPUP_SELECTION_RESULT, false);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch(keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // The back key cancels without result data, and returning true consumes the
                    // event so the superclass does not handle it again.
                    setResult(RESULT_CANCELED);
                    finish();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
