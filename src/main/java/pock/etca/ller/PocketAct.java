/*
 * Shows three task rows (view, click, install), each with its target and done count, plus optional
 * top and bottom banners and an interstitial ad. When adPending is set, onResume posts to the
 * server and stores the returned counts in preferences before redrawing; otherwise it redraws from
 * what is stored. Tapping the impression layout shows a one-second wait dialog, then shows a
 * loaded interstitial or goes straight to navigateNextStep; closing the ad also leads there.
 * navigateNextStep rebuilds the counts and either shows the completion layout or opens
 * PocketnextAct with a task tag. The static adPending flag links these steps across resumes.
 */
package pock.etca.ller;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.common.base.listener.ResponseCallback;
import app.common.base.util.ApiClient;
import app.common.base.util.AppPreferences;
import app.common.base.util.NetworkUtil;
import app.common.base.util.ProgressHelper;
import app.common.base.util.RequestHeader;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;

import pock.etca.ller.Dataobj.Zonemo;

public class PocketAct extends AppCompatActivity {

    public TextView viewTaskText;
    public TextView installTaskText;
    public TextView clickTaskText;
    public RelativeLayout viewTaskLayout;
    public RelativeLayout clickTaskLayout;
    public RelativeLayout installTaskLayout;
    public TextView vCompleteTextView,downloadCompleteTextView,cCompleteTextView;
    public InterstitialAd mInterstitialAd;
    /**
     * Filled by computeCounts from preferences: installTotal is successful plus failed installs,
     * and totalCount is view successes plus installTotal plus click successes.
     */
    public int installTotal,installFailed,viewSuccess,clickSuccess,totalCount,
            viewTarget,clickTarget,installTarget;
    /**
     * Static, so every instance of this activity shares it. True means the next onResume refetches
     * the counts. It is set in taskViewLayoutInit and at the end of navigateNextStep, and cleared
     * after a fetch attempt in onResume and when an interstitial closes.
     */
    public static boolean adPending = true;
    public Context context;
    public LinearLayout taskAdContainer, taskUpAdContainer;
    /**
     * Comma-separated totals read from preferences. When totalCount equals one of them,
     * navigateNextStep diverts the user: values from viewStopCsv lead to the click task, values
     * from installStopCsv to the install task.
     */
    public String viewStopCsv,installStopCsv;
    public ScrollView scrollView;
    public NetworkUtil networkChecker;
    public AppPreferences preferences;
    public ProgressHelper progressHelper;
    public ApiClient apiClient;
    public ProgressDialog waitDialog;
    public String baseUrl,userId;
    public RequestHeader requestParams;
    public String[] viewStopValues,installStopValues;
    public RelativeLayout completionLayout;
    /**
     * Set by the interstitial listener. It is true after a failed load, so showAdOrNavigate asks
     * for a new ad before moving on.
     */
    public boolean adLoadFailed = false;
    public boolean adClosed;
    public RelativeLayout impressionLayout;

    /**
     * Builds a standard banner with the stored banner unit ID, starts its load and appends it to
     * the top container. taskViewLayoutInit calls it only when the network is up, a banner ID is
     * stored and the top status is "0".
     */
    public void addUpBannerAd() {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);

