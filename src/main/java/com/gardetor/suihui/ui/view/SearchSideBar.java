/*
 * Builds a horizontal layout holding a ListView and a drawn letter bar. setMembers() runs the
 * members through ICU's AlphabeticIndex and flattens its buckets into two parallel lists, mMembers
 * and mLetters, that share one index: row i shows member i, and letter i is that member's group
 * label. The adapter reads both lists to draw rows and group headers. The letter bar turns a touch
 * height into a letter and scrolls the list to the first row with that label.
 */
package com.gardetor.suihui.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.icu.text.AlphabeticIndex;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gardetor.suihui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * List of members (logo and name) sorted by the pinyin initial of their names, with a letter
 * header per group and an A-Z index bar on the right: touching a letter scrolls to its group.
 * A tap on a member reports its position in the sorted list and the member.
 */
public class SearchSideBar extends LinearLayout {
    /**
     * 26 letters plus "#"; its order sets the bar's cells from top to bottom, and only these
     * labels can be scrolled to.
     */
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    private final ListView mListView;
    private final List<ContactSortModel> mMembers = new ArrayList<>();
    /**
     * Group label per row, the same size and order as mMembers; both are rebuilt together only in
     * setMembers().
     */
    private final List<String> mLetters = new ArrayList<>();
    private final MemberAdapter mAdapter = new MemberAdapter();

    public SearchSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mListView = new ListView(context);
        mListView.setAdapter(mAdapter);
        // Width 0 with weight 1 lets the list take all the width left beside the fixed bar.
        addView(mListView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        // The bar is 24dp wide, converted to pixels by the screen density.
        int barWidth = (int) (24 * getResources().getDisplayMetrics().density);
        addView(new LetterBar(context), new LayoutParams(barWidth, LayoutParams.MATCH_PARENT));
    }

    /**
     * Sorts and shows the members; the listener gets taps on them.
     */
    public void setMembers(List<ContactSortModel> members, final onItemClickListener listener) {
        // ICU 的中文索引按拼音首字母分组，组内按拼音排序
        AlphabeticIndex<ContactSortModel> index = new AlphabeticIndex<>(Locale.CHINA);
        for (ContactSortModel model : members) {
            // A null name is indexed as an empty string, so the member is still listed rather than
            // dropped.
            index.addRecord(model.getName() == null ? "" : model.getName(), model);
        }
        // Clearing first makes each call replace the previous members instead of adding to them.
        mMembers.clear();
        mLetters.clear();
        for (AlphabeticIndex.Bucket<ContactSortModel> bucket : index) {
            String label = bucket.getLabel();
            for (AlphabeticIndex.Record<ContactSortModel> record : bucket) {
                mMembers.add(record.getData());
                // Any bucket label that is not a single character found in LETTERS is shown and
                // indexed as "#".
                mLetters.add(label.length() == 1 && LETTERS.contains(label) ? label : "#");
            }
        }
        // Refreshes only after both lists are rebuilt, so the adapter never sees them at different
        // sizes.
        mAdapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView has no header rows, so position indexes mMembers directly; the
                // listener from the latest call is the one used.
                listener.onItem(position, mMembers.get(position));
            }
        });
    }

    private void scrollToLetter(String letter) {
        // The records of each bucket were added one after another, so indexOf finds the first row
        // of that group; a letter with no members leaves the list where it is.
        int position = mLetters.indexOf(letter);
        if (position >= 0) {
            mListView.setSelection(position);
        }
    }

    private class MemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMembers.size();
        }

        @Override
        public Object getItem(int position) {
            return mMembers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the ListView offers one and inflates a new row only
            // otherwise.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.item_search_sidebar, parent, false);
            ContactSortModel model = mMembers.get(position);
            String letter = mLetters.get(position);
            TextView tvLetter = (TextView) view.findViewById(R.id.tv_letter);
            // 每组第一行显示字母
            tvLetter.setVisibility(position == 0 || !letter.equals(mLetters.get(position - 1)) ? VISIBLE : GONE);
            tvLetter.setText(letter);
            ((TextView) view.findViewById(R.id.tv_name)).setText(model.getName());
            // The member's logo text is handed to Glide as the image source for the row's
            // ImageView.
            Glide.with(getContext()).load(model.getLogo()).into((ImageView) view.findViewById(R.id.iv_logo));
            return view;
        }
    }

    /**
     * The A-Z index bar.
     */
    private class LetterBar extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        LetterBar(Context context) {
            super(context);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setColor(context.getResources().getColor(R.color.text_gray));
            mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Splits the height into 27 equal cells; a baseline at 0.7 of each cell puts the
            // letter in the cell's lower part.
            float cell = getHeight() / (float) LETTERS.length();
            for (int i = 0; i < LETTERS.length(); i++) {
                canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, cell * (i + 0.7f), mPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // For example, with a height of 540 and 27 letters, y = 45 gives 45 / 540 * 27 = 2.25,
            // cut to 2, which is "C".
            int i = (int) (event.getY() / getHeight() * LETTERS.length());
            // Clamps touches that move above or below the bar to the first or last letter.
            i = Math.max(0, Math.min(LETTERS.length() - 1, i));
            scrollToLetter(LETTERS.substring(i, i + 1));
            // Returning true for every event keeps the bar receiving moves after the first touch,
            // so dragging scrolls continuously.
            return true;
        }
    }

    /**
     * Only the name and logo are read in this class; the ID is carried for the caller.
     */
    public static class ContactSortModel {
        private String mID;
        private String mName;
        private String mLogo;

        public String getID() {
            return mID;
        }

        public void setID(String id) {
            mID = id;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            mName = name;
        }

        public String getLogo() {
            return mLogo;
        }

        public void setLogo(String logo) {
            mLogo = logo;
        }
    }

    public interface onItemClickListener {
        void onItem(int position, ContactSortModel mModel);
    }
}
