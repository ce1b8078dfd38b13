/*
 * Shows AreaResponse entries as rows from item_area, one name each. The list starts empty and is
 * supplied or replaced through refreshDatas, and a tap reports the row's position to the listener
 * given at construction.
 */
package com.gardetor.suihui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardetor.suihui.R;
import com.gardetor.suihui.itype.OnItemClickListener;
import com.gardetor.suihui.response.AreaResponse;
import com.gardetor.suihui.viewholder.AreaViewHolder;

import java.util.List;

/**
 * Area names (province, city or county). A tap passes the row position to the listener.
 */
public class AreaAdapter extends RecyclerView.Adapter<AreaViewHolder> {
    private Context mContext;
    private OnItemClickListener mListener;
    private LayoutInflater mInflater;

    public AreaAdapter(Context context, OnItemClickListener listener) {
        this.mContext = context;
        this.mListener = listener;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Null until refreshDatas is first called, so no rows show until then.
     */
    private List<AreaResponse.ResBean> mList;

    @Override
    public AreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_area, parent, false);
        return new AreaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AreaViewHolder holder, final int position) {
        // The name is the only field shown; the caller looks up the entry's id by the position
        // passed to the listener.
        holder.tvarea.setText(mList.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Replaces the list and refreshes this adapter (its view is a plain RecyclerView).
     */
    public void refreshDatas(List<AreaResponse.ResBean> list) {
        mList = list;
        // A full data-set change rather than item changes, since the whole list is replaced.
        notifyDataSetChanged();
    }
}
