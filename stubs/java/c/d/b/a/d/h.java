// Stands in for the ads SDK (shrunken names): the interstitial. Its load completes on the main
// thread and calls onAdLoaded; show() closes at once and calls onAdClosed. No ad is served.
package c.d.b.a.d;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

public class h {
    public final Loader a_5 = new Loader();
    private final Handler handler;
    private a_2 listener;

    public h(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return a_5.isLoaded();
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public class Loader {
        private boolean loading, loaded;

        public void setAdUnitId(String adUnitId) {
        }

        public boolean isLoading() {
            return loading;
        }

        public boolean isLoaded() {
            return loaded;
        }

        public void zza(Bundle request) {
            loading = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loading = false;
                    loaded = true;
                    listener.onAdLoaded();
                }
            });
        }

        public void show() {
            loaded = false;
            listener.onAdClosed();
        }
    }
}
