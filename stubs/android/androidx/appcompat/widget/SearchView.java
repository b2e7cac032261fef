package androidx.appcompat.widget;

import android.content.Context;

/**
 * Stand-in for AndroidX's SearchView: the framework SearchView, made by a menu's actionViewClass.
 */
public class SearchView extends android.widget.SearchView {

    public SearchView(Context context) {
        super(context);
    }
}
