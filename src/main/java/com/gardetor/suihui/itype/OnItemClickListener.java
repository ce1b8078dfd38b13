/*
 * Callback that receives the position of a clicked item in a list.
 */
package com.gardetor.suihui.itype;

public interface OnItemClickListener {
    public void onItemClick(int position);
}
