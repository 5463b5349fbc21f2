package com.example.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A RecyclerView that puts the caller's adapter between a pull-to-refresh header and a load-more
 * footer. The header is always row 0 (zero high unless it is pulled or refreshing) and the footer
 * is always the last row, so a row's adapter and layout position is its index in the caller's
 * adapter plus one; an adapter that has its own header row reads its data at position - 2.
 * Pulling the header down past its full height and letting go calls onRefresh; a scroll that
 * comes to rest with the caller's last row shown calls onLoadMore, and the footer shows
 * "正在加载...". Both stay busy until refreshComplete, and noMoreLoading ("没有更多了") stops
 * load-more until the next pull.
 */
public class XRecyclerView extends RecyclerView {
    private static final int TYPE_REFRESH_HEADER = -10001;
    private static final int TYPE_FOOTER = -10002;
    private static final int STATE_NORMAL = 0;
    private static final int STATE_RELEASE_TO_REFRESH = 1;
    private static final int STATE_REFRESHING = 2;
    /** Finger travel per pixel of header height. */
    private static final float DRAG_RATE = 2f;

    private LinearLayout headerView;
    private TextView headerText;
    private int headerState = STATE_NORMAL;
    private int headerFullHeight;

    private LinearLayout footerView;
    private TextView footerText;
    private ProgressBar footerProgress;

    private WrapAdapter wrapAdapter;
    private Adapter innerAdapter;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean loadingData;
    private boolean noMore;
    private float lastY = -1;

    /**
     * The app's adapters announce changes in their own positions (notifyItemInserted(1) below
     * their header), which are one more in this view because of the refresh header, so any change
     * refreshes the whole list.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        headerFullHeight = (int) (60 * density);

        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.CENTER);
        headerText = new TextView(context);
        headerView.addView(headerText);
        headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        setHeaderState(STATE_NORMAL);

        footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        int padding = (int) (10 * density);
        footerView.setPadding(0, padding, 0, padding);
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerView.addView(footerProgress);
        footerText = new TextView(context);
        footerText.setPadding(padding, 0, 0, 0);
        footerView.addView(footerText);
        footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footerView.setVisibility(View.INVISIBLE);
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    /**
     * With load-more off the footer takes no room; with it on, the footer keeps its height and is
     * blank until it shows the loading or "no more" line.
     */
    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        ViewGroup.LayoutParams params = footerView.getLayoutParams();
        params.height = enabled ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        footerView.setLayoutParams(params);
        if (!enabled) {
            footerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Ends a refresh or a load-more: the header closes and the footer hides, unless noMoreLoading
     * put it in its "no more" state.
     */
    public void refreshComplete() {
        setHeaderState(STATE_NORMAL);
        setHeaderHeight(0);
        loadingData = false;
        if (!noMore) {
            footerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Marks the end of the data: load-more stays off until the header is pulled again.
     */
    public void noMoreLoading() {
        loadingData = false;
        noMore = true;
        showFooter(false, "没有更多了");
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        innerAdapter = adapter;
        wrapAdapter = new WrapAdapter(adapter);
        adapter.registerAdapterDataObserver(dataObserver);
        loadingData = false;
        noMore = false;
        super.setAdapter(wrapAdapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return wrapAdapter != null && wrapAdapter.isHeaderOrFooter(position) ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || wrapAdapter == null
                || !loadingMoreEnabled || loadingData || noMore || headerState == STATE_REFRESHING) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        int lastVisible;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            lastVisible = -1;
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                lastVisible = Math.max(lastVisible, position);
            }
        } else {
            return;
        }
        // The last data row (count - 2) or the footer after it is on screen.
        int count = wrapAdapter.getItemCount();
        if (count > 2 && lastVisible >= count - 2) {
            loadingData = true;
            showFooter(true, "正在加载...");
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (pullRefreshEnabled && isOnTop() && headerState != STATE_REFRESHING) {
                    int height = headerView.getLayoutParams().height;
                    if (height > 0 || deltaY > 0) {
                        setHeaderHeight(height + (int) (deltaY / DRAG_RATE));
                        setHeaderState(headerView.getLayoutParams().height >= headerFullHeight
                                ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
                        if (headerView.getLayoutParams().height > 0) {
                            // The finger pulls the header instead of scrolling the list.
                            return false;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (pullRefreshEnabled && isOnTop() && headerState != STATE_REFRESHING) {
                    if (headerState == STATE_RELEASE_TO_REFRESH) {
                        setHeaderState(STATE_REFRESHING);
                        setHeaderHeight(headerFullHeight);
                        noMore = false;
                        footerView.setVisibility(View.INVISIBLE);
                        if (loadingListener != null) {
                            loadingListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    private boolean isOnTop() {
        return headerView.getParent() != null;
    }

    private void setHeaderState(int state) {
        headerState = state;
        switch (state) {
            case STATE_RELEASE_TO_REFRESH:
                headerText.setText("释放立即刷新");
                break;
            case STATE_REFRESHING:
                headerText.setText("正在刷新...");
                break;
            default:
                headerText.setText("下拉刷新");
                break;
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        params.height = Math.max(height, 0);
        headerView.setLayoutParams(params);
    }

    private void showFooter(boolean progress, String text) {
        if (loadingMoreEnabled) {
            footerProgress.setVisibility(progress ? View.VISIBLE : View.GONE);
            footerText.setText(text);
            footerView.setVisibility(View.VISIBLE);
        }
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Row 0 is the header, the last row the footer, and row n in between is the caller's row n - 1.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        boolean isHeaderOrFooter(int position) {
            return position == 0 || position == getItemCount() - 1;
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return adapter.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new SimpleViewHolder(headerView);
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleViewHolder(footerView);
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!isHeaderOrFooter(position)) {
                adapter.onBindViewHolder(holder, position - 1);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (holder instanceof SimpleViewHolder) {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
                }
            } else {
                adapter.onViewAttachedToWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof SimpleViewHolder)) {
                adapter.onViewDetachedFromWindow(holder);
            }
        }
    }
}
