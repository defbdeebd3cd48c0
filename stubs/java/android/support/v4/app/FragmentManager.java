// Stand-in for the Android support library's FragmentManager: the type FragmentActivity hands to pager adapters.
package android.support.v4.app;

public class FragmentManager {
    FragmentManager() {
    }
}
