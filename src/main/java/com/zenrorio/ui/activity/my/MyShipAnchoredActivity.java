/*
 * Lists the ships anchored with the user's company and lets the user pick some of them and send
 * them a text message. Pages come from MyLogic.getMyShipAnchored, using the company id from the
 * stored user info. Paging works like the plain ship list: startToLoadMore moves curPage on and
 * appends, while refresh and onResume start at page zero and replace the list, and the callback
 * recomputes hasMore against totalNum. The right button toggles send mode, which clears every
 * selection and makes row taps toggle selelctStatue. The send button opens a dialog whose text is
 * capped at MAX_LENGTH, and confirm posts the ids of the selected beans as a JSON array string.
 */
package com.zenrorio.ui.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrorio.Constant;
import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.MyLogic;
import com.zenrorio.model.BaseBean;
import com.zenrorio.model.ShipAnchoredBean;
import com.zenrorio.ui.adapter.MyShipAnchoredAdapter;
import com.zenrorio.ui.view.PullRefreshListView;
import com.zenrorio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 我锚泊的船
 * 
 */
public class MyShipAnchoredActivity extends BaseActivity implements PullRefreshListView.OnRefreshListener {
	private PullRefreshListView list;
	private List<ShipAnchoredBean> shipAnchoredBeans = new ArrayList<ShipAnchoredBean>();
	private MyShipAnchoredAdapter adapter;
	protected int curPage = 0;
	protected boolean isMore = false;
	protected boolean isLoadingMore = false;
	protected boolean hasMore = true;
	protected int totalNum;
	private LinearLayout searchLl;
	private RelativeLayout selectRl;
	private LinearLayout bottomLl;
	private TextView addTv;
	private EditText msgContentEt;
	private TextView msgContentNumTv;
	/**
	 * True while the screen is in selection mode; row taps change a selection only while it is
	 * set.
	 */
	private boolean isSendMsg = false;
	/**
	 * Length cap that the dialog's TextWatcher enforces and that its counter shows as the
	 * denominator.
	 */
	private static final int MAX_LENGTH = 150;
	private int curId;
	/**
	 * State of the select-all button; a row tap that leaves any bean unselected clears it.
	 */
	private boolean isSelelctAll = false;
	/**
	 * Message text last read from the dialog by sendMsg.
	 */
	private String content;

	private PullRefreshListView.NewScrollerListener createScroller() {
		return new PullRefreshListView.NewScrollerListener() {
			private boolean isLoadMoreFile;

			@Override
			public void newScrollChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					if (isLoadMoreFile) {
						startToLoadMore();
					}
				}
			}

