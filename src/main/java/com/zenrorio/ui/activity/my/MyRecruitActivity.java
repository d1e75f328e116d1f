/*
 * Lists the user's own recruitment posts in pages, with pull-to-refresh, scroll-to-bottom paging,
 * tap to open a post, and swipe to delete. Every onResume and every pull calls refresh, which
 * resets to page 0, and reaching the bottom calls startToLoadMore, which advances curPage. Both go
 * through getList to RecruitLogic. listResponseInterface then replaces crewBeans when isMore is
 * false or appends to it, and sets hasMore from the server total. A swipe delete stores the row id
 * in curId and sends it in a one-element JSON array. On success, the matching rows are removed
 * from crewBeans.
 */
package com.zenrorio.ui.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrorio.Constant;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.RecruitLogic;
import com.zenrorio.model.BaseBean;
import com.zenrorio.model.CrewBean;
import com.zenrorio.ui.activity.homepage.PubStaffRecruitmentActivity;
import com.zenrorio.ui.activity.homepage.RecruitDetailActivity;
import com.zenrorio.ui.adapter.MyRecruitAdapter;
import com.zenrorio.ui.view.delete.ActionSheet;
import com.zenrorio.ui.view.delete.DelSlideListView;
import com.zenrorio.ui.view.delete.ListViewonSingleTapUpListenner;
import com.zenrorio.ui.view.delete.OnDeleteListioner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Implements the delete, tap, refresh and action sheet callbacks of the list view. Only onDelete
 * and onRefresh do work here, and isCandelete allows every row to be deleted.
 */
