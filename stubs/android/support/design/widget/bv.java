// Stand-in for the design library's obfuscated TabLayout tab.
package android.support.design.widget;

public final class bv {
    /** The tab's position in its TabLayout. */
    public int e;
    final TabLayout parent;

    bv(TabLayout parent, int position) {
        this.parent = parent;
        this.e = position;
    }

    /** Selects this tab. */
    public void a() {
        parent.select(this);
    }
}
