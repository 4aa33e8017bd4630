/*
 * Steps the search layout back one recognized entry: it pops the history stack, reapplies the
 * entry now on top as the text and list filter, and clears both when nothing earlier remains.
 */
package com.prisatia.gesturesearch;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final ListTest activity;

    BackClickListener(ListTest activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        GestureListView l = activity.searchLayout;
        if (l.history.size() > 1) {
            l.history.pop();
            l.recognized = (String) l.history.peek();
            if (l.adapter != null)
                l.adapter.setFilter(l.recognized);

        } else {
            // Empties the stack whether it held one entry or none.
            if (l.history.size() == 1) l.history.pop();
            l.recognized = "";
            l.adapter.setFilter("");
        }
        l.setRecognitionText(l.recognized);

    }
}
