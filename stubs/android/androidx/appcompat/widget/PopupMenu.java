package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for AndroidX's PopupMenu: the framework PopupMenu.
 */
public class PopupMenu extends android.widget.PopupMenu {

    public PopupMenu(Context context, View anchor) {
        super(context, anchor);
    }
}
