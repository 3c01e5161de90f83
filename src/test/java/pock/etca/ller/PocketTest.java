/*
 * Drives the activities under Robolectric against an HttpServer on a free localhost port. setUp
 * points base_url at that server and stores a signed-in user. Each request records its body in
 * posted under its path and gets back the text put in answers for that path. Tests fill answers,
 * start a screen, then check posted bodies, views, toasts and started intents. Replies reach the
 * screens from other threads through the main looper, so await alternates real sleeps with looper
 * idling.
 */
package pock.etca.ller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.common.base.util.AppPreferences;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the screens as the manifest starts them, against answers served on localhost.
 */
@RunWith(RobolectricTestRunner.class)
public class PocketTest {

    /**
     * The shared ads_limit answer has views 3 of 10, installs 1 done and 1 failed of 4, and clicks
     * 2 done with a click limit of 0. The first test expects the click task to be hidden with
     * these values.
     */
    private static final String LIMITS = "{\"success\":\"true\",\"view_success\":\"3\",\"view_limit\":\"10\","
            + "\"install_success\":\"1\",\"install_fail\":\"1\",\"install_limit\":\"4\",\"click_success\":\"2\",\"click_limit\":\"0\"}";

    /**
     * Concurrent maps are used because the server thread writes posted and reads answers while the
     * test thread does the opposite.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final Map<String, String> posted = new ConcurrentHashMap<>();
    private HttpServer server;
    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress for
        // base_url. A backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Only the last body for each path is kept, so a screen that posts twice to a path
            // leaves the later body.
            posted.put(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = answers.get(path).getBytes(StandardCharsets.UTF_8);
            // Every answer goes out with status 200 and its exact length, and 200 is the only
            // status ApiClient accepts.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The expected bodies below are built from user_id 7 and user_key k7. token_key "token"
        // names the form field, which is why the bodies contain token=.
        preferences.edit().putString("base_url", "http://localhost:" + server.getAddress().getPort() + "/")
                .putString("user_id", "7").putString("user_key", "k7").putString("token_key", "token").commit();
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the server at once, so each test gets a new one on a new port.
        server.stop(0);
    }

    /**
     * Polls up to 200 times, about 4 s of real time. Each round sleeps 20 ms for other threads,
     * then runs 20 ms of main-looper tasks. The test fails if done is still false at the end. A
     * condition that is already true returns before the first sleep.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private static void networkDown() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes NetworkUtil.isNetworkAvailable return false for the rest of
        // the test.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Starts PocketAct with the given ads_limit answer. It waits until the request has arrived and
     * the progress dialog is gone, which the tests take to mean the reply was handled.
     */
    private PocketAct play(String limits) throws InterruptedException {
        answers.put("/ads_limit.php", limits);
        PocketAct activity = Robolectric.buildActivity(PocketAct.class).setup().get();
        await(() -> posted.containsKey("/ads_limit.php") && !activity.progressHelper.dialog.isShowing());
        return activity;
    }

