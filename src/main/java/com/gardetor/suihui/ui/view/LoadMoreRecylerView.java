/*
 * Wraps whatever adapter is set in a FooterAdapter that appends one text row while load-more is
 * enabled, and takes that row's text from the state field through footerText(). Scroll events
 * watch for the last row coming into view. When that happens they move the state from 3 to 1 and
 * post both the refresh and the loadMore call to run after the current scroll pass. Every state or
 * enable change, and every full change the inner adapter reports, refreshes the wrapper so the
 * footer rebinds with the current text.
 */
package com.gardetor.suihui.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardetor.suihui.R;

/**
 * RecyclerView that adds a footer row after the adapter's rows. The footer shows the list
 * state set by the caller (2 = no more, 3 = more to load, 6 = list empty: the no-data text).
 * Scrolling to the end in state 3 shows "loading" and calls the last-item listener once, until
 * the caller sets a state again. Adapters call this view's notifyDataSetChanged().
 */
public class LoadMoreRecylerView extends RecyclerView {
    public static final int STATE_LOADING = 1;
    public static final int STATE_NO_MORE = 2;
    public static final int STATE_MORE = 3;
    public static final int STATE_EMPTY = 6;
    /**
     * View type of the footer row; an inner adapter must not use -1024 itself, or its rows would
     * be built as footer TextViews.
     */
    private static final int TYPE_FOOTER = -1024;

    /**
     * Starts at 0, which footerText() maps to an empty text, so the footer takes no height until a
     * state is set.
     */
    private int mFooterState;
    /**
     * While false the wrapper counts no footer row and onScrolled never calls the listener.
     */
    private boolean mLoadMoreEnable;
    private String mNoDataText = "";
    private OnRecyerViewLastItemListener mListener;
    private FooterAdapter mFooterAdapter;

    public LoadMoreRecylerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    /**
     * Shows the footer and allows load-more calls.
     */
    public void setFooterLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        notifyDataSetChanged();
    }

    public void setOnRecylerViewLastItemListener(OnRecyerViewLastItemListener listener) {
        mListener = listener;
    }

    public void setFooterViewState(int state) {
        mFooterState = state;
        notifyDataSetChanged();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter also clears the wrapper, so the later notifyDataSetChanged() calls do
        // nothing.
        mFooterAdapter = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(mFooterAdapter);
    }

    /**
     * Not an override of a RecyclerView method; it refreshes the wrapper, which asks the inner
     * adapter for its count again and rebinds every row, the footer included.
     */
    public void notifyDataSetChanged() {
        if (mFooterAdapter != null) {
            mFooterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        LayoutManager lm = getLayoutManager();
        // lm.getItemCount() counts the footer too, so with 20 inner rows there are 21 and the call
        // fires once position 20 (the footer) is at least partly visible; only LinearLayoutManager
        // and its subclasses are checked.
        if (mLoadMoreEnable && mFooterState == STATE_MORE && mListener != null && lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 1) {
            // Set at once so further scroll events before the posted run find state 1 and do not
            // call the listener again.
            mFooterState = STATE_LOADING;
            // 不在滚动/布局过程中刷新适配器
            post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                    mListener.loadMore();
                }
            });
        }
    }

    private String footerText() {
        switch (mFooterState) {
            case STATE_LOADING:
                return getContext().getString(R.string.footer_loading);
            case STATE_NO_MORE:
                return getContext().getString(R.string.footer_no_more);
            case STATE_MORE:
                return getContext().getString(R.string.footer_more);
            case STATE_EMPTY:
                return mNoDataText;
            default:
                return "";
        }
    }

    /**
     * Wraps the caller's adapter and adds the footer as the last row.
     */
    private class FooterAdapter extends Adapter<ViewHolder> {
        private final Adapter mInner;

        FooterAdapter(Adapter inner) {
            mInner = inner;
            // 适配器自己刷新时也刷新底部
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // For example, 10 inner rows give 11 with load-more enabled and 10 without, when no
            // footer exists.
            return mInner.getItemCount() + (mLoadMoreEnable ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Inner positions stay unchanged because the footer comes after them; any position
            // past them is the footer.
            return position < mInner.getItemCount() ? mInner.getItemViewType(position) : TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != TYPE_FOOTER) {
                return mInner.onCreateViewHolder(parent, viewType);
            }
            TextView footer = new TextView(parent.getContext());
            footer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            footer.setGravity(Gravity.CENTER);
            // 12dp of vertical padding, converted to pixels by the screen density.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            footer.setPadding(0, padding, 0, padding);
            // ViewHolder is abstract, so an empty anonymous subclass wraps the TextView.
            return new ViewHolder(footer) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position < mInner.getItemCount()) {
                mInner.onBindViewHolder(holder, position);
                return;
            }
            String text = footerText();
            ((TextView) holder.itemView).setText(text);
            // 没有状态时底部不占高度
            holder.itemView.getLayoutParams().height = TextUtils.isEmpty(text) ? 0 : LayoutParams.WRAP_CONTENT;
        }
    }

    public interface OnRecyerViewLastItemListener {
        void loadMore();
    }
}
