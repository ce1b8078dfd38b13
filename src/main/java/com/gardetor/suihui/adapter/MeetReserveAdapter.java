package com.gardetor.suihui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardetor.suihui.R;
import com.gardetor.suihui.itype.OnItemClickListener;
import com.gardetor.suihui.response.MeetReserveResponse;
import com.gardetor.suihui.ui.view.LoadMoreRecylerView;
import com.gardetor.suihui.viewholder.MyMeetViewHolder;

import java.util.List;

/**
 * Reserved meetings (and, through MeetRecordAdapter, past ones). Reuses the meeting row without its
 * join button; a tap on the row goes to the listener.
 */
public class MeetReserveAdapter extends RecyclerView.Adapter<MyMeetViewHolder> {
    private Context mContext;
    private OnItemClickListener mListener;
    private LayoutInflater mInflater;

    public MeetReserveAdapter(Context context, OnItemClickListener listener) {
        this.mContext = context;
        this.mListener = listener;
        mInflater = LayoutInflater.from(mContext);
    }

    private List<? extends MeetReserveResponse.ResBean> mList;

    @Override
    public MyMeetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_mymeet, parent, false);
        MyMeetViewHolder holder = new MyMeetViewHolder(view);
        // Meetings are joined from their detail screen, not from this list.
        holder.tvJoinNow.setVisibility(View.GONE);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyMeetViewHolder holder, final int position) {
        holder.tvTitle.setText(mList.get(position).getTitle());
        holder.tvTime.setText(mList.get(position).getStart_time());
        holder.tvDuration.setText(mList.get(position).getDuration());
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
     * Replaces the list and asks the given view to refresh.
     */
    public void refreshDatas(List<? extends MeetReserveResponse.ResBean> list, LoadMoreRecylerView loadMoreRecylerView) {
        mList = list;
        loadMoreRecylerView.notifyDataSetChanged();
    }
}
