/*
 * Builds a new map on each call, holding the app's package name under Package-Name, in the form
 * ApiClient.post takes as headers.
 */
package app.common.base.util;

import android.content.Context;

import java.util.HashMap;

/**
 * The headers sent with each request.
 */
public class RequestHeader {

    public HashMap<String, String> create(Context context) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Package-Name", context.getPackageName());
        return headers;
    }
}
