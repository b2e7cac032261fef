package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Stand-in for AndroidX's RecyclerView: a ListView that shows an Adapter's view holders, reusing
 * them by view type, and tells its OnScrollListeners of each scroll and layout.
 */
public class RecyclerView extends ListView {

    private final ArrayList<OnScrollListener> scrollListeners = new ArrayList<>();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                for (OnScrollListener listener : scrollListeners)
                    listener.onScrolled(RecyclerView.this, 0, 0);
            }
        });
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        layoutManager.recyclerView = this;
    }

    /**
     * Ignored, so rows never animate; AndroidX animates changes with DefaultItemAnimator by
     * default.
     */
    public void setItemAnimator(DefaultItemAnimator animator) {
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        private int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    /**
     * The ListView's adapter: each row's view is a view holder's itemView, made for its view type
     * (0 or 1) and bound to the row's position.
     */
    public abstract static class Adapter<VH extends ViewHolder> extends BaseAdapter {

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        @Override
        public int getCount() {
            return getItemCount();
        }

        @Override
        public int getViewTypeCount() {
            // Only view types 0 and 1 work here; AndroidX allows any int view type.
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            VH holder = convertView == null
                    ? onCreateViewHolder(parent, getItemViewType(position)) : (VH) convertView.getTag();
            holder.itemView.setTag(holder);
            ((ViewHolder) holder).position = position;
            onBindViewHolder(holder, position);
            return holder.itemView;
        }

        public final void notifyItemInserted(int position) {
            // Rebinds every row without animation; AndroidX animates just the inserted item.
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }
    }
}
