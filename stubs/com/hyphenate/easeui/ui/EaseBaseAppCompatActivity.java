/*
 * Stand-in for the EaseUI kit's base activity (com.hyphenate.easeui.ui), which no registry serves.
 * The app's chat screen uses only what AppCompatActivity offers.
 */
package com.hyphenate.easeui.ui;

import android.support.v7.app.AppCompatActivity;

public class EaseBaseAppCompatActivity extends AppCompatActivity {
}
