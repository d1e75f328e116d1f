/*
 * Shows the user's shop favourites as a paged, pull-to-refresh list with swipe-to-delete, and
 * loads the first page the first time the fragment becomes visible while its list is empty.
 * refresh and startToLoadMore set the paging flags and then call getList, which asks MyLogic for
 * one page. listResponseInterface either replaces or appends to collectBeans, the list shared with
 * the adapter, and recomputes hasMore from the server's total. A delete gesture stores the item's
 * id in curId before deleteItem sends the request, and deleteResponseInterface removes the
 * matching entries only when the result code is 0. After each change, showDataView switches
 * between the list and the empty-state panel.
 */
package com.zenrorio.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrorio.Constant;
import com.zenrorio.R;
import com.zenrorio.base.SuperFragment;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.MyLogic;
import com.zenrorio.model.BaseBean;
import com.zenrorio.model.CollectBean;
import com.zenrorio.ui.activity.my.CollectDetailActivity;
import com.zenrorio.ui.adapter.PartsAdapter;
import com.zenrorio.ui.view.delete.ActionSheet.OnActionSheetSelected;
import com.zenrorio.ui.view.delete.DelSlideListView;
import com.zenrorio.ui.view.delete.DelSlideListView.NewScrollerListener;
import com.zenrorio.ui.view.delete.DelSlideListView.OnRefreshListener;
import com.zenrorio.ui.view.delete.ListViewonSingleTapUpListenner;
import com.zenrorio.ui.view.delete.OnDeleteListioner;

import java.util.ArrayList;
import java.util.List;

