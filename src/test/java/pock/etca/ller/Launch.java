/*
 * Preferences are written before the activity is built because the screen may read them while it
 * is being created. The wait loop mixes real sleeps with main-looper time, so work on other
 * threads can finish and the results it posts can run. There are no assertions. The test passes
 * whenever the screen starts and the image is written, and the printed output shows what the
 * screen displayed.
 */
package pock.etca.ller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.time.Duration;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the screen that -Dscreen names, signed in as stubs/signed-in.properties says, prints its
 * visible texts and any toast, and saves its window as target/SCREEN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        Properties signedIn = new Properties();
        // The path is relative to the working directory of the test run. Properties holds only
        // strings, so every value is stored as a string.
        signedIn.load(new FileReader("stubs/signed-in.properties"));
        android.content.SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        for (String key : signedIn.stringPropertyNames())
            editor.putString(key, signedIn.getProperty(key));
        // commit writes synchronously, so the values are in place before the activity is created.
        editor.commit();

        String screen = System.getProperty("screen", "PocketAct");
        Activity activity = Robolectric.buildActivity(
                Class.forName("pock.etca.ller." + screen).asSubclass(Activity.class)).setup().get();
        // The loop runs thirty rounds of 100 ms. The sleep gives worker threads real time, and
        // idleFor runs whatever they posted to the main looper.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View root = activity.getWindow().getDecorView();
        print(root);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        // The bitmap is sized to the laid-out decor view. The NATIVE graphics mode set on the
        // class is what lets draw put real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + screen + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // isShown skips texts that are hidden themselves or sit inside a hidden parent. The walk
        // goes depth first, in child order.
        if (view instanceof TextView && view.isShown())
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
