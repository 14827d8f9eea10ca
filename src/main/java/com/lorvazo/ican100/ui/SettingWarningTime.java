/*
 * Shows the warning-time settings layout and has no other behaviour.
 */
package com.lorvazo.ican100.ui;

import android.app.Activity;
import android.os.Bundle;

import com.lorvazo.ican100.R;

public class SettingWarningTime extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_warning_time);
    }
}
