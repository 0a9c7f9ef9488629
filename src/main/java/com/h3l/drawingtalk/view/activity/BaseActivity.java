package com.h3l.drawingtalk.view.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's screens and popups.
 */
public class BaseActivity extends AppCompatActivity {
}
