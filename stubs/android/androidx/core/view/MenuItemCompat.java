package androidx.core.view;

import android.view.MenuItem;

/**
 * Stand-in for AndroidX's MenuItemCompat: hands on to the framework MenuItem.
 */
public class MenuItemCompat {

    public static final int SHOW_AS_ACTION_IF_ROOM = MenuItem.SHOW_AS_ACTION_IF_ROOM;
    public static final int SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW = MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW;

    public static void setShowAsAction(MenuItem item, int actionEnum) {
        item.setShowAsAction(actionEnum);
    }
}
