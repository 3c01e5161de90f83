/*
 * Every field is a String. In the test answers, success arrives as "true" or "false", and each
 * datapayment entry becomes one row of HistoryAdapter.
 */
package pock.etca.ller.Dataobj;

import java.util.List;

/**
 * The answer of recharge_history.php: the user's payments.
 */
public class Hirymo {

    public String success, msg;
    public List<Paymentdata> datapayment;

    public String getSuccess() { return success; }

    public String getMsg() { return msg; }

    public List<Paymentdata> getDatapayment() { return datapayment; }

    public static class Paymentdata {
        public String amount, date, status;
    }
}
