// Stands in for the ads SDK (shrunken names): an ad request and its builder a_2.
package c.d.b.a.d;

import android.os.Bundle;

public class c_2 {
    /** The request's parameters, as the interstitial's loader takes them. */
    public final Bundle a = new Bundle();

    public static class a_2 {
        public c_2 a() {
            return new c_2();
        }
    }
}