public class ShopFragment extends SuperFragment implements OnDeleteListioner, ListViewonSingleTapUpListenner,
        OnRefreshListener, OnActionSheetSelected {

    private LinearLayout noDataLl;
    private TextView noDataTv;
    private DelSlideListView listView;
    private PartsAdapter partAdpter;
    /**
     * Backs the adapter directly, so it must be changed in place and followed by
     * notifyDataSetChanged rather than replaced with a new list.
     */
    private List<CollectBean> collectBeans = new ArrayList<CollectBean>();
    /**
     * Set by onDelete before the request is sent and read again when the reply arrives, to find
     * which entries to remove.
     */
    private String curId;

    protected int totalNum;

    /**
     * Zero-based page index that getList turns into an item offset of curPage * PAGESIZE.
     */
    protected int curPage = 0;
    /**
     * True when the pending request appends a further page, false when its result replaces the
     * whole list.
     */
    protected boolean isMore = false;
    /**
     * Blocks a second load-more request while one is in flight; every reply path clears it.
     */
    protected boolean isLoadingMore = false;
    protected boolean hasMore = true;

    private ResponseInterface listResponseInterface = new ResponseInterface() {
        @Override
        public void onSuccess(Object object) {
            dismisProgressDialog();
            listView.showLoadFinish();
            listView.onRefreshComplete();
            isLoadingMore = false;
            CollectBean bean = (CollectBean) object;
            // A null bean or null list leaves the current items and hasMore as they were, although
            // the loading indicators above have already been cleared.
            if (null != bean) {
                List<CollectBean> list = bean.collectBeans;
                totalNum = bean.getTotalNum();
                if (list != null) {
                    // A refresh drops the old rows before adding the new ones, while a load-more
                    // keeps them.
                    if (!isMore) {
                        collectBeans.clear();
                    }
                    collectBeans.addAll(list);
                    // For example, holding 20 items of a total of 35 keeps hasMore true; once a
                    // page brings the count to 35 it turns false, and scrolling to the bottom
                    // stops sending requests.
                    if (collectBeans.size() < totalNum) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                    partAdpter.notifyDataSetChanged();
                    showDataView();
                }
            }
        }

        @Override
        public void onFailed(int errorCode, Object errorDescript) {
            httpFailed(errorCode);
            listView.showLoadFinish();
            listView.onRefreshComplete();
            isLoadingMore = false;
            // Undoes the increment made by startToLoadMore so the next attempt asks for the same
            // page; a refresh never increments curPage, so it is left alone.
            if (isMore) curPage--;

        }
    };

    private ResponseInterface deleteResponseInterface = new ResponseInterface() {
        @Override
        public void onSuccess(Object object) {
            dismisProgressDialog();
            BaseBean baseBean = (BaseBean) object;
            if (null != baseBean) {
                // Only result code 0 counts as success; any other code shows the failure toast and
                // keeps the item in the list.
                if (baseBean.getResultCode() == 0) {
                    // Removes the entry from the backing data first so that the adapter refresh
                    // below reflects the deletion.
                    deleteItemSuccess();
                    listView.deleteItem();
                    partAdpter.notifyDataSetChanged();
                    showToast(R.string.cancel_collect_success);
                    showDataView();
                } else {
                    showToast(R.string.cancel_collect_failed);
                }
            }
        }

        @Override
        public void onFailed(int errorCode, Object errorDescript) {
            httpFailed(errorCode);
        }
    };

    private NewScrollerListener createScroller() {
        return new NewScrollerListener() {
            // Records whether the most recent scroll callback had the final row on screen.
            private boolean isLoadMoreFile = false;

            @Override
            public void newScrollChanged(AbsListView view, int scrollState) {
                // Loading starts only when scrolling settles or flings while the bottom is
                // reached, not on every tick of a touch drag.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                        || scrollState == OnScrollListener.SCROLL_STATE_FLING) {
                    if (isLoadMoreFile) {
                        startToLoadMore();
                    }
                }
            }

            @Override
            public void newScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, a first visible index of 15 plus 5 visible rows equals a total of
                // 20, so the last row is showing.
                isLoadMoreFile = firstVisibleItem + visibleItemCount == totalItemCount;
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.collect_item, container, false);
        initView(convertView);
        return convertView;
    }

    private void initView(View view) {
        noDataLl = (LinearLayout) view.findViewById(R.id.no_data);
        noDataTv = (TextView) view.findViewById(R.id.data_null);
        noDataTv.setText(R.string.shop_collect_null);
        listView = (DelSlideListView) view.findViewById(R.id.list);
        partAdpter = new PartsAdapter(getActivity(), collectBeans);
        listView.setAdapter(partAdpter);
        listView.setDeleteListioner(this);
        listView.setSingleTapUpListenner(this);
        listView.setRefreshable(true);
        listView.setNewScrollerListener(createScroller());
        listView.setOnRefreshListener(this);
        partAdpter.setmOnDeleteListioner(this);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detailIntent = new Intent(getActivity(), CollectDetailActivity.class);
                // List positions run one ahead of collectBeans indices, so position 1 opens
                // collectBeans.get(0).
                detailIntent.putExtra("id", collectBeans.get(position - 1).id);
                detailIntent.putExtra("isPart", false);
                detailIntent.putExtra("flag", collectBeans.get(position - 1).flag);
                detailIntent.putExtra("name", getActivity().getResources().getString(R.string.shop_collect));
                startActivity(detailIntent);
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fetches only when nothing is held yet, so switching back to this page keeps the loaded
        // items without a new request.
        if (isVisibleToUser && (collectBeans == null || collectBeans.size() == 0)) {
            showProgressDialog(R.string.getting);
            refresh();
        }
    }

    /**
     * Resets paging to page 0 and marks the request as a replacement; setting isLoadingMore keeps
     * a scroll to the bottom from starting a load-more while it runs.
     */
    public void refresh() {
        isMore = false;
        isLoadingMore = true;
        curPage = 0;
        hasMore = true;
        getList();
    }

    protected void startToLoadMore() {
        // Skips the request when the server total has been reached or another request is still
        // pending.
        if (hasMore && !isLoadingMore) {
            listView.showLoading();
            curPage++;
            isLoadingMore = true;
            isMore = true;
            getList();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Sends the request for curPage; when the fragment is detached or canSendReq refuses, it
     * instead clears the flags and rolls back the page as a failed reply would.
     */
    private void getList() {
        if (getActivity() != null) {
            if (canSendReq()) {
                // The first argument is an item offset, so page 2 starts at 2 * PAGESIZE.
                MyLogic.getInstance().shopCollectList(curPage * Constant.PAGESIZE, Constant.PAGESIZE, listResponseInterface);
            } else {
                dismisProgressDialog();
                listView.showLoadFinish();
                listView.onRefreshComplete();
                isLoadingMore = false;
                if (isMore) curPage--;
            }
        } else {
            // Without an activity the list view is not touched; only the paging state is restored.
            dismisProgressDialog();
            isLoadingMore = false;
            if (isMore) curPage--;
        }
    }

    private void deleteItem() {
        // When canSendReq refuses, nothing is sent and the item stays in the list, although curId
        // already holds its id.
        if (canSendReq()) {
            showProgressDialog(R.string.operating);
            MyLogic.getInstance().deleteShopCollect(curId, deleteResponseInterface);
        }
    }

    private void deleteItemSuccess() {
        int size = collectBeans.size();
        // Decrements i and size after each removal so that the element shifting into the freed
        // slot is checked too; this removes every entry whose collectionId matches.
        for (int i = 0; i < size; i++) {
            CollectBean bean = collectBeans.get(i);
            if (bean.collectionId.equals(curId)) {
                collectBeans.remove(bean);
                i--;
                size--;
            }
        }
    }

    private void showDataView() {
        if (collectBeans == null || collectBeans.size() == 0) {
            listView.setVisibility(View.GONE);
            noDataLl.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            noDataLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(int whichButton) {

    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onSingleTapUp() {

    }

    @Override
    public boolean isCandelete(int position) {
        return true;
    }

    @Override
    public void onDelete(String ID) {
        curId = ID;
        deleteItem();
    }

    @Override
    public void onBack() {

    }
}
