package com.prisatia.gesturesearch;

/**
 * This task clears the view of the stroke if a short tap was 
 * performed.
 */
final class ResetViewRunnable implements Runnable {
	
    /**
     * The task exposes view and result for the runnable to read.
     */
    final RecognitionTask task;

    ResetViewRunnable(RecognitionTask task) { this.task = task; }
	
	@Override
	public final void run() {
		task.view.clearStroke();
	}
	
}
