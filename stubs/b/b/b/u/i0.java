// Stand-in for Firebase Messaging's message class (shrunk name b.b.b.u.i0): j holds the
// message's extras, k its data map, null until built.
package b.b.b.u;

import android.os.Bundle;

import java.util.Map;

public class i0 {
    public Bundle j;
    public Map<String, String> k;

    public i0(Bundle bundle) {
        j = bundle;
    }
}