			@Override
			public void newScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True when the last visible row is the last row; for example, first 8 plus 5
				// visible equals a total of 13.
				isLoadMoreFile = firstVisibleItem + visibleItemCount == totalItemCount;
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ship_anchored);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		noDataLl = (LinearLayout) findViewById(R.id.no_data);
		dataNullTv = (TextView) findViewById(R.id.data_null);
		searchLl = (LinearLayout) findViewById(R.id.search_ll);
		bottomLl = (LinearLayout) findViewById(R.id.bottom_ll);
		dataNullTv.setText(R.string.ship_anchored_null);
		titleTv.setText(R.string.personal_my_ship_anchored);
		rightBtn.setText(R.string.ship_anchored_send_msg);
		rightBtn.setOnClickListener(this);

		list = (PullRefreshListView) findViewById(R.id.list);
		selectRl = (RelativeLayout) findViewById(R.id.select_rl);
		addTv = (TextView) findViewById(R.id.ship_anchored_add_ship);
		adapter = new MyShipAnchoredAdapter(this, shipAnchoredBeans);
		list.setAdapter(adapter);
		findViewById(R.id.ship_anchored_add_ship).setOnClickListener(this);
		findViewById(R.id.selelct_all_btn).setOnClickListener(this);
		findViewById(R.id.send_msg_btn).setOnClickListener(this);
		list.setRefreshable(true);
		list.setNewScrollerListener(createScroller());
		list.setOnRefreshListener(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In send mode a tap flips selelctStatue of the bean at position - 1, since list
				// positions run one ahead of shipAnchoredBeans; outside send mode taps do nothing.
				if (isSendMsg) {
					for (int i = 0; i < shipAnchoredBeans.size(); i++) {
						if (i == position - 1) {
							if (shipAnchoredBeans.get(position - 1).selelctStatue) {
								shipAnchoredBeans.get(position - 1).selelctStatue = false;
							} else {
								shipAnchoredBeans.get(position - 1).selelctStatue = true;
							}
							break;
						}
					}
					adapter.notifyDataSetChanged();
					// If any bean is still unselected after the tap, select-all drops to false, so
					// the next select-all press selects every bean again.
					for (ShipAnchoredBean bean : shipAnchoredBeans) {
						if (!bean.selelctStatue) {
							isSelelctAll = false;
							break;
						}
					}
				}
			}
		});
	}

	private void showDataView() {
		// With nothing to show, the search bar and the right button are hidden, so send mode
		// cannot be entered; the bottom bar stays visible in both branches.
		if (shipAnchoredBeans == null || shipAnchoredBeans.size() == 0) {
			list.setVisibility(View.GONE);
			searchLl.setVisibility(View.GONE);
			bottomLl.setVisibility(View.VISIBLE);
			noDataLl.setVisibility(View.VISIBLE);
			rightBtn.setVisibility(View.GONE);
		} else {
			list.setVisibility(View.VISIBLE);
			searchLl.setVisibility(View.VISIBLE);
			bottomLl.setVisibility(View.VISIBLE);
			noDataLl.setVisibility(View.GONE);
			rightBtn.setVisibility(View.VISIBLE);
		}
	}

	protected void startToLoadMore() {
		if (hasMore && !isLoadingMore) {
			list.showLoading();
			++curPage;
			isLoadingMore = true;
			isMore = true;
			getMyShipAnchoresList();
		}
	}
	
	/**
	 * Empty text only shows a hint and leaves the dialog open. Otherwise the id of each selected
	 * bean is put into a JSONArray, so two selected beans give a two-element array string, and it
	 * is sent with the company id and the text.
	 */
	private void sendMsg(){
		content = msgContentEt.getText().toString();
		if(StringUtils.isNotEmpty(content)){
			if(canSendReq()){
				JSONArray array = new JSONArray();
				for (ShipAnchoredBean bean : shipAnchoredBeans) {
					if(bean.selelctStatue){
						array.put(bean.id);
					}
				}
				MyLogic.getInstance().sendMyShipAnchoredMsg(MyApplication.getIns().getUserDbUtil().queryUserInfo().companyId, array.toString(), content, sendMsgResponseInterface);
			}
		}else{
			showToast(R.string.send_msg_hint);
		}
	}
	
	private void showSendMsgDialog(){
		// The dialog view is inflated anew on each call and msgContentEt and msgContentNumTv are
		// reassigned to it, so sendMsg reads the text of the most recent dialog.
		View view = LayoutInflater.from(MyShipAnchoredActivity.this).inflate(R.layout.send_msg_dialog, null);
		view.findViewById(R.id.cancel_dialog).setOnClickListener(this);
		view.findViewById(R.id.confirm_btn).setOnClickListener(this);
		msgContentEt = (EditText) view.findViewById(R.id.msg_content);
		msgContentNumTv = (TextView) view.findViewById(R.id.input_msg_num);
		msgContentEt.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the changed text so afterTextChanged can check its length.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int number = s.length();
				selectionStart = msgContentEt.getSelectionStart();
				selectionEnd = msgContentEt.getSelectionEnd();
				// When an edit pushes the text past MAX_LENGTH, the range from just before the
				// cursor to the selection end is deleted and the cursor restored; typing a 151st
				// character at the end removes it and leaves 150.
				if (temp.length() > MAX_LENGTH) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					msgContentEt.setText(s);
					msgContentEt.setSelection(tempSelection);
				}
				int lenth = s.length();
				// The counter shows the current length over the cap, for example 42/150.
				msgContentNumTv.setText(lenth+"/"+MAX_LENGTH);
			}
		});
		showDialog(view, false, R.style.MyDialog);
	}

	private void getMyShipAnchoresList() {
		// A request needs both canSendReq and a logged-in user; otherwise the else branch resets
		// the loading state as if a request had finished.
		if (canSendReq() && isLogin()) {
			// Without a company id no list can be fetched, so the screen shows a toast and closes.
			if(StringUtils.isNotEmpty(MyApplication.getIns().getUserDbUtil().queryUserInfo().companyId)){
				MyLogic.getInstance().getMyShipAnchored(curPage * Constant.PAGESIZE, Constant.PAGESIZE, MyApplication.getIns().getUserDbUtil().queryUserInfo().companyId, listResponseInterface);
			}else{
				showToast(R.string.company_id_null);
				finish();
			}
		} else {
			// No request was sent, so this undoes the ++curPage from startToLoadMore and the next
			// scroll retries the same page.
			if (isMore) curPage--;
			list.showLoadFinish();
			list.onRefreshComplete();
			isLoadingMore = false;
			dismisProgressDialog();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Skips the reload while a refresh or page load is still pending, so requests do not
		// overlap. The reload starts again from the first page and replaces the list.
		if (!isLoadingMore) {
			isMore = false;
			// Unlike refresh, this reload leaves hasMore as it was and does not set isLoadingMore.
			curPage = 0;
			showProgressDialog(R.string.getting);
			getMyShipAnchoresList();
		}
	}

	private ResponseInterface listResponseInterface = new ResponseInterface() {
		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();
			list.showLoadFinish();
			list.onRefreshComplete();
			isLoadingMore = false;
			ShipAnchoredBean bean = (ShipAnchoredBean) object;
			if (bean != null) {
				if (bean.getResultCode() == 0) {
					List<ShipAnchoredBean> infos = bean.shipAnchoredBeans;
					totalNum = bean.getTotalNum();
					if (infos != null) {
						// A refresh (isMore false) replaces the list; a page load appends to it.
						if (!isMore) {
							shipAnchoredBeans.clear();
						}
						shipAnchoredBeans.addAll(infos);
						// For example, 20 entries held with a totalNum of 25 keeps hasMore true,
						// while 25 of 25 stops further page loads.
						if (shipAnchoredBeans.size() < totalNum) {
							hasMore = true;
						} else {
							hasMore = false;
						}
						adapter.notifyDataSetChanged();
						showDataView();
					}
				} else {
					if (isMore) curPage--;
					if(!httpFailed(bean.getErrorCode())){
						showToast(R.string.get_failed);	
					}
				}
			}
		}

		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			httpFailed(errorCode);
			// A transport failure keeps the screen open and only rolls back a page load, so
			// scrolling can retry it.
			if (isMore) curPage--;
			list.showLoadFinish();
			list.onRefreshComplete();
			isLoadingMore = false;
		}
	};
	
	private ResponseInterface sendMsgResponseInterface = new ResponseInterface() {
		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();
			// Closes the message dialog on any server response, whether or not the send succeeded.
			dismissDialog();
			BaseBean baseBean = (BaseBean)object;
			if(baseBean != null){
				if(baseBean.getResultCode() == 0){
					showToast(R.string.send_msg_success);
				}else{
					if(!httpFailed(baseBean.getErrorCode())){
						showToast(R.string.send_msg_failed);
					}
				}
			}else{
				showToast(R.string.send_msg_failed);
			}
		}
		
		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			// On a transport failure the message dialog stays open, so the same text can be sent
			// again.
			httpFailed(errorCode);
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cancel_dialog:
			dismissDialog();
			break;
		case R.id.right_btn:
			// Toggles send mode, switches the button label and swaps the add-ship entry for the
			// selection bar.
			if(isSendMsg){
				isSendMsg = false;
				rightBtn.setText(R.string.send_msg);
				addTv.setVisibility(View.VISIBLE);
				selectRl.setVisibility(View.GONE);
			}else{
				isSendMsg = true;
				rightBtn.setText(R.string.cancel);
				addTv.setVisibility(View.GONE);
				selectRl.setVisibility(View.VISIBLE);
			}
			// Leaving or entering send mode clears every selection, so each session starts with
			// none selected.
			for (ShipAnchoredBean bean : shipAnchoredBeans) {
				bean.selelctStatue = false;
			}
			adapter.setShowSelelct(isSendMsg);
			break;
		case R.id.confirm_btn:
			sendMsg();
			break;
		case R.id.ship_anchored_add_ship:
			Intent addIntent = new Intent(MyShipAnchoredActivity.this, AddShipAnchoredShipActivity.class);
			startActivity(addIntent);
			break;
		case R.id.selelct_all_btn:
			// Flips the select-all state and applies it to every bean, so a second press deselects
			// them all.
			if (isSelelctAll) {
				isSelelctAll = false;
			}else {
				isSelelctAll = true;
			}
			for (ShipAnchoredBean bean : shipAnchoredBeans) {
				bean.selelctStatue = isSelelctAll;
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.send_msg_btn:
			showSendMsgDialog();
			break;
		default:
			break;
		}
	}

	private void refresh() {
		isMore = false;
		// isLoadingMore is set during a refresh too, so scrolling to the end cannot start a page
		// load until the first page has returned.
		isLoadingMore = true;
		curPage = 0;
		hasMore = true;
		getMyShipAnchoresList();
	}

	@Override
	public void onRefresh() {
		refresh();
	}
}
