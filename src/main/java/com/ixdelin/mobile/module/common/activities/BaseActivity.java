package com.ixdelin.mobile.module.common.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The common module's base screen: screens that share from inside the app extend it.
 */
public class BaseActivity extends AppCompatActivity {
}
