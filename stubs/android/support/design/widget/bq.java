// Stand-in for the design library's obfuscated tab-selected listener of TabLayout.
package android.support.design.widget;

public interface bq {
    /** Called when a tab that was not selected becomes selected. */
    void a(bv tab);
}
