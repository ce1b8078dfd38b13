package com.gardetor.suihui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardetor.suihui.R;
import com.gardetor.suihui.response.IsBindingResponse;

import java.util.List;

/**
 * Grid of the bound company's resources, one label per cell. Display only: the grid is disabled.
 */
public class ResourceGridViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<IsBindingResponse.ResBean.SourceBean> mList;

    public ResourceGridViewAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void refreshData(List<IsBindingResponse.ResBean.SourceBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell already holds the label view, so only new cells are inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_resource_grid, parent, false);
        }
        TextView tvresource = (TextView) convertView.findViewById(R.id.tv_resource);
        tvresource.setText(mList.get(position).getTitle());
        return convertView;
    }
}
