/*
 * Holds a RecyclerView styleable attribute id array and the index of each named attribute in it,
 * so spanCount reads entry 2.
 */
package android.support.v7.d;

public final class b
{
    public static final int[] RecyclerView;
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_layoutManager = 1;
    public static final int RecyclerView_reverseLayout = 3;
    public static final int RecyclerView_spanCount = 2;
    public static final int RecyclerView_stackFromEnd = 4;
    
    static {
        RecyclerView = new int[] { 16842948, 2130772180, 2130772181, 2130772182, 2130772183 };
    }
}