    @Test
    public void playShowsEachTasksTargetAndDoneCount() throws Exception {
        PocketAct activity = play(LIMITS);
        // Only user_id is posted, taken from the stored user id 7.
        assertEquals("user_id=7", posted.get("/ads_limit.php"));
        assertEquals("10", text(activity, R.id.taskview));
        // The done counts show with a leading slash. Views are 3 of 10. Installs are 1 success
        // plus 1 fail, giving 2 of 4.
        assertEquals("/3", text(activity, R.id.vcomplete));
        assertEquals("4", text(activity, R.id.taskdownload));
        assertEquals("/2", text(activity, R.id.dcomplete));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlview).getVisibility());
        // With click_limit 0 in LIMITS, the click task is hidden while the view task stays shown.
        assertEquals(View.GONE, activity.findViewById(R.id.rlclk).getVisibility());
    }

    @Test
    public void playRefusedShowsMessageAndKeepsStoredValues() throws Exception {
        // A stored view_limit of 8 has to survive a refusal, which shows that nothing from a false
        // answer is written.
        preferences.edit().putString("view_limit", "8").commit();
        play("{\"success\":\"false\",\"message\":\"Blocked\"}");
        assertEquals("Blocked", ShadowToast.getTextOfLatestToast());
        assertEquals("8", preferences.getString("view_limit", null));
    }

    @Test
    public void playTapOpensNextTaskThroughTheInterstitial() throws Exception {
        // An interstitial id is stored so that the tap goes through the ad path.
        preferences.edit().putString("interstitial_id", "i1").commit();
        PocketAct activity = play(LIMITS);
        activity.findViewById(R.id.impress).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No ad loads here, so the next task opens at once; a closed ad opens it too.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PocketnextAct.class.getName(), next.getComponent().getClassName());
        assertEquals("shin", next.getStringExtra("tag"));
        // onAdClosed is called directly on the listener because no real ad can close here. tag
        // then reads the intent started after it.
        activity.mInterstitialAd.getAdListener().onAdClosed();
        assertTrue(activity.adClosed);
        assertEquals("shin", tag(activity));
    }

    @Test
    public void playTapWithoutNetworkOpensNothing() throws Exception {
        PocketAct activity = play(LIMITS);
        // The network goes down only after the limits are loaded, so the check under test is the
        // one made on tap.
        networkDown();
        activity.findViewById(R.id.impress).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Network is not available..!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Stores the two stop values and answers with targets of view 5, install 3 and click 2. The
     * done counts are the given ones, with no install failures. It then calls navigateNextStep
     * once, and tag reads the intent that call started.
     */
    private PocketAct route(String viewStop, String installStop, int views, int installs, int clicks) throws Exception {
        preferences.edit().putString("view_stop", viewStop).putString("install_stop", installStop).commit();
        PocketAct activity = play("{\"success\":\"true\",\"view_limit\":\"5\",\"install_limit\":\"3\",\"click_limit\":\"2\","
                + "\"view_success\":\"" + views + "\",\"install_success\":\"" + installs + "\",\"install_fail\":\"0\","
                + "\"click_success\":\"" + clicks + "\"}");
        activity.navigateNextStep();
        return activity;
    }

    private static String tag(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // null means nothing was started, which is how the all-done case is recognised.
        return next == null ? null : next.getStringExtra("tag");
    }

    @Test
    public void routingPicksTheNextTask() throws Exception {
        // With counts 2, 1, 1 against targets 5, 3, 2, a view_stop of "4" moves on to the click
        // task and an install_stop of "4" to the install task. With neither stop set, the view
        // task comes first. Once views reach 5 the click task follows, and once clicks also reach
        // 2 the install task is next.
        assertEquals("ckin", tag(route("4", "", 2, 1, 1)));
        assertEquals("instlin", tag(route("", "4", 2, 1, 1)));
        assertEquals("shin", tag(route("", "", 2, 1, 1)));
        assertEquals("ckin", tag(route("", "", 5, 1, 1)));
        assertEquals("instlin", tag(route("", "", 5, 1, 2)));
    }

    @Test
    public void routingWithAllTargetsMetShowsCompletion() throws Exception {
        // Every count equals its target, 5, 3 and 2, so no task starts. The completion view
        // replaces the scroll view, and total_count is stored as 5 + 3 + 2 = 10.
        PocketAct activity = route("", "", 5, 3, 2);
        assertNull(tag(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.workdone).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.scroll).getVisibility());
        assertEquals("10", preferences.getString("total_count", null));
    }

    @Test
    public void historyListsThePayments() throws Exception {
        answers.put("/recharge_history.php", "{\"success\":\"true\",\"datapayment\":[{\"amount\":\"50\",\"date\":\"2026-11-02\",\"status\":\"Paid\"}]}");
        PocketHistory activity = Robolectric.buildActivity(PocketHistory.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rechis);
        await(() -> list.getChildCount() == 1);
        // The body holds userid and a token field named by token_key. The token is the Base64 of
        // the user id followed by the user key, "7" + "k7", URL-encoded the way ApiClient does it.
        assertEquals("userid=7&token=" + URLEncoder.encode(AppPreferences.encode("7k7"), "UTF-8"),
                posted.get("/recharge_history.php"));
        // findViewById on the activity reaches the TextViews of the first row, which is the only
        // row here.
        assertEquals("50", text(activity, R.id.amount));
        assertEquals("Paid", text(activity, R.id.status));
    }

    @Test
    public void historyFailuresShowAToast() throws Exception {
        answers.put("/recharge_history.php", "{\"success\":\"false\",\"msg\":\"Bad token\"}");
        Robolectric.buildActivity(PocketHistory.class).setup();
        // A false success shows the answer's msg field.
        await(() -> "Bad token".equals(ShadowToast.getTextOfLatestToast()));
        // With the server stopped the connection fails, ApiClient hands back null, and the screen
        // shows its own read-failure text.
        server.stop(0);
        Robolectric.buildActivity(PocketHistory.class).setup();
        await(() -> "could not read the history".equals(ShadowToast.getTextOfLatestToast()));
        networkDown();
        // The offline toast is checked right after setup with no await, so it must be shown during
        // creation itself.
        Robolectric.buildActivity(PocketHistory.class).setup();
        assertEquals("network is not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreShowsTheAppsInThreeColumnsAndOpensTheTappedLink() throws Exception {
        // This answer uses the capitalised keys Success and Data and the key package_name, unlike
        // the other answers.
        answers.put("/application_list.php", "{\"Success\":\"True\",\"Data\":["
                + "{\"name\":\"Notes\",\"link\":\"https://a.test/notes\",\"package_name\":\"a.notes\",\"logo\":\"file:///logo.png\"},"
                + "{\"name\":\"Chess\",\"link\":\"https://a.test/chess\",\"package_name\":\"a.chess\",\"logo\":\"file:///logo.png\"}]}");
        PocketMore activity = Robolectric.buildActivity(PocketMore.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.morec);
        await(() -> grid.getChildCount() == 2);
        // The app list posts only a token, the encoding of the fixed "1", which goes out as
        // token=MQ%3D%3D.
        assertEquals("token=" + URLEncoder.encode(AppPreferences.encode("1"), "UTF-8"), posted.get("/application_list.php"));
        assertEquals(3, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The second cell is Chess, so its link is the data the started intent should carry.
        tap(grid, grid.getChildAt(1));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://a.test/chess", view.getDataString());
        // checkActivities(true) makes startActivity fail when no activity resolves the intent. The
        // next tap should therefore end in the no-app toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(grid, grid.getChildAt(0));
        assertEquals("no app can open this link", ShadowToast.getTextOfLatestToast());
    }

    private static void tap(View grid, View cell) {
        // Targets the centre of the cell in the grid's coordinates, since getX and getY are
        // relative to the parent, which is the grid.
        float x = cell.getX() + cell.getWidth() / 2f, y = cell.getY() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 10 ms later at the same point form a single tap, the gesture
        // RecyclerItemClickListener reports.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void moreWithoutNetworkShowsAToast() {
        networkDown();
        Robolectric.buildActivity(PocketMore.class).setup();
        assertEquals("network is not available", ShadowToast.getTextOfLatestToast());
    }
}
