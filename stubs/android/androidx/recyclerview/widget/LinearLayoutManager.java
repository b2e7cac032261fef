package androidx.recyclerview.widget;

import android.content.Context;

/**
 * Stand-in for AndroidX's LinearLayoutManager: the rows of the RecyclerView it is set on, which
 * lays them out in a vertical list.
 */
public class LinearLayoutManager {

    RecyclerView recyclerView;

    public LinearLayoutManager(Context context) {
    }

    public int getItemCount() {
        // Throws before setLayoutManager; AndroidX returns 0 then.
        return recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getCount();
    }

    public int findLastVisibleItemPosition() {
        return recyclerView.getLastVisiblePosition();
    }
}
