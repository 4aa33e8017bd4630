/*
 * Refreshes the side-button overlay for the poll task's service when run.
 */
package com.prisatia.gesturesearch;

final class OverlayUpdater implements Runnable {
  final PollTask task;

  OverlayUpdater(PollTask pollTask) {
    this.task = pollTask;
  }

  public final void run() {
    SideLaunchButtonService.updateOverlay(this.task.service);
  }
}
