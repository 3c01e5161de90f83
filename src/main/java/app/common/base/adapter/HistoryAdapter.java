/*
 * Binds payment records to rows inflated from history_row, one row for each list entry. Each
 * Holder looks up its three TextViews once, when it is created. onBindViewHolder then only copies
 * the amount, date and status strings of the payment at that position into them.
 */
package app.common.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import pock.etca.ller.Dataobj.Hirymo;
import pock.etca.ller.R;

/**
 * One row a payment: its amount, date and status.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Holder> {

    public Context context;
    public List<Hirymo.Paymentdata> payments;

    public HistoryAdapter(Context context, List<Hirymo.Paymentdata> payments) {
        this.context = context;
        this.payments = payments;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself. The parent is still
        // passed so that it supplies the layout params.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.history_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Hirymo.Paymentdata payment = payments.get(position);
        // The strings are set as they are, so a null field shows as an empty cell.
        holder.amount.setText(payment.amount);
        holder.date.setText(payment.date);
        holder.status.setText(payment.status);
    }

    @Override
    public int getItemCount() {
        return payments.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView amount, date, status;

        public Holder(View view) {
            super(view);
            amount = view.findViewById(R.id.amount);
            date = view.findViewById(R.id.date);
            status = view.findViewById(R.id.status);
        }
    }
}
