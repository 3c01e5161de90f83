package app.common.base.listener;

/**
 * Receives the body of a server response on the main thread, or null when the request failed.
 */
public interface ResponseCallback {
    void onResponse(String response);
}
