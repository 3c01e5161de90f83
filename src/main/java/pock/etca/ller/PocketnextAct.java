package pock.etca.ller;

import android.app.Activity;

/**
 * The task screen that PocketAct opens with the extra "tag" (shin, ckin or instlin). Its content is
 * not part of these files.
 */
public class PocketnextAct extends Activity {
}
