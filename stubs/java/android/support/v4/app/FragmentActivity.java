// Stand-in for the Android support library's FragmentActivity: a platform Activity that gives its support FragmentManager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private FragmentManager fragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (fragmentManager == null)
            fragmentManager = new FragmentManager();
        return fragmentManager;
    }
}
