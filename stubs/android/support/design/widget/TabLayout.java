// Stand-in for the design library's TabLayout, which no registry serves as a plain jar: a row
// whose children, as the layout gives them, are the tabs. The first starts selected; tapping or
// selecting another marks it and tells the listener.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class TabLayout extends LinearLayout {
    private final ArrayList<bv> tabs = new ArrayList<>();
    private bq listener;
    private int selected;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final bv tab = new bv(this, i);
            tabs.add(tab);
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tab.a();
                }
            });
        }
        mark();
    }

    public void setOnTabSelectedListener(bq listener) {
        this.listener = listener;
    }

    /** The tab at this position. */
    public bv a(int position) {
        return tabs.get(position);
    }

    public int getSelectedTabPosition() {
        return selected;
    }

    void select(bv tab) {
        if (tab.e == selected) return;
        selected = tab.e;
        mark();
        if (listener != null) listener.a(tab);
    }

    private void mark() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == selected);
            child.setBackgroundColor(i == selected ? Color.rgb(0x00, 0x60, 0x64) : Color.TRANSPARENT);
        }
    }
}
