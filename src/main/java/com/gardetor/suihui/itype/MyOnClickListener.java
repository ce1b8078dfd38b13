/*
 * Single click callback with no arguments, for implementers to receive tap events.
 */
package com.gardetor.suihui.itype;

public interface MyOnClickListener {


    /**
     * 点击事件
     */
    void onMyClick();
}
