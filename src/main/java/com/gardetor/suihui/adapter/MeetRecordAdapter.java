package com.gardetor.suihui.adapter;

import android.content.Context;

import com.gardetor.suihui.itype.OnItemClickListener;

/**
 * Past meeting records: the same rows as reserved meetings; records are over, so there is nothing to join.
 */
public class MeetRecordAdapter extends MeetReserveAdapter {

    public MeetRecordAdapter(Context context, OnItemClickListener listener) {
        super(context, listener);
    }
}
