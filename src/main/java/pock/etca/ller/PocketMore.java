/*
 * Lists other apps from the server in a three-column staggered grid and opens an app's link when
 * its cell is tapped. onCreate builds the helpers and, with a network, calls loadAppList. That
 * method posts an encoded category code, turns each entry of the reply's Data array into a Model
 * appended to apps, and binds apps through MoreAppAdapter. The tap listener reads apps by
 * position, so grid cells and list entries must stay in the same order.
 */
package pock.etca.ller;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.common.base.RecyclerItemClickListener;
import app.common.base.adapter.MoreAppAdapter;
import app.common.base.listener.ResponseCallback;
import app.common.base.util.ApiClient;
import app.common.base.util.AppPreferences;
import app.common.base.util.NetworkUtil;
import app.common.base.util.RequestHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pock.etca.ller.Dataobj.Model;

public class PocketMore extends AppCompatActivity {

    public AppPreferences preferences;
    public NetworkUtil networkChecker;
    public RecyclerView appList;
    public String categoryCode;
    public String baseUrl;
    /**
     * Filled only by loadAppList's callback. Nothing here clears it, so each call appends to what
     * is already there.
     */
    public List<Model> apps = new ArrayList<>();
    public ApiClient apiClient;
    public Context context;
    public RequestHeader requestParams;

    /**
     * The category code, read from a string resource in onCreate, is encoded and sent under the
     * name returned by getTokenKey.
     */
    public void loadAppList() {
        ArrayList<String> keys = new ArrayList<String>();
        ArrayList<String> values = new ArrayList<String>();
        final String category = AppPreferences.encode(this.categoryCode);

        keys.add(this.preferences.getTokenKey());
        values.add(category);

        apiClient.post(baseUrl + "application_list.php",
                keys,
                values,
                requestParams.create(context),
                "YOUR_SECRET_KEY",new ResponseCallback() {
            @Override
            public void onResponse(String str) {
                try {
                    JSONObject settingJson = new JSONObject(str);

                    // Success must equal "True", in any case. Any other value leaves the list
                    // unchanged and shows no message.
                    if (str != null && !str.equalsIgnoreCase("") && settingJson.getString("Success").equalsIgnoreCase("True")) {
                        JSONArray arr = settingJson.getJSONArray("Data");
                        // Each entry needs logo, link, package_name and name. A missing field
                        // throws JSONException, which stops the loop, keeps the entries already
                        // added and shows the toast.
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject object = arr.getJSONObject(i);
                            Model app = new Model();
                            app.setLogo(object.getString("logo"));
                            app.setLink(object.getString("link"));
                            app.setPackageName(object.getString("package_name"));
                            app.setName(object.getString("name"));
                            apps.add(app);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "could not read the app list", Toast.LENGTH_LONG).show();
                }

                // The grid is bound even after an error and shows whatever apps holds at that
                // moment.
                if(apps!=null) {
                    StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3,
                            StaggeredGridLayoutManager.VERTICAL);
                    appList.setLayoutManager(layoutManager);
                    MoreAppAdapter adapter = new MoreAppAdapter(getApplicationContext(), apps);
                    appList.setAdapter(adapter);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_pocket_more);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.header));

        TextView textView = new TextView(getApplicationContext());
        textView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        textView.setText("More App");
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "Courgette-Regular.ttf"));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(25.0f);
        supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        supportActionBar.setCustomView(textView);

        context = this;
        requestParams = new RequestHeader();
        appList = findViewById(R.id.morec);
        networkChecker = new NetworkUtil(context);
        preferences = new AppPreferences(context);
        apiClient = new ApiClient(context);
        baseUrl = this.preferences.getBaseUrl();
        // The resource string is the category sent to the server; loadAppList reads it from this
        // field.
        this.categoryCode = getResources().getString(R.string.one);

        if (networkChecker.isNetworkAvailable()) {
                loadAppList();
        } else {
            Toast.makeText(context, "network is not available", Toast.LENGTH_LONG).show();
        }

        // Position i indexes apps directly. ACTION_VIEW hands the link to whichever app handles
        // it; if none does, a toast appears instead.
        appList.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int i) {
                try {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW, Uri.parse(apps.get(i).getLink())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "no app can open this link", Toast.LENGTH_LONG).show();
                }
            }
        }));
    }
}