public class MyRecruitActivity extends BaseActivity implements OnDeleteListioner, ListViewonSingleTapUpListenner,
        DelSlideListView.OnRefreshListener, ActionSheet.OnActionSheetSelected {
    /** 列表 **/
    private DelSlideListView listView;

    /**
     * Wraps crewBeans itself, so changes to that list show after notifyDataSetChanged.
     */
    private MyRecruitAdapter adapter;

    /** 我的招聘列表的数据 **/
    private List<CrewBean> crewBeans = new ArrayList<CrewBean>();

    /** 当前下载的页数 **/
    protected int curPage = 0;

    /** 用于判断是否是滚动加载更多，true为滚动加载更多 **/
    protected boolean isMore = false;

    /** 正在加载更多 ，加锁，防止重复刷新 **/
    protected boolean isLoadingMore = false;

    /** 是否还有数据 **/
    protected boolean hasMore = true;

    /** 总数 **/
    protected int totalNum;

    /** 当前选中删除的ID **/
    private int curId;

    /**
     * 创建滚动监听事件实例 **
     */
    private DelSlideListView.NewScrollerListener createScroller() {
        return new DelSlideListView.NewScrollerListener() {

            // Updated on every scroll callback and true only while the last row is visible. For
            // example, first visible 5 plus 8 visible equals 13 total rows.
            private boolean isLoadMoreFile = false;

            @Override
            public void newScrollChanged(AbsListView view, int scrollState) {
                // Loading starts when scrolling stops or flings while at the bottom.
                // startToLoadMore's own checks keep this from sending duplicate requests.
                if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) && isLoadMoreFile) {
                    startToLoadMore();
                }
            }

            @Override
            public void newScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                    final int totalItemCount) {
                isLoadMoreFile = firstVisibleItem + visibleItemCount == totalItemCount;

            }

        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_recruit);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is re-requested from its first page on every resume, for example after
        // returning from the publish screen.
        showProgressDialog(R.string.getting);
        refresh();
    }

    @Override
    protected void initView() {
        super.initView();
        noDataLl = (LinearLayout) findViewById(R.id.no_data);
        dataNullTv = (TextView) findViewById(R.id.data_null);

        titleTv.setText(R.string.personal_my_recruitment);
        rightBtn.setText(R.string.pub);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);

        listView = (DelSlideListView) findViewById(R.id.list);
        adapter = new MyRecruitAdapter(this, crewBeans);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detailIntent = new Intent(MyRecruitActivity.this, RecruitDetailActivity.class);
                detailIntent.putExtra("from", Constant.FROM_MY);
                // Positions are one ahead of crewBeans indices, so position 1 opens
                // crewBeans.get(0) and the row at position 0 is not a data item.
                detailIntent.putExtra("recruitId", crewBeans.get(position - 1).id);
                startActivity(detailIntent);
            }
        });
        listView.setDeleteListioner(this);
        listView.setSingleTapUpListenner(this);
        listView.setRefreshable(true);
        listView.setNewScrollerListener(createScroller());
        listView.setOnRefreshListener(this);
        adapter.setmOnDeleteListioner(this);
    }

    /**
     * 控制空数据界面的显示
     */
    private void showDataView() {
        if (crewBeans == null || crewBeans.size() == 0) {
            listView.setVisibility(View.GONE);
            noDataLl.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            noDataLl.setVisibility(View.GONE);
        }
    }

    /**
     * 开始加载更多
     */
    protected void startToLoadMore() {
        // Blocked once hasMore is false after the last page, and while isLoadingMore is true
        // during a pending request. curPage is advanced before the request, and getList or the
        // response handler rolls it back if the page is not loaded.
        if (hasMore && !isLoadingMore) {
            listView.showLoading();
            curPage++;
            isLoadingMore = true;
            isMore = true;
            getList();
        }
    }

    /** 
     * 获取列表
     */
    private void getList() {
        if (canSendReq()) {

            // Requests by offset rather than page number. With a page size of 10, curPage 2 asks
            // for items starting at 20.
            RecruitLogic.getInstance().getMyRecruitList(curPage * Constant.PAGESIZE, Constant.PAGESIZE, listResponseInterface);
        } else {
            // No callback will arrive when no request is sent, so the loading indicators and lock
            // are cleared here. A load-more page increment is also undone, so the next attempt
            // asks for the same page.
            if (isMore) curPage--;
            listView.showLoadFinish();
            listView.onRefreshComplete();
            isLoadingMore = false;
            dismisProgressDialog();
        }
    }

    /**
     * 删除条目
     */
    private void deleteItem() {
        if (canSendReq()) {
            showProgressDialog(R.string.operating);

            // The delete request takes a JSON array of ids, for example [42] for one row.
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(curId);
            RecruitLogic.getInstance().deleteRecruit(jsonArray.toString(), deleteResponseInterface);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.right_btn:
                // 发招聘,跳转到发招聘界面
                Intent pubIntent = new Intent(this, PubStaffRecruitmentActivity.class);
                pubIntent.putExtra("from", Constant.FROM_MY);
                pubIntent.putExtra("curType", 0);
                pubIntent.putExtra("isEdit", false);
                startActivity(pubIntent);
                break;

            default:
                break;
        }
    }

    /** 列表请求回调事件 **/
    private ResponseInterface listResponseInterface = new ResponseInterface() {

        @Override
        public void onSuccess(Object object) {
            dismisProgressDialog();
            listView.showLoadFinish();
            listView.onRefreshComplete();
            // The lock is released before the result is checked, so a failed page does not block
            // later loads.
            isLoadingMore = false;
            CrewBean crewBean = (CrewBean) object;
            if (crewBean != null) {
                if (crewBean.getResultCode() == 0) {
                    List<CrewBean> list = crewBean.crewBeans;
                    totalNum = crewBean.getTotalNum();
                    if (list != null) {
                        // A refresh (isMore false) clears the old rows before adding the first
                        // page, while a load-more appends.
                        if (!isMore) {
                            crewBeans.clear();
                        }
                        crewBeans.addAll(list);
                        // For example, a totalNum of 25 with 20 rows loaded keeps paging on, and
                        // 25 or more rows stops it. A null list leaves the rows and hasMore
                        // unchanged.
                        if (crewBeans.size() < totalNum) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                        // 通知刷新数据
                        adapter.notifyDataSetChanged();
                        showDataView();
                    }
                } else {
                    // Undoes the page advance so the next bottom scroll retries the same page.
                    if (isMore) curPage--;
                    if (!httpFailed(crewBean.getErrorCode())) {
                        showToast(R.string.get_failed);
                    }
                }
            }

        }

        @Override
        public void onFailed(int errorCode, Object errorDescript) {
            httpFailed(errorCode);
            // A transport failure on any page closes the screen.
            finish();
        }
    };

    /** 删除条目回调事件 **/
    private ResponseInterface deleteResponseInterface = new ResponseInterface() {

        @Override
        public void onSuccess(Object object) {
            dismisProgressDialog();
            BaseBean baseBean = (BaseBean) object;
            if (baseBean != null) {
                if (baseBean.getResultCode() == 0) {
                    // Rows are removed from crewBeans first, then the list view and adapter are
                    // updated. showDataView switches to the empty view if the last row was
                    // deleted.
                    deleteItemSuccess();
                    listView.deleteItem();
                    adapter.notifyDataSetChanged();
                    showToast(R.string.delete_success);
                    showDataView();
                } else {
                    if (!httpFailed(baseBean.getErrorCode())) {
                        showToast(R.string.delete_failed);
                    }
                }
            }

        }

        @Override
        public void onFailed(int errorCode, Object errorDescript) {
            // Unlike a list failure, a failed delete keeps the screen open.
            httpFailed(errorCode);

        }
    };

    /**
     * 刷新列表，从第一页重新获取
     */
    public void refresh() {
        isMore = false;
        // Setting isLoadingMore to true stops a bottom scroll during the refresh from starting a
        // parallel load-more. listResponseInterface or getList's fallback clears it.
        isLoadingMore = true;
        curPage = 0;
        hasMore = true;
        getList();
    }

    /** 
     *  删除成功后的操作 
     */
    private void deleteItemSuccess() {
        int size = crewBeans.size();
        for (int i = 0; i < size; i++) {
            CrewBean m = crewBeans.get(i);
            // Ids are compared as strings, so curId must print exactly as the stored id. For
            // example, 7 matches "7" but not "07".
            if (m.id.equals(String.valueOf(curId))) {
                crewBeans.remove(m);
                // After a removal, the next element shifts into index i, so stepping i and size
                // back keeps it from being skipped. Every row with the matching id is removed.
                i--;
                size--;
            }
        }
    }

    @Override
    public void onClick(int whichButton) {
    }

    @Override
    public void onSingleTapUp() {

    }

    @Override
    public boolean isCandelete(int position) {
        // Every row can be swiped to delete.
        return true;
    }

    @Override
    public void onDelete(String ID) {
        // The id is parsed to int, and a non-numeric id throws NumberFormatException before any
        // request is sent.
        curId = Integer.parseInt(ID);
        deleteItem();
    }

    @Override
    public void onBack() {

    }

    @Override
    public void onRefresh() {
        refresh();
    }
}
