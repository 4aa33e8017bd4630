/*
 * Runs on the main thread after recognition. It appends the recognized text to the label view,
 * clears the drawn stroke, and extends the query. It then records that query in history and
 * refilters the adapter with it.
 */
package com.prisatia.gesturesearch;

import android.widget.TextView;

/**
 * This task writes the output of the recognizer into the view.
 */
final class CommitTextRunnable implements Runnable {
	
    final RecognitionTask task;

    CommitTextRunnable(RecognitionTask task) { this.task = task; }
    
	@Override
	public final void run() {
		TextView recogView = task.view.getRecognitionTextView();
    	if (task.view.getRecognitionTextView() != null) {
		    recogView.setText(recogView.getText() + task.result);
		}

		task.view.clearStroke();
		task.view.recognized += task.result;
		task.view.history.push(task.view.recognized);

		if (task.view.adapter != null)
		    task.view.adapter.setFilter(task.view.recognized);
	}
}
