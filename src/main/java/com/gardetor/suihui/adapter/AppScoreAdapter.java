/*
 * Binds a list of AppInfo to rows inflated from item_appscore, setting each row's icon and label
 * and passing taps to an optional listener.
 */
package com.gardetor.suihui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardetor.suihui.R;
import com.gardetor.suihui.bean.AppInfo;
import com.gardetor.suihui.viewholder.AppScoreViewHolder;

import java.util.List;

/**
 * Installed app stores, each shown by icon and name. A tap passes the row view and position to
 * the listener.
 */
public class AppScoreAdapter extends RecyclerView.Adapter<AppScoreViewHolder> {

    /**
     * Row tap callback.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * May be null, in which case getItemCount reports no rows.
     */
    private List<AppInfo> mList;
    private LayoutInflater mInflater;
    private OnItemClickLitener mListener;

    public AppScoreAdapter(Context context, List<AppInfo> list) {
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickLitener(OnItemClickLitener listener) {
        this.mListener = listener;
    }

    @Override
    public AppScoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = mInflater.inflate(R.layout.item_appscore, parent, false);
        return new AppScoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppScoreViewHolder holder, final int position) {
        holder.ivicon.setImageDrawable(mList.get(position).getAppIcon());
        holder.tvname.setText(mList.get(position).getAppName());
        // A new listener is set on every bind, so a recycled row reports the position it was last
        // bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // A tap does nothing until setOnItemClickLitener is called; the view passed is
                    // the tapped row.
                    mListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }
}
