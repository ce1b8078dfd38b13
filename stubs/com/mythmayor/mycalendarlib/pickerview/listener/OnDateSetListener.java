package com.mythmayor.mycalendarlib.pickerview.listener;

import com.mythmayor.mycalendarlib.pickerview.TimePickerDialog;

/**
 * Stand-in for mycalendarlib's pick callback: month is zero-based, position is always 0.
 */
public interface OnDateSetListener {

    void onDateSet(TimePickerDialog timePickerView, long millseconds, int year, int month, int day, int position);
}
