/*
 * Shows the user's payment history. onCreate sets up the header, helpers and optional banners,
 * then calls loadHistory when the network is up. loadHistory posts the user id and an encoded
 * token, parses the JSON reply into Hirymo and binds its payment list to the RecyclerView through
 * HistoryAdapter. payments starts empty and is replaced only by a successful reply, so after a
 * failure the list shows whatever it held before.
 */
package pock.etca.ller;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.common.base.adapter.HistoryAdapter;
import app.common.base.listener.ResponseCallback;
import app.common.base.util.ApiClient;
import app.common.base.util.AppPreferences;
import app.common.base.util.NetworkUtil;
import app.common.base.util.RequestHeader;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import pock.etca.ller.Dataobj.Hirymo;

public class PocketHistory extends AppCompatActivity {

    public ApiClient apiClient;
    public Context context;
    /**
     * Starts as an empty list, so the adapter always has a list to bind even when the reply fails.
     */
    public List<Hirymo.Paymentdata> payments = new ArrayList<>();
    public AppPreferences preferences;
    public NetworkUtil networkChecker;
    public RecyclerView historyList;
    public String baseUrl;
    public String userId;
    public RequestHeader requestParams;
    /**
     * Set in onCreate to the user id followed by the stored user key; loadHistory encodes it
     * before sending.
     */
    public String userToken;
    public Hirymo historyResponse;
    public AdView historyUpAdView, historyAdView;
    public LinearLayout historyUpAdContainer;
    public LinearLayout historyAdContainer;

    /**
     * Sends "userid" and the encoded token, the token under the name returned by getTokenKey. The
     * callback always installs a new layout manager and adapter, so the list is rebuilt whether
     * the parse worked or not.
     */
    public void loadHistory() {
        ArrayList<String> keys = new ArrayList<String>();
        ArrayList<String> values = new ArrayList<String>();
        // This local shadows the field and holds only the encoded form.
        final String userToken = AppPreferences.encode(this.userToken);

        keys.add("userid");
        values.add(this.userId);
        keys.add(this.preferences.getTokenKey());
        values.add(userToken);

        apiClient.post(baseUrl + "recharge_history.php",
                keys,
                values,
                requestParams.create(context),
                "YOUR_SECRET_KEY", new ResponseCallback() {
                    @Override
                    public void onResponse(String str) {
                        ObjectMapper mapper = new ObjectMapper()
                                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                                .enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);

                        // A parse failure leaves historyResponse unchanged, which is null on the
                        // first call, so the block below skips it.
                        try {
                            historyResponse = mapper.readValue(str, Hirymo.class);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            Toast.makeText(PocketHistory.this, "could not read the history", Toast.LENGTH_SHORT).show();
                        }

                        // A separate try, so a missing success flag or another error in the reply
                        // shows the same message instead of escaping the callback.
                        try {
                            if (historyResponse != null) {
                                if (historyResponse.getSuccess().equalsIgnoreCase("true")) {
                                    // Only a success value of "true", in any case, replaces the
                                    // list; any other value shows the server's msg.
                                    payments = historyResponse.getDatapayment();
                                } else {
                                    Toast.makeText(PocketHistory.this, "" + historyResponse.getMsg(), Toast.LENGTH_SHORT).show();
                                }

                            }
                        } catch (Exception e) {
                            Toast.makeText(PocketHistory.this, "could not read the history", Toast.LENGTH_SHORT).show();
                        }

                        // The adapter takes payments as it stands now, which is either the new
                        // server list or the earlier contents.
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                        historyList.setLayoutManager(mLayoutManager);
                        HistoryAdapter adapter = new HistoryAdapter(context, payments);
                        historyList.setAdapter(adapter);
                    }
                });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_pocket_history);

        context = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.header));

        TextView textView = new TextView(getApplicationContext());
        textView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        textView.setText("Pocket Detail");
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "Courgette-Regular.ttf"));

        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(25.0f);

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(textView);

        historyList = findViewById(R.id.rechis);
        historyUpAdContainer = findViewById(R.id.historyupads);
        historyAdContainer = findViewById(R.id.historyads);

        // Every helper, plus the id and the token, must be ready before loadHistory runs below.
        requestParams = new RequestHeader();
        apiClient = new ApiClient(this);
        networkChecker = new NetworkUtil(this);

        preferences = new AppPreferences(this);
        baseUrl = preferences.getBaseUrl();
        userId = preferences.getUserId();
        userToken = userId + preferences.getUserKey();
        if (networkChecker.isNetworkAvailable()) {
            loadHistory();
        } else {
            Toast.makeText(this, "network is not available", Toast.LENGTH_LONG).show();
        }


        // Banners are added only if a banner ID is stored and the network is up. A status of "0"
        // turns on the bottom or top banner, each wrapped to its own size in its container.
        if (networkChecker.isNetworkAvailable() && !preferences.getBannerId().equalsIgnoreCase("")) {
            if (preferences.getBottomBannerStatus().equalsIgnoreCase("0")) {
                historyAdView = new AdView(this);
                historyAdView.setAdSize(AdSize.BANNER);
                historyAdView.setAdUnitId(preferences.getBannerId());
                AdRequest.Builder builder = new AdRequest.Builder();
                AdRequest adRequest = builder.build();
                historyAdView.loadAd(adRequest);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                historyAdContainer.addView(historyAdView, lp);
            }
            if (preferences.getTopBannerStatus().equalsIgnoreCase("0")) {
                historyUpAdView = new AdView(this);
                historyUpAdView.setAdSize(AdSize.BANNER);
                historyUpAdView.setAdUnitId(preferences.getBannerId());
                AdRequest.Builder builder = new AdRequest.Builder();
                AdRequest adRequest = builder.build();
                historyUpAdView.loadAd(adRequest);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                historyUpAdContainer.addView(historyUpAdView, lp);
            }
        }
    }
}
