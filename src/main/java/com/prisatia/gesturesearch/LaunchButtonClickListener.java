/*
 * Opens the search screen as a new task when the service's button is clicked. A service is not an
 * activity, so the intent needs FLAG_ACTIVITY_NEW_TASK.
 */
package com.prisatia.gesturesearch;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 *  This is the click listener for launching the searching activity.
 */
final class LaunchButtonClickListener implements OnClickListener  {
    final SideLaunchButtonService service;

    LaunchButtonClickListener(SideLaunchButtonService service) { this.service = service; }
    
	@Override
	public final void onClick(View v) {
		Intent start = new Intent(service, ListTest.class);
		start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		service.startActivity(start);
	}
}
