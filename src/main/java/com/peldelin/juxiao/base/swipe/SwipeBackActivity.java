package com.peldelin.juxiao.base.swipe;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of BaseActivity. No swipe-back behaviour is used anywhere in the app.
 */
public class SwipeBackActivity extends AppCompatActivity {
}
