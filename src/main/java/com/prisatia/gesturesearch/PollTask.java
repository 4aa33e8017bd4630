/*
 * Timer task that, while polling is enabled, posts an overlay refresh to the UI handler so view
 * changes happen off the timer thread.
 */
package com.prisatia.gesturesearch;

import java.util.TimerTask;

final class PollTask extends TimerTask {
  final SideLaunchButtonService service;

  PollTask(SideLaunchButtonService sideLaunchButtonService) {
    this.service = sideLaunchButtonService;
  }

  public final void run() {
    if (SideLaunchButtonService.pollingEnabled) {
      SideLaunchButtonService.uiHandler.post(
              new OverlayUpdater(this)
      );
    }
  }
}
