/*
 * All fields are Strings named like the JSON keys; in the test answer, for example, view_success
 * is "3" and view_limit is "10". Counts therefore need parsing before they are compared. A key the
 * answer leaves out, as in a refusal that carries only success and message, leaves its field null.
 */
package pock.etca.ller.Dataobj;

/**
 * The answer of ads_limit.php: the user's done counts, limits and seconds of the view, install
 * and click tasks.
 */
public class Zonemo {

    public String success, message, view_success, view_limit, view_second, install_fail,
            install_success, install_limit, install_second, click_success, click_limit, click_second;

    public String getSuccess() { return success; }

    public String getMessage() { return message; }

    public String getView_success() { return view_success; }

    public String getView_limit() { return view_limit; }

    public String getView_second() { return view_second; }

    public String getInstall_fail() { return install_fail; }

    public String getInstall_success() { return install_success; }

    public String getInstall_limit() { return install_limit; }

    public String getInstall_second() { return install_second; }

    public String getClick_success() { return click_success; }

    public String getClick_limit() { return click_limit; }

    public String getClick_second() { return click_second; }
}
