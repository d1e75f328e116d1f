/*
 * Lists the logged-in user's company supply entries page by page in a swipe-to-delete list, with
 * pull-to-refresh and load-more when scrolled to the bottom. curPage, isMore, isLoadingMore and
 * hasMore are shared by getList, startToLoadMore, refresh and listResponseInterface. A first load
 * or refresh resets to page 0 and replaces the rows, while a load-more advances the page and
 * appends. Deleting parses the id handed over by the list, sends a delete request and, on success,
 * removes the matching rows locally. The add button opens AddSupplyInformationActivity, and a
 * result code of 1099 reloads from page 0.
 */
package com.zenrorio.ui.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrorio.Constant;
import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.HomePageLogic;
import com.zenrorio.model.BaseBean;
import com.zenrorio.model.LogisticsBean;
import com.zenrorio.ui.adapter.MySupplyInformationAdapter;
import com.zenrorio.ui.view.delete.ActionSheet;
import com.zenrorio.ui.view.delete.DelSlideListView;
import com.zenrorio.ui.view.delete.ListViewonSingleTapUpListenner;
import com.zenrorio.ui.view.delete.OnDeleteListioner;
import com.zenrorio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的物流资源信息
 *
 */
public class MySupplyInformationActivity extends BaseActivity implements OnDeleteListioner,
        ListViewonSingleTapUpListenner, DelSlideListView.OnRefreshListener,
        ActionSheet.OnActionSheetSelected {

    private DelSlideListView listView;
    private MySupplyInformationAdapter adapter;
    /**
     * Handed to the adapter once and only cleared, appended to or trimmed in place, so each change
     * is followed by notifyDataSetChanged.
     */
    private List<LogisticsBean> logisticsBeans = new ArrayList<LogisticsBean>();

    /**
     * Id of the row being deleted; onDelete sets it, and deleteItem and deleteItemSuccess read it.
     */
    private int curId;

    /**
     * Zero-based page index; getList turns it into an offset of curPage * PAGESIZE.
     */
    protected int curPage = 0;

    /**
     * True while the pending request is a load-more, so the response appends instead of replacing,
     * and a failure rolls curPage back.
     */
    protected boolean isMore = false;

    // 有更多
    protected boolean hasMore = true;

    /**
     * Blocks startToLoadMore while a request is pending; set before each request and cleared when
     * a response arrives or getList gives up.
     */
    protected boolean isLoadingMore = false;

    /**
     * Total reported by the server; hasMore stays true while fewer rows than this are held.
     */
    protected int totalNum;

    /**
     * newScroll records whether the last row is visible, e.g. first 3 plus 7 visible equals a
     * total of 10. When scrolling then flings or goes idle, a load-more is attempted.
     */
    private DelSlideListView.NewScrollerListener createScroller() {
        return new DelSlideListView.NewScrollerListener() {
            private boolean isLoadMoreFile = false;

            @Override
            public void newScrollChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (isLoadMoreFile) {
                        startToLoadMore();
                    }
                }
            }

            @Override
            public void newScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                isLoadMoreFile = firstVisibleItem + visibleItemCount == totalItemCount;
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_supply_information);
        initView();

        isMore = false;
        // Setting isLoadingMore here keeps scroll events from starting a load-more before the
        // first page arrives.
        isLoadingMore = true;
        curPage = 0;
        hasMore = true;
        showProgressDialog(R.string.getting);
        getList();

    }

    @Override
    protected void initView() {
        super.initView();
        noDataLl = (LinearLayout) findViewById(R.id.no_data);
        dataNullTv = (TextView) findViewById(R.id.data_null);
        dataNullTv.setText(R.string.supply_no_tv);
        titleTv.setText(R.string.personal_my_supply_info);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(R.string.add_supply_information);
        rightBtn.setOnClickListener(this);

        listView = (DelSlideListView) findViewById(R.id.list);
        adapter = new MySupplyInformationAdapter(this, logisticsBeans);
        listView.setAdapter(adapter);
        listView.setDeleteListioner(this);
        listView.setSingleTapUpListenner(this);
        listView.setRefreshable(true);
        listView.setNewScrollerListener(createScroller());
        listView.setOnRefreshListener(this);
        adapter.setmOnDeleteListioner(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * An empty or null list hides the list view and shows the no-data layout instead.
     */
    private void showDataView() {
        if (logisticsBeans == null || logisticsBeans.size() == 0){
            listView.setVisibility(View.GONE);
            noDataLl.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            noDataLl.setVisibility(View.GONE);
        }
    }

    protected void startToLoadMore() {

        // Skipped when the last response showed no more rows or a request is already pending.
        // Otherwise page 0 becomes 1, so the next offset is one PAGESIZE.
        if (hasMore && !isLoadingMore) {
            listView.showLoading();
            curPage++;
            isLoadingMore = true;
            isMore = true;
            getList();
        }
    }

    public void refresh() {
        isMore = false;
        isLoadingMore = true;
        curPage = 0;
        hasMore = true;
        getList();
    }

    private void getList() {
        // Needs both a sendable request and a login. A stored user without a companyId shows a
        // toast and closes the screen.
        if (canSendReq() && isLogin()) {
            if (StringUtils
                    .isNotEmpty(MyApplication.getIns().getUserDbUtil().queryUserInfo().companyId)) {
                HomePageLogic.getInstance().getCompanyList(curPage * Constant.PAGESIZE,
                        Constant.PAGESIZE, 0, "",
                        MyApplication.getIns().getUserDbUtil().queryUserInfo().companyId,
                        listResponseInterface);
            } else {
                showToast(R.string.company_id_null);
                finish();
            }
        } else {
            // No request is possible (offline, or the login screen opened instead), so the
            // spinners are stopped here because no response will arrive.
            if (isMore) curPage--;
            dismisProgressDialog();
            listView.showLoadFinish();
            listView.onRefreshComplete();
            isLoadingMore = false;
        }
    }

    private void deleteItem(){
        if (canSendReq()){
            showProgressDialog(R.string.operating);
            HomePageLogic.getInstance().deleteSupplyInformation(curId, deleteResponseInterface);
        }
    }

    /**
     * Ids are compared as strings against curId. After a removal, i and size both drop, so the
     * shifted row is checked next and every duplicate goes: ids [5, 7, 5] with curId 5 leave [7].
     */
    private void deleteItemSuccess(){
        for (int i = 0, size = logisticsBeans.size(); i < size; i++) {
            LogisticsBean m = logisticsBeans.get(i);
            if (m.id.equals(String.valueOf(curId))) {
                logisticsBeans.remove(m);
                i--;
                size--;
            }
        }
    }


    /**
     * Action sheet selections are ignored.
     */
    @Override
    public void onClick(int whichButton) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.right_btn:
                intent = new Intent(this, AddSupplyInformationActivity.class);
                startActivityForResult(intent, 100);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1099 triggers a reload; the request code is not checked.
        if (resultCode == 1099) {
            isMore = false;
            isLoadingMore = true;
            curPage = 0;
            hasMore = true;
            showProgressDialog(R.string.getting);
            getList();
        }
    }


    //    我的物流信息刷新
    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onSingleTapUp() {

    }

    @Override
    public boolean isCandelete(int position) {
        // Every row may be swiped for deletion.
        return true;
    }

    @Override
    public void onDelete(String ID) {
        // A non-numeric ID makes Integer.parseInt throw NumberFormatException.
        curId = Integer.parseInt(ID);
        deleteItem();
    }

    @Override
    public void onBack() {

    }

    private ResponseInterface listResponseInterface = new ResponseInterface() {
        @Override
        public void onSuccess(Object object) {

            // Spinners stop and isLoadingMore clears before the result is examined, so every
            // success response ends the loading state.
            dismisProgressDialog();
            listView.showLoadFinish();
            listView.onRefreshComplete();
            isLoadingMore = false;
            LogisticsBean logisticsBean = (LogisticsBean) object;

            if (logisticsBean != null) {
                if (logisticsBean.getResultCode() == 0) {
                    List<LogisticsBean> list = logisticsBean.logisticsBeans;

                    //刷新信息总数
                    totalNum = logisticsBean.getTotalNum();
                    // A null list leaves the rows, hasMore and the views untouched. With totalNum
                    // 25, holding 20 rows keeps hasMore true and holding 25 sets it false.
                    if (list != null) {
                        if (!isMore) {
                            logisticsBeans.clear();
                        }
                        logisticsBeans.addAll(list);

                        if (logisticsBeans.size() < totalNum) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }


                        adapter.notifyDataSetChanged();
                        showDataView();
                    }
                } else {
                    // Undoes the page increment from startToLoadMore so the same page is requested
                    // next time.
                    if (isMore) curPage--;
                    if (!httpFailed(logisticsBean.getErrorCode())) {
                        showToast(R.string.load_failed);
                    }
                }
            }
        }

        @Override
        public void onFailed(int errorCode, Object errorDescript) {
            httpFailed(errorCode);
            listView.showLoadFinish();
            listView.onRefreshComplete();
            isLoadingMore = false;
            // Any failed list request, including a load-more, closes the screen.
            finish();
        }
    };

    private ResponseInterface deleteResponseInterface = new ResponseInterface() {
        @Override
        public void onSuccess(Object object) {
            dismisProgressDialog();
            BaseBean baseBean = (BaseBean) object;
            if (baseBean != null ){
                if (baseBean.getResultCode() == 0){
                    // Removes the rows locally instead of reloading, then switches to the no-data
                    // view if that emptied the list.
                    deleteItemSuccess();
                    listView.deleteItem();
                    adapter.notifyDataSetChanged();
                    showToast(R.string.delete_success);
                    showDataView();
                } else if (!httpFailed(baseBean.getErrorCode())){
                    showToast(R.string.delete_failed);
                }
            }

        }

        @Override
        public void onFailed(int errorCode, Object errorDescript) {
            httpFailed(errorCode);
        }
    };
}
