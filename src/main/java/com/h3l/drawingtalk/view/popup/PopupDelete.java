/*
 * Shows a delete-choice popup and returns the pick to the activity that started it for a result.
 * Each of the three delete buttons finishes with RESULT_OK and an intent carrying a code, while
 * the close button and the back key finish with RESULT_CANCELED and no intent. initView must run
 * before setBtnClickListener, because it looks up the buttons that the listeners are attached to.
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

public class PopupDelete extends BaseActivity {
    /**
     * The caller reads this extra key from the returned intent, and it is present only with
     * RESULT_OK; its value is one of the three codes below.
     */
    public static final String POPUP_MENU_RESULT = "PopupPostMenuResult";
    public static final int POPUP_MENU_DELETEALL = 0;
    public static final int POPUP_MENU_DELETE_IMAGE = 1;
    public static final int POPUP_MENU_DELETE_BACKGROUND = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_delete);
        initView();
        setBtnClickListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles the view tree through RecycleUtils once the activity is torn down, then asks
        // the VM to collect; System.gc is only a hint.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    @Override
    public void finish() {
        super.finish();
        // A zero enter animation with fade_out as the exit makes the popup fade out whenever it
        // finishes, whichever path closed it.
        overridePendingTransition(0, R.anim.fade_out);
    }

    TextView textTitle;
    Button btnClose;
    Button btnDeleteAll;
    Button btnDeleteImage;
    Button btnDeleteBackground;

    private void initView() {
        textTitle = findViewById(R.id.textTitle);
        btnClose = findViewById(R.id.btnClose);
        btnDeleteAll = findViewById(R.id.btnDeleteAll);
        btnDeleteImage = findViewById(R.id.btnDeleteImage);
        btnDeleteBackground = findViewById(R.id.btnDeleteBackground);

        MApp.getMAppContext().setNotoBoldFontToView(textTitle);
        MApp.getMAppContext().setNotoFontToView(btnClose,btnDeleteAll,btnDeleteImage,btnDeleteBackground);
    }

    private void setBtnClickListener() {
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        btnDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                // For example, tapping delete-all returns RESULT_OK with the extra set to 0; the
                // other two buttons differ only in the code, 1 or 2.
                returnIntent.putExtra(POPUP_MENU_RESULT, POPUP_MENU_DELETEALL);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        btnDeleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra(POPUP_MENU_RESULT, POPUP_MENU_DELETE_IMAGE);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        btnDeleteBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra(POPUP_MENU_RESULT, POPUP_MENU_DELETE_BACKGROUND);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only the back key's down event is consumed, giving the same cancel result as the
            // close button; every other key falls through to the default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                setResult(RESULT_CANCELED);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
