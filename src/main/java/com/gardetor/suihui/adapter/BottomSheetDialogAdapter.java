/*
 * Fills a RecyclerView with buttons for a bottom sheet. setDatas stores a list of arbitrary
 * objects and rebinds everything. onCreateViewHolder inflates one button row per item, and
 * onBindViewHolder labels the button and hands the tapped object to the listener. Until setDatas
 * is called, the adapter reports zero items.
 */
package com.gardetor.suihui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardetor.suihui.R;
import com.gardetor.suihui.itype.BottomSheetDialogOnItemClickListener;
import com.gardetor.suihui.viewholder.BaseInfoViewHolder;

import java.util.List;

public class BottomSheetDialogAdapter extends RecyclerView.Adapter<BaseInfoViewHolder> {

    private Context mContext;
    private BottomSheetDialogOnItemClickListener listener;
    private LayoutInflater inflater;

    public BottomSheetDialogAdapter(Context context, BottomSheetDialogOnItemClickListener listener) {
        this.mContext = context;
        this.listener = listener;
        inflater = LayoutInflater.from(mContext);
    }

    private List<Object> mList;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list appear
     * after the next notify.
     */
    public void setDatas(List<Object> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public BaseInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.itme_bottom_sheet_dialog, parent, false);
        BaseInfoViewHolder holder = new BaseInfoViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseInfoViewHolder holder, final int position) {
        final Object obj = mList.get(position);
        // Only String items get a label. Other objects keep the button's existing text but still
        // reach the listener when tapped.
        if (obj instanceof String) {
            holder.btn.setText(obj.toString());
        }
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBottomItemClick(obj);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }
}
