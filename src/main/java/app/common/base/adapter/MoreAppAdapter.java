/*
 * Shows Model entries as cells inflated from more_cell, each with a logo image and a name.
 * onBindViewHolder asks Picasso to fetch the entry's logo address into the cell's ImageView, then
 * sets the name text. Picasso loads the image off the main thread and fills the view when it
 * arrives. The adapter adds no click handling to the cells.
 */
package app.common.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import pock.etca.ller.Dataobj.Model;
import pock.etca.ller.R;

/**
 * One cell an app: its logo, loaded from the logo URL, and its name.
 */
public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.Holder> {

    public Context context;
    public List<Model> apps;

    public MoreAppAdapter(Context context, List<Model> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.more_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Model app = apps.get(position);
        // Picasso ties each request to its target view. A recycled cell therefore shows the logo
        // for its new position, not the one requested for its earlier position.
        Picasso.with(context).load(app.getLogo()).into(holder.logo);
        holder.name.setText(app.getName());
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView logo;
        public TextView name;

        public Holder(View view) {
            super(view);
            logo = view.findViewById(R.id.logo);
            name = view.findViewById(R.id.name);
        }
    }
}
