// Stand-in for the FIR crash-report SDK (im.fir.sdk): nothing is reported from this machine.
package im.fir.sdk;

import android.content.Context;

public class FIR {
    public static void init(Context context) {
    }
}
