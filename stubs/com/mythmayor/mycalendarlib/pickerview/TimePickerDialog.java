/*
 * Each picker change writes its field into mCurrent, keeping the day within the new month, and
 * then refresh clamps mCurrent into mMin..mMax. refresh also narrows each lower field's range
 * while every field above it sits at a limit, so the pickers shown for the Type are all views of
 * that one Calendar. The cancel text and a cancel of the dialog both call the dismiss callback,
 * while sure only dismisses. The Builder sets fields on a single dialog, which are read when its
 * view is created.
 */
package com.mythmayor.mycalendarlib.pickerview;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mythmayor.mycalendarlib.pickerview.data.Type;
import com.mythmayor.mycalendarlib.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

/**
 * Stand-in for mycalendarlib's TimePickerDialog: a dialog with a title bar (cancel, title, sure)
 * and one NumberPicker per field of its Type, kept within the min and max time to the minute. Sure
 * reports the picked time to the OnDateSetListener.
 */
public class TimePickerDialog extends DialogFragment {

    /**
     * Told when the dialog is closed without picking: the cancel button, back or a touch outside.
     */
    public interface OnDismissCallbackListener {
        void onDismissCallback();
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    private final Calendar mCurrent = Calendar.getInstance();
    private final Calendar mMin = Calendar.getInstance();
    private final Calendar mMax = Calendar.getInstance();
    private final NumberPicker[] mPickers = new NumberPicker[FIELDS.length];
    // Unit shown after each field's value, in FIELDS order.
    private final String[] mUnits = {"", "", "", "", ""};
    private String mTitle, mCancelText, mSureText;
    private int mThemeColor;
    private boolean mCyclic = true;
    private Type mType = Type.ALL;
    private OnDateSetListener mCallBack;
    private OnDismissCallbackListener mOnDismissListener;

    public void setOnDismissListener(OnDismissCallbackListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = text(context, mCancelText);
        cancel.setOnClickListener(v -> {
            dismissed();
            dismiss();
        });
        TextView title = text(context, mTitle);
        title.setGravity(Gravity.CENTER);
        TextView sure = text(context, mSureText);
        sure.setTextColor(mThemeColor);
        sure.setOnClickListener(v -> {
            if (mCallBack != null) {
                mCallBack.onDateSet(this, mCurrent.getTimeInMillis(), mCurrent.get(Calendar.YEAR),
                        mCurrent.get(Calendar.MONTH), mCurrent.get(Calendar.DAY_OF_MONTH), 0);
            }
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(sure);

        LinearLayout row = new LinearLayout(context);
        int first = mType == Type.HOURS_MINS ? 3 : 0;
        int last = mType == Type.YEAR_MONTH_DAY ? 2 : 4;
        for (int i = first; i <= last; i++) {
            final int field = FIELDS[i];
            // Months count from 0 in Calendar, from 1 on screen.
            final int shown = field == Calendar.MONTH ? 1 : 0;
            final String unit = mUnits[i];
            NumberPicker picker = new NumberPicker(context);
            picker.setFormatter(value -> (value + shown) + unit);
            picker.setWrapSelectorWheel(mCyclic);
            picker.setOnValueChangedListener((p, oldValue, newValue) -> {
                if (field == Calendar.DAY_OF_MONTH) {
                    mCurrent.set(field, newValue);
                } else {
                    // Keep the day within the new month, e.g. 31 March -> 30 April.
                    int day = mCurrent.get(Calendar.DAY_OF_MONTH);
                    mCurrent.set(Calendar.DAY_OF_MONTH, 1);
                    mCurrent.set(field, newValue);
                    mCurrent.set(Calendar.DAY_OF_MONTH,
                            Math.min(day, mCurrent.getActualMaximum(Calendar.DAY_OF_MONTH)));
                }
                refresh();
            });
            row.addView(picker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            mPickers[i] = picker;
        }
        refresh();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(row);
        return root;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        dismissed();
    }

    private void dismissed() {
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismissCallback();
        }
    }

    /**
     * Clamps the time into min..max and gives each picker the range still open given the fields
     * above it, e.g. months from the min month only in the min year.
     */
    private void refresh() {
        if (mCurrent.before(mMin)) {
            mCurrent.setTimeInMillis(mMin.getTimeInMillis());
        } else if (mCurrent.after(mMax)) {
            mCurrent.setTimeInMillis(mMax.getTimeInMillis());
        }
        boolean atMin = true, atMax = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int value = mCurrent.get(field);
            if (mPickers[i] != null) {
                mPickers[i].setMinValue(atMin ? mMin.get(field) : mCurrent.getActualMinimum(field));
                mPickers[i].setMaxValue(atMax ? mMax.get(field) : mCurrent.getActualMaximum(field));
                mPickers[i].setValue(value);
            }
            atMin &= value == mMin.get(field);
            atMax &= value == mMax.get(field);
        }
    }

    private static TextView text(Context context, String text) {
        TextView view = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        return view;
    }

    /**
     * Sets up the dialog. Without limits it offers now to ten years ahead, starting at now.
     */
    public static class Builder {

        private final TimePickerDialog mDialog = new TimePickerDialog();

        public Builder() {
            mDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            long now = System.currentTimeMillis();
            setCurrentMillseconds(now).setMinMillseconds(now).setMaxMillseconds(now);
            mDialog.mMax.add(Calendar.YEAR, 10);
        }

        public Builder setType(Type type) {
            mDialog.mType = type;
            return this;
        }

        public Builder setThemeColor(int color) {
            mDialog.mThemeColor = color;
            return this;
        }

        public Builder setCancelStringId(String text) {
            mDialog.mCancelText = text;
            return this;
        }

        public Builder setSureStringId(String text) {
            mDialog.mSureText = text;
            return this;
        }

        public Builder setTitleStringId(String text) {
            mDialog.mTitle = text;
            return this;
        }

        public Builder setYearText(String text) {
            mDialog.mUnits[0] = text;
            return this;
        }

        public Builder setMonthText(String text) {
            mDialog.mUnits[1] = text;
            return this;
        }

        public Builder setDayText(String text) {
            mDialog.mUnits[2] = text;
            return this;
        }

        public Builder setHourText(String text) {
            mDialog.mUnits[3] = text;
            return this;
        }

        public Builder setMinuteText(String text) {
            mDialog.mUnits[4] = text;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            mDialog.mCyclic = cyclic;
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            toMinute(mDialog.mMin, millseconds);
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            toMinute(mDialog.mMax, millseconds);
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            toMinute(mDialog.mCurrent, millseconds);
            return this;
        }

        public Builder setCallBack(OnDateSetListener listener) {
            mDialog.mCallBack = listener;
            return this;
        }

        public TimePickerDialog build() {
            return mDialog;
        }

        private static void toMinute(Calendar calendar, long millseconds) {
            calendar.setTimeInMillis(millseconds);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
    }
}
