/*
 * Fills a RecyclerView from a caller-owned list of AppItem, showing each app's installed icon and
 * name in a layout picked by the theme code. A tap on a name sends that row's package and name to
 * the AppSelectionListener. The caller changes the list and then notifies the adapter.
 */
package com.gardatix.chocolate.search.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardatix.chocolate.search.AppController;
import com.gardatix.chocolate.search.R;
import com.gardatix.chocolate.search.activity.AppSelectionListener;
import com.gardatix.chocolate.search.model.AppItem;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int theme = 0;
    private AppSelectionListener listener;
    private List<AppItem> apps;

    public AppListAdapter(AppSelectionListener listener, List<AppItem> apps, int theme) {
        this.listener = listener;
        // Only the reference is kept, so the caller's in-place changes show up after it notifies
        // the adapter.
        this.apps = apps;
        this.theme = theme;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so a holder is reused only for the same
        // position and a background set for one row never carries over to another.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAppItem((AppViewHolder) holder, position);
    }

    public void bindAppItem(AppViewHolder holder, int position) {
        try {
            // Only row 0 gets the special background. This is safe because of the per-position
            // view types above.
            if (position == 0) {
                holder.layout.setBackgroundResource(R.drawable.first_item_bg);
            }
            String packageName = apps.get(position).getPackageName();
            // The icon comes from the package manager through the static application context. If
            // this or any other step throws, for example when a package has been uninstalled, the
            // trace is printed and the remaining steps are skipped, so that row's name stays
            // unset.
            Drawable icon = AppController.getContext().getPackageManager().getApplicationIcon(packageName);
            holder.icon.setImageDrawable(icon);
            holder.nameView.setText(apps.get(position).getAppName());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public AppViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        AppViewHolder holder = null;

        // Theme 1 inflates the black row layout; every other value uses the default one.
        if (theme == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_app_black, parent, false);
            holder = new AppViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_app, parent, false);
            holder = new AppViewHolder(view);
        }
        return holder;
    }


    public class AppViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layout;
        public ImageView icon;
        public TextView nameView;

        public AppViewHolder(View v) {
            super(v);
            layout = (RelativeLayout) v.findViewById(R.id.parent_item);
            icon = (ImageView) v.findViewById(R.id.iv_choose_apps_icon);
            nameView = (TextView) v.findViewById(R.id.tv_choose_apps_app_name);

            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than bind time, so it follows rows
                    // that have moved since binding. Only the name view responds to taps.
                    listener.launchApp(apps.get(getAdapterPosition()).getPackageName(), apps.get(getAdapterPosition()).getAppName());
                }
            });

        }

    }
}
