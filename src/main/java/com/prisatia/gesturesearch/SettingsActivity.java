package com.prisatia.gesturesearch;

import android.os.Bundle;

/**
 * Only shows the settings layout.
 */
public class SettingsActivity extends android.support.v7.a.s {
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_settings2);
	}
}
