/*
 * Binds each AppData to a row inflated from app_list_item. The row shows the app's name as text
 * and its icon, which Picasso fetches from Constant.Api_Image plus the icon file name. A click
 * opens the app's store page by AppId. The list passed in is used as given, so later changes to it
 * show only after a notify call.
 */
package com.belrotor.videoplayer.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotor.videoplayer.Model.AppData;
import com.belrotor.videoplayer.R;
import com.belrotor.videoplayer.Utils.Constant;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The more-apps grid: icon and name of each app; a tap opens its store page.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<AppData> appData;
    /**
     * Stays MATCH_PARENT until setLayoutParams is called.
     */
    private int itemWidth = ViewGroup.LayoutParams.MATCH_PARENT;

    public AppListAdapter(Context context, ArrayList<AppData> appData) {
        mContext = context;
        this.appData = appData;
    }

    /**
     * Every row is given this width in pixels.
     */
    public void setLayoutParams(int width) {
        itemWidth = width;
        // Rebinds every visible row, so the new width also reaches rows already on screen.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the row layout params, which
        // onBindViewHolder then resizes.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.app_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AppData app = appData.get(position);
        holder.itemView.getLayoutParams().width = itemWidth;
        holder.app_name.setText(app.getName());
        // An icon of "a.png" loads from Api_Image followed by "a.png". Picasso drops the earlier
        // request of a recycled row when the row is rebound.
        Picasso.with(mContext).load(Constant.Api_Image + app.getIcon()).into(holder.app_icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getAppId())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return appData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView app_icon;
        TextView app_name;

        ViewHolder(View itemView) {
            super(itemView);
            app_icon = itemView.findViewById(R.id.app_icon);
            app_name = itemView.findViewById(R.id.app_name);
        }
    }
}
