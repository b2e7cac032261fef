package androidx.recyclerview.widget;

/**
 * Stand-in for AndroidX's DefaultItemAnimator. The ListView under the RecyclerView stand-in does not
 * animate its rows.
 */
public class DefaultItemAnimator {
}
