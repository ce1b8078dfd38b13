/*
 * Shows saved accounts, one row each with the account text and an optional close icon. Tapping a
 * row reports its position to one listener. Tapping the close icon removes that entry from the
 * shared list, writes the remaining list to preferences as JSON under SP_USER_ACCOUNT, rebinds all
 * rows and then reports the removed position to the delete listener. No rows appear until
 * refreshData supplies a list.
 */
package com.gardetor.suihui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.gardetor.suihui.R;
import com.gardetor.suihui.bean.AccountInfoBean;
import com.gardetor.suihui.itype.OnItemClickListener;
import com.gardetor.suihui.utils.PrefUtil;
import com.gardetor.suihui.viewholder.DropdownViewHolder;

import java.util.List;

public class DropdownAdapter extends RecyclerView.Adapter<DropdownViewHolder> {

    private Context mContext;
    /**
     * Fixed at construction and applied to every row, so deleting from the list is only possible
     * when this is true.
     */
    private boolean mXIsVisible;
    private OnItemClickListener mListener;
    private OnItemClickListener mDeleteListener;
    private LayoutInflater mInflater;

    public DropdownAdapter(Context context, boolean isVisible, OnItemClickListener listener, OnItemClickListener deleteListener) {
        this.mContext = context;
        this.mXIsVisible = isVisible;
        this.mListener = listener;
        this.mDeleteListener = deleteListener;
        mInflater = LayoutInflater.from(mContext);
    }

    private List<AccountInfoBean> mList;

    @Override
    public DropdownViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_account_list, parent, false);
        DropdownViewHolder holder = new DropdownViewHolder(view);
        return holder;
    }

    /**
     * Stores the list itself, so removals made through the close icon change the caller's list
     * too.
     */
    public void refreshData(List<AccountInfoBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(DropdownViewHolder holder, final int position) {
        if (mXIsVisible) {
            holder.ivClose.setVisibility(View.VISIBLE);
        } else {
            holder.ivClose.setVisibility(View.GONE);
        }
        holder.tvAccount.setText(mList.get(position).getAccount());
        holder.ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mList != null && mList.size() > 0) {
                    mList.remove(position);
                    // Serializes what is left after the removal, so the saved copy matches the
                    // list on screen. For example, removing one entry from three accounts stores a
                    // JSON array of two.
                    Gson gson = new Gson();
                    String result = gson.toJson(mList);
                    PrefUtil.putString(mContext, "SP_USER_ACCOUNT", result);
                    notifyDataSetChanged();
                    if (mDeleteListener != null) {
                        // Runs after the rebind, so the listener sees the list already shortened.
                        // The position passed is the index the row had when it was bound.
                        mDeleteListener.onItemClick(position);
                    }
                }
            }
        });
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
}
