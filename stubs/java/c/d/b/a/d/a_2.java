// Stands in for the ads SDK (shrunken names): the listener of an interstitial.
package c.d.b.a.d;

public interface a_2 {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdClosed();
}
