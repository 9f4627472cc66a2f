/*
 * Adapts the app's header, footer and listener types to the KKRefreshLayout library by wrapping
 * each one in an anonymous adapter that forwards every call, and supplies DefaultHeaderView and
 * DefaultFooterView as the defaults. A footer set here or created as the default is also kept in a
 * private field, so resetPage can tell it loading has finished. Two setters install the library's
 * OnRefreshListener in different modes: setRefreshListener forwards both refresh and load-more,
 * while setLoadMoreListener turns refresh off and forwards load-more only. Whichever setter runs
 * last replaces the other. Most other overrides only call super.
 */
package com.duowan.minivideo.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.duowan.minivideo.widget.refreshlayout.footer.DefaultFooterView;
import com.duowan.minivideo.widget.refreshlayout.footer.LoadMoreFooter;
import com.duowan.minivideo.widget.refreshlayout.header.DefaultHeaderView;
import com.duowan.minivideo.widget.refreshlayout.header.RefreshHeader;

import net.z0kai.kkrefreshlayout.KKRefreshLayout;
import net.z0kai.kkrefreshlayout.IPageView;
import net.z0kai.kkrefreshlayout.OnRefreshListener;

public class VHRefreshLayout extends KKRefreshLayout {

    public VHRefreshLayout(Context context) {
        super(context);
    }

    public VHRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * This override and those through setLoadMoreEnable only delegate to KKRefreshLayout and add
     * no behavior.
     */
    @Override
    public void finishLoading() {
        super.finishLoading();
    }

    @Override
    public void resetHeader() {
        super.resetHeader();
    }

    @Override
    public void resetFooter() {
        super.resetFooter();
    }

    @Override
    public void setRefreshEnable(boolean enable) {
        super.setRefreshEnable(enable);
    }

    @Override
    public void setLoadMoreEnable(boolean enable) {
        super.setLoadMoreEnable(enable);
    }

    /**
     * Only true has an effect: it calls onLoadFinish() on the saved footer, which must already exist. False
     * leaves the footer untouched.
     */
    public void resetPage(boolean noMore) {
        if (noMore) {
            footerView.onLoadFinish();
        }
    }

    @Override
    public void setFooterView(net.z0kai.kkrefreshlayout.IFooterView footerView) {
        // Every footer set through either overload is stored here, so resetPage reaches the footer
        // handed to the library; a null argument is stored as-is.
        this.footerView = footerView;
        super.setFooterView(footerView);
    }

    public void setFooterView(final LoadMoreFooter loadMoreFooter) {
        // A null footer is ignored and the previous one stays. The wrapper is stored in
        // footerView, so resetPage acts on this footer.
        if (loadMoreFooter != null) {
            // The call resolves to the IFooterView overload above, because the argument's static
            // type is that interface.
            setFooterView(new net.z0kai.kkrefreshlayout.IFooterView() {
                @Override
                public View getView() {
                    return loadMoreFooter.getView();
                }

                @Override
                public int getMaxSize() {
                    return loadMoreFooter.getMaxSize();
                }

                @Override
                public int getMinLoadMoreSize() {
                    // The library's minimum load-more size comes from the footer's distance to
                    // start loading; the other methods pass straight through.
                    return loadMoreFooter.getDistanceToStartLoadMore();
                }

                @Override
                public int getLoadingSize() {
                    return loadMoreFooter.getLoadingSize();
                }

                @Override
                public void onPull(float percent) {
                    loadMoreFooter.onPull(percent);
                }

                @Override
                public void onLoadStart() {
                    loadMoreFooter.onLoadStart();
                }

                @Override
                public void onLoadFinish() {
                    loadMoreFooter.onLoadFinish();
                }

                @Override
                public int getStatus() {
                    return loadMoreFooter.getStatus();
                }
            });
        }
    }

    @Override
    public void setHeaderView(net.z0kai.kkrefreshlayout.IHeaderView headerView) {
        super.setHeaderView(headerView);
    }

    /**
     * A null header is ignored. Unlike the footer, the wrapper is not kept in a field and goes
     * straight to the superclass.
     */
    public void setHeaderView(final RefreshHeader refreshHeader) {
        if (refreshHeader != null) {
            super.setHeaderView(new net.z0kai.kkrefreshlayout.IHeaderView() {
                @Override
                public View getView() {
                    return refreshHeader.getView();
                }

                @Override
                public int getMinRefreshSize() {
                    // The library's minimum refresh size maps to the header's distance to start
                    // refreshing.
                    return refreshHeader.getDistanceToStartRefresh();
                }

                @Override
                public int getRefreshingSize() {
                    return refreshHeader.getRefreshingSize();
                }

                @Override
                public void onPull(float percent) {
                    refreshHeader.onPull(percent);
                }

                @Override
                public void onRefreshStart() {
                    refreshHeader.onRefreshStart();
                }

                @Override
                public void onRefreshFinish() {
                    refreshHeader.onRefreshFinish();
                }
            });
        }
    }

    @Override
    public void setPageView(IPageView pageView) {
        super.setPageView(pageView);
    }

    @Override
    public void setRefreshListener(OnRefreshListener l) {
        super.setRefreshListener(l);
    }

    /**
     * The wrapper reads this field at callback time, so it calls the listener most recently given
     * to setRefreshListener.
     */
    private RefreshListener refreshListener;

    public void setRefreshListener(final RefreshListener listener) {
        refreshListener = listener;
        // Replaces whatever OnRefreshListener the superclass held, including the one from
        // setLoadMoreListener; the null checks below let a null listener drop both callbacks.
        super.setRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }

            @Override
            public void onLoadMore() {
                if (refreshListener != null) {
                    refreshListener.onLoadMore();
                }
            }
        });
    }

    private LoadMoreListener loadMoreListener;

    /**
     * Refresh is switched off first, and a later setRefreshListener call does not switch it back
     * on. The listener must not be null, because onLoadMore() calls it without a check.
     */
    public void setLoadMoreListener(final LoadMoreListener listener) {
        setRefreshEnable(false);
        loadMoreListener = listener;
        // Replaces any wrapper installed by setRefreshListener, so the library acts only on the
        // later of the two setters.
        super.setRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // vhrefresh不要刷新，不要监听
            }

            @Override
            public void onLoadMore() {
                loadMoreListener.onLoadMore();
            }
        });
    }

    @Override
    protected net.z0kai.kkrefreshlayout.IHeaderView createDefaultHeaderView() {
        // Supplies the app's DefaultHeaderView whenever the library asks for its default header.
        return new DefaultHeaderView(getContext());
    }

    /**
     * Keep this field without an initializer: if createDefaultFooterView() runs during the superclass constructor, an
     * initializer would afterwards reset the saved footer to null.
     */
    private net.z0kai.kkrefreshlayout.IFooterView footerView;

    @Override
    protected net.z0kai.kkrefreshlayout.IFooterView createDefaultFooterView() {
        // 保存默认 footer，供 resetPage 使用
        footerView = new DefaultFooterView(getContext());
        // The returned object and the saved field are the same instance until setFooterView stores
        // another footer.
        return footerView;
    }

    @Override
    protected IPageView createDefaultPageView() {
        // Keeps the library's own default page view.
        return super.createDefaultPageView();
    }

    /**
     * Used with setRefreshListener, which forwards both pull-to-refresh and load-more callbacks to
     * it.
     */
    public interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Used with setLoadMoreListener, which forwards only load-more and disables refresh.
     */
    public interface LoadMoreListener {

        void onLoadMore();
    }
}