        adView.setAdUnitId(preferences.getBannerId());
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);

        taskUpAdContainer.addView(adView);
    }

    /**
     * Shows a spinner that the user cannot dismiss, then after 1000 ms cancels it and calls
     * showAdOrNavigate. The Handler is built on the calling thread, which is the UI thread for the
     * click listener, so the delayed callback also runs there.
     */
    public void showWaitDialog(String message) {
        waitDialog = new ProgressDialog(context);
        waitDialog.setMessage(message);
        waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        waitDialog.setCancelable(false);
        waitDialog.show();
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                waitDialog.cancel();
                showAdOrNavigate();
            }
        };
        new Handler().postDelayed(callback, 1000);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_pocket);
        // context must be set before the helpers below are built from it and before
        // taskViewLayoutInit, whose ad code uses it.
        context = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.header));

        TextView textView = new TextView(getApplicationContext());
        textView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        textView.setText("Play");
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "Courgette-Regular.ttf"));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(25.0f);

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(textView);

        // These helpers must exist before taskViewLayoutInit, which reads preferences and
        // networkChecker right away.
        networkChecker = new NetworkUtil(context);
        preferences = new AppPreferences(context);
        progressHelper = new ProgressHelper(context);
        apiClient = new ApiClient(context);

        taskViewLayoutInit();
    }

    private void taskViewLayoutInit() {
        viewTaskLayout = findViewById(R.id.rlview);
        clickTaskLayout = findViewById(R.id.rlclk);
        installTaskLayout = findViewById(R.id.rlinst);
        completionLayout = findViewById(R.id.workdone);
        scrollView = findViewById(R.id.scroll);

        taskAdContainer = findViewById(R.id.taskads);
        taskUpAdContainer = findViewById(R.id.taskupads);

        viewTaskText = findViewById(R.id.taskview);
        vCompleteTextView = findViewById(R.id.vcomplete);
        installTaskText = findViewById(R.id.taskdownload);
        downloadCompleteTextView = findViewById(R.id.dcomplete);
        clickTaskText = findViewById(R.id.taskclick);
        cCompleteTextView = findViewById(R.id.ccomplete);

        requestParams = new RequestHeader();

        impressionLayout = findViewById(R.id.impress);
        baseUrl = preferences.getBaseUrl();
        userId = preferences.getUserId();

        viewStopCsv = preferences.sharedPreferences.getString(preferences.viewStopKey, "");
        installStopCsv = preferences.sharedPreferences.getString(preferences.installStopKey, "");

        // A missing key gives "", which splits into one empty entry. No count string is empty, so
        // an empty list never diverts navigation. Example: "3,6" splits into "3" and "6", and a
        // totalCount of 6 matches.
        viewStopValues = viewStopCsv.split(",");
        installStopValues = installStopCsv.split(",");

        // Banners are added only if the network is up at creation and a banner ID is stored. A
        // status of "0" turns on the banner at that position.
        if (networkChecker.isNetworkAvailable() && !preferences.getBannerId().equalsIgnoreCase("")) {
            if (preferences.getTopBannerStatus().equalsIgnoreCase("0"))
                addUpBannerAd();

            if (preferences.getBottomBannerStatus().equalsIgnoreCase("0"))
                addTaskBannerAd();
        }
        // Makes the first onResume after creation fetch the counts from the server.
        adPending = true;
        // The interstitial starts loading now so it may be ready when the user taps. Failures are
        // only logged; if creation throws, mInterstitialAd stays null, which showAdOrNavigate
        // checks before showing.
        if (!preferences.getInterstitialId().equalsIgnoreCase("")) {
            try {
                mInterstitialAd = createInterstitial();
                loadInterstitial();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        impressionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWaitDialog("Wait....");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches only when a refresh is pending and ads are allowed; otherwise it redraws from
        // stored values. adPending is cleared even when there is no network, so the next resume
        // just redraws.
        if (PocketAct.adPending && PocketAct.adsAllowed) {
            try {
                if (networkChecker.isNetworkAvailable()) {
                    // The fetch callback dismisses this spinner.
                    progressHelper.show();
                    fetchAdLimits();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            PocketAct.adPending = false;
        } else {
            updateTaskViews();
        }
    }

    public void addTaskBannerAd() {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(preferences.getBannerId());
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);
        taskAdContainer.addView(adView);
    }

    public static boolean adsAllowed = true;


    /**
     * Posts user_id and stores the server's success, limit and second values for views, installs
     * and clicks. Each value is committed on its own, then the views are redrawn. On a parse
     * failure or a non-"true" success, the previously stored values stay in place and a toast
     * tells why.
     */
    public void fetchAdLimits(){
        // keys and values are parallel lists: entry i of keys names entry i of values.
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        keys.add("user_id");
        values.add(userId);

        apiClient.post(baseUrl + "ads_limit.php", keys, values, this.requestParams.create(this.context), "YOUR_SECRET_KEY", new ResponseCallback() {
            @Override
            public void onResponse(String str) {
                // The spinner is dismissed first, so it closes even when the body is null or
                // cannot be parsed.
                progressHelper.dialog.dismiss();
                if (str != null) {
                    // Unknown JSON fields are ignored and unknown enum values become null, so
                    // extra server fields do not fail the parse.
                    ObjectMapper mapper = new ObjectMapper()
                            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                            .enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
                    try {
                        Zonemo user_details = mapper.readValue(str, Zonemo.class);
                        if (user_details != null) {
                            if (user_details.getSuccess().equalsIgnoreCase("true")) {
                                preferences.sharedPreferences.edit().putString(preferences.viewSuccessKey, user_details.getView_success()).commit();
                                preferences.sharedPreferences.edit().putString(preferences.viewLimitKey, user_details.getView_limit()).commit();
                                preferences.sharedPreferences.edit().putString(preferences.viewSecondKey, user_details.getView_second()).commit();
                                preferences.sharedPreferences.edit().putString(preferences.installFailKey, user_details.getInstall_fail()).commit();
                                preferences.sharedPreferences.edit().putString(preferences.installSuccessKey, user_details.getInstall_success()).commit();
                                preferences.sharedPreferences.edit().putString(preferences.installLimitKey, user_details.getInstall_limit()).commit();
                                preferences.sharedPreferences.edit().putString(preferences.installSecondKey, user_details.getInstall_second()).commit();
                                preferences.sharedPreferences.edit().putString(preferences.clickSuccessKey, user_details.getClick_success()).commit();
                                preferences.sharedPreferences.edit().putString(preferences.clickLimitKey, user_details.getClick_limit()).commit();
                                preferences.sharedPreferences.edit().putString(preferences.clickSecondKey, user_details.getClick_second()).commit();
                                updateTaskViews();
                            } else {
                                Toast.makeText(context, "" + user_details.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }

                    } catch (Exception e) {
                        Toast.makeText(context, "Could not read the task counts", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Reads the stored counts and targets, which are kept as strings, into the int fields and
     * saves the total back. Missing counts default to "0"; a stored value that is not a whole
     * number makes parseInt throw NumberFormatException. Example: 4 views, 2 successful and 1
     * failed install, and 3 clicks give installTotal 3 and totalCount 10, saved as "10".
     */
    public void computeCounts() {
        installFailed = Integer.parseInt(preferences.sharedPreferences.getString(preferences.installFailKey, "0"));
        viewSuccess = Integer.parseInt(preferences.sharedPreferences.getString(preferences.viewSuccessKey, "0"));
        // failed installs count towards the install total
        installTotal = Integer.parseInt(preferences.sharedPreferences.getString(preferences.installSuccessKey, "0")) + installFailed;
        clickSuccess = Integer.parseInt(preferences.sharedPreferences.getString(preferences.clickSuccessKey, "0"));
        viewTarget = Integer.parseInt(preferences.getViewTarget());
        installTarget = Integer.parseInt(preferences.getInstallTarget());
        clickTarget = Integer.parseInt(preferences.getClickTarget());

        totalCount = viewSuccess + installTotal + clickSuccess;

        preferences.sharedPreferences.edit().putString(preferences.totalCountKey, String.valueOf(totalCount)).commit();
    }


    /**
     * Replaces the ad object with a new one and starts loading it. A new object is needed because
     * loadInterstitial skips an ad that is already loaded or loading. Does nothing when no
     * interstitial ID is stored.
     */
    public final void reloadInterstitial() {
        if (!preferences.getInterstitialId().equalsIgnoreCase(""))
            try {
                mInterstitialAd = createInterstitial();
                loadInterstitial();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Requests an ad only when none is loading or loaded, so repeated calls do not stack requests.
     * A null ad makes the check throw; the exception is caught and logged.
     */
    public final void loadInterstitial() {
        if (!preferences.getInterstitialId().equalsIgnoreCase("")) {
            try {
                if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds an interstitial for the stored unit ID. Its listener drives the flow: closing the ad
     * starts the next load and moves on through navigateNextStep, and each load result sets
     * adLoadFailed.
     */
    public final InterstitialAd createInterstitial() {
        InterstitialAd interstitial = new InterstitialAd(context);
        String adId = preferences.getInterstitialId();

        interstitial.setAdUnitId(adId);

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Cleared here, but navigateNextStep, called below, sets it back to true at its
                // end.
                PocketAct.adPending = false;
                reloadInterstitial();
                adClosed = true;
                navigateNextStep();

            }

            @Override
            public void onAdFailedToLoad(int i) {
                adLoadFailed = true;
            }

            @Override
            public void onAdLoaded() {
                adLoadFailed = false;
            }
        });

        return interstitial;
    }



    /**
     * Rebuilds the counts, then picks one outcome. When every target is met, the completion layout
     * replaces the task list. Otherwise PocketnextAct opens with a tag chosen in this order:
     * "ckin" if totalCount is in the view stop list and clicks are short; "instlin" if it is in
     * the install stop list and installs are short; "shin" while views are short; then the click
     * and install tags.
     */
    public void navigateNextStep() {
        Integer.parseInt(preferences.getViewSecond());
        Integer.parseInt(preferences.getClickSecond());
        Integer.parseInt(preferences.sharedPreferences.getString(preferences.installSecondKey, "0"));

        computeCounts();

        // A target counts as met once its count reaches or passes it; failed installs count
        // towards the install target.
        if (viewTarget <= viewSuccess
                && installTarget <= installTotal
                && clickTarget <= clickSuccess) {
            Toast.makeText(context, "Your Task IS Complete", Toast.LENGTH_LONG).show();
            if (completionLayout.getVisibility() == View.GONE)
                completionLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);


        } else if (Arrays.asList(viewStopValues).contains(String.valueOf(totalCount)) && clickTarget > clickSuccess) {
                Intent intent = new Intent(context, PocketnextAct.class);
            intent.putExtra("tag", "ckin");
            startActivity(intent);
        } else if (Arrays.asList(installStopValues).contains(String.valueOf(totalCount)) && installTarget > installTotal) {
                Intent intent = new Intent(context, PocketnextAct.class);
                intent.putExtra("tag", "instlin");
                startActivity(intent);
        } else if (viewTarget > viewSuccess) {
            Intent intent = new Intent(context, PocketnextAct.class);
            intent.putExtra("tag", "shin");
            startActivity(intent);
        } else if (clickTarget != clickSuccess) {
            Intent intent = new Intent(context, PocketnextAct.class);
            intent.putExtra("tag", "ckin");
            startActivity(intent);
        } else if (installTarget != installTotal) {
            Intent intent = new Intent(context, PocketnextAct.class);
            intent.putExtra("tag", "instlin");
            startActivity(intent);
        } else if (viewTarget != viewSuccess) {
            Intent intent = new Intent(context, PocketnextAct.class);
            intent.putExtra("tag", "shin");
            startActivity(intent);
        }

        // Marks the counts as stale, so the resume after PocketnextAct returns fetches them again.
        adPending = true;
    }


    /**
     * Fills each row with its target and a "/" before its done count, for example "5" and "/3". A
     * row whose target is "0" is hidden, and this method never shows a hidden row again.
     */
    public final void updateTaskViews() {
        if (preferences.getViewTarget().equalsIgnoreCase("0"))
            viewTaskLayout.setVisibility(View.GONE);
        if (preferences.getClickTarget().equalsIgnoreCase("0"))
            clickTaskLayout.setVisibility(View.GONE);
        if (preferences.getInstallTarget().equalsIgnoreCase("0"))
            installTaskLayout.setVisibility(View.GONE);


        viewTaskText.setText(preferences.getViewTarget());

        vCompleteTextView.setText("/"+preferences.sharedPreferences.getString(preferences.viewSuccessKey, "0"));

        // Done installs include failed ones, matching installTotal in computeCounts.
        int fail = Integer.parseInt(preferences.sharedPreferences.getString(preferences.installFailKey, "0"));
        int successInServer = Integer.parseInt(preferences.sharedPreferences.getString(preferences.installSuccessKey, "0"));
        String completeCount = String.valueOf(successInServer + fail);

        installTaskText.setText(preferences.getInstallTarget());

        downloadCompleteTextView.setText("/"+completeCount);

        clickTaskText.setText(preferences.getClickTarget());

        cCompleteTextView.setText("/"+preferences.sharedPreferences.getString(preferences.clickSuccessKey, "0"));
    }


    /**
     * Without a network it only shows a toast, and the user stays put. With a loaded interstitial
     * it shows the ad, and moving on waits for onAdClosed. Otherwise it reloads a failed ad for
     * next time and moves on at once. With no interstitial ID stored it moves on directly.
     */
    public void showAdOrNavigate() {

        if (networkChecker.isNetworkAvailable()) {
            if (!preferences.getInterstitialId().equalsIgnoreCase("")) {
                try {
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        if (adLoadFailed)
                            reloadInterstitial();
                        navigateNextStep();
                    }
                } catch (Exception e) {
                    // Exceptions are only logged, so an error inside navigateNextStep, such as a
                    // bad stored count, leaves the user on this screen.
                    e.printStackTrace();
                }
            } else {
                navigateNextStep();
            }
        } else {
            Toast.makeText(context, "Network is not available..!", Toast.LENGTH_LONG).show();
        }
    }
}
