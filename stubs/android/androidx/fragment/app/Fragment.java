package androidx.fragment.app;

/**
 * Stand-in for AndroidX's Fragment: the framework Fragment, added by the framework FragmentManager.
 */
public class Fragment extends android.app.Fragment {
}
