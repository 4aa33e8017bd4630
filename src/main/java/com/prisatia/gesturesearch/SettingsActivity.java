/*
 * Activity that only shows the settings layout and adds no behaviour of its own.
 */
package com.prisatia.gesturesearch;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings2);
	}
}
