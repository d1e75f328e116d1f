/*
 * Shows two publishing forms, one for recruitment and one for applications, as pages of a pager
 * that cannot be swiped and is switched by two tab labels. initView builds the views and the
 * adapter, then reads the "curType" and "from" extras to choose the starting page and the title.
 * When the screen is opened from the personal area with "isEdit", a passed CrewBean is pushed into
 * the current page. curFragment tracks the page on screen, and the submit button, updateView and
 * onActivityResult all forward to it. changeViewPager keeps curFragment, the pager position and
 * the tab highlight in step, using lastViewId.
 */
package com.zenrorio.ui.activity.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.zenrorio.Constant;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.SuperFragment;
import com.zenrorio.model.CrewBean;
import com.zenrorio.ui.adapter.PubStaffRecruitmentAdapter;
import com.zenrorio.ui.fragment.PubapplicationFragment;
import com.zenrorio.ui.fragment.PubrecruitFragment;
import com.zenrorio.ui.view.CustomViewPager;

/**
 * 发布招聘和招工Activity
 *
 */
public class PubStaffRecruitmentActivity extends BaseActivity{
	/*页面顶部的公有部分*/
	private HorizontalScrollView homeTitle;//默认顶部布局
	/**
	 * Both the FROM_HOME and FROM_MY branches hide homeTitle and show this instead.
	 */
	private TextView myTitle;//我的诉求（招聘求职通用）
	/*----------------------------*/
	private TextView pubRecruitBtn;

	private TextView pubApplicantBtn;

	private CustomViewPager customeViewPager;

	private PubStaffRecruitmentAdapter pubStaffRecruitAdapter;

	/**
	 * Starts on the recruit tab, so the first changeViewPager call resets that tab's style before
	 * it highlights the chosen one.
	 */
	private int lastViewId = R.id.pub_recruit_btn;
	
	/**
	 * The page that submit, prefill and activity results go to; it is null until initView picks it
	 * from the adapter.
	 */
	private SuperFragment curFragment;
	
	/**
	 * 在个人中心中打开的是否编辑
	 */
	private boolean isEdit = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pub_staffrecruitment);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		pubRecruitBtn = (TextView) findViewById(R.id.pub_recruit_btn);

		pubApplicantBtn = (TextView) findViewById(R.id.pub_applicant_btn);
		
		pubRecruitBtn.setOnClickListener(this);
		pubApplicantBtn.setOnClickListener(this);
		
		// Submitting is done by the current page's own add method (see onClick).
		findViewById(R.id.right_btn).setOnClickListener(this);//提交

		customeViewPager = (CustomViewPager) findViewById(R.id.customViewPager);


		// Must run before the extras are read, because the code below calls getItem on the adapter
		// it creates.
		initAdapter();
		// 控制软键盘自动弹出的问题
		findViewById(R.id.all_ll).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				View focus = getCurrentFocus();
				// With no focused view there is no keyboard to close, so the touch is left
				// unconsumed for other handlers.
				if (focus == null) {
					return false;
				}
				// The touch counts as consumed only when a keyboard was actually hidden.
				return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0); 
			}
		});
		
		/*页面顶部的公有部分*/
		homeTitle = (HorizontalScrollView) findViewById(R.id.home_title);
		myTitle = (TextView) findViewById(R.id.my_title);
		/*---------------------------*/
		
		/**
		 * 进来默认显示招聘
		 */
		Intent intent = getIntent();
		if(intent != null){
			/**
			 * 默认显示招聘还是招工信息
			 */
			int curType = intent.getIntExtra("curType", 0);
			// curType 0 selects the recruit page and 1 the application page; any other value still
			// reaches getItem, and the switch below then highlights no tab.
			curFragment = pubStaffRecruitAdapter.getItem(curType);
			switch (curType) {
			case 0:
				changeViewPager(R.id.pub_recruit_btn);
				break;
			case 1:
				changeViewPager(R.id.pub_applicant_btn);
				break;
			default:
				break;
			}
			
			// With no "from" extra this defaults to FROM_HOME.
			int from = intent.getIntExtra("from", Constant.FROM_HOME);
			switch (from) {
			case Constant.FROM_HOME:
				/*页面顶部的公有部分*/
				homeTitle.setVisibility(View.GONE);
				myTitle.setVisibility(View.VISIBLE);
				/*---------------------------*/
				if(curType  == 0){
					myTitle.setText(R.string.pub_recruit);
				}else{
					myTitle.setText(R.string.pub_applicant);
				}
				break;
			case Constant.FROM_MY:
				/*页面顶部的公有部分*/
				homeTitle.setVisibility(View.GONE);
				myTitle.setVisibility(View.VISIBLE);
				// isEdit is read only on this path; otherwise it stays false and submit is told to
				// add rather than edit.
				isEdit = intent.getBooleanExtra("isEdit", false);
				if(isEdit){
					CrewBean bean = (CrewBean) intent.getSerializableExtra("bean");
					if(bean!=null){
						// This relies on curFragment having been set from curType above, so the
						// bean lands in the page being shown.
						updateView(bean);
					}
					myTitle.setText(R.string.edit);
				}
				/*---------------------------*/
				break;
			default:
				break;
			}
		}
	}
	
	 @SuppressWarnings("deprecation")
	private void initAdapter() {
        if (pubStaffRecruitAdapter == null) {
        	// The adapter is created only once; later calls just refresh it.
        	pubStaffRecruitAdapter = new PubStaffRecruitmentAdapter(getSupportFragmentManager());
        	customeViewPager.setAdapter(pubStaffRecruitAdapter);
        	// Swiping is turned off, so the page changes only through changeViewPager.
        	customeViewPager.setScrollable(false);
        } else {
        	pubStaffRecruitAdapter.notifyDataSetChanged();
        }
     }
	 
	 /**
	  * Sends the bean to whichever form type curFragment is; any other type is ignored.
	  */
	 private void updateView(CrewBean bean){
		 if(curFragment instanceof PubrecruitFragment){
			 ((PubrecruitFragment) curFragment).updateData(bean);
		 }else if(curFragment instanceof PubapplicationFragment){
			 ((PubapplicationFragment) curFragment).updateData(bean);
		 }
	 }

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_btn:
			// isEdit tells the form whether to submit a new entry or an edit.
			if(curFragment instanceof PubrecruitFragment){
				((PubrecruitFragment) curFragment).addRecruit(isEdit);
			}else if(curFragment instanceof PubapplicationFragment){
				((PubapplicationFragment) curFragment).addApplication(isEdit);
			}
			break;
		case R.id.pub_recruit_btn:

			changeViewPager(v.getId());
			
			break;
		case R.id.pub_applicant_btn:
			changeViewPager(v.getId());
			break;

		default:
			break;
		}
	}

	  /**
	   * First clears the previous tab (no background, white text), then sets curFragment, scrolls
	   * the pager with animation and highlights the new tab. For example, going from recruit to
	   * applicant resets the recruit tab, shows page 1 and leaves lastViewId as the applicant tab.
	   * An unknown id only gets the reset.
	   */
	  public void changeViewPager(int viewId) {

	        switch (lastViewId) {
	            case R.id.pub_recruit_btn:
	                ((TextView) findViewById(lastViewId)).setBackgroundResource(0);
	                ((TextView) findViewById(lastViewId)).setTextColor(getResources().getColor(android.R.color.white));
	                break;
	            case R.id.pub_applicant_btn:
	            	((TextView) findViewById(lastViewId)).setBackgroundResource(0);
	                ((TextView) findViewById(lastViewId)).setTextColor(getResources().getColor(android.R.color.white));
	                break;
	            default:
	                break;
	        }

	        switch (viewId) {
	            case R.id.pub_recruit_btn:
	            	curFragment = pubStaffRecruitAdapter.getItem(0);
	            	customeViewPager.setCurrentItem(0, true);
	                ((TextView) findViewById(viewId)).setBackgroundResource(R.drawable.top_change_tab);
                    ((TextView) findViewById(viewId)).setTextColor(getResources().getColor(R.color.text_press_color));
	                break;
	            case R.id.pub_applicant_btn:
	            	curFragment = pubStaffRecruitAdapter.getItem(1);
	            	customeViewPager.setCurrentItem(1, true);
	            	((TextView) findViewById(viewId)).setBackgroundResource(R.drawable.top_change_tab);
                    ((TextView) findViewById(viewId)).setTextColor(getResources().getColor(R.color.text_press_color));
	                break;
	            default:
	                break;
	        }

	        // This is recorded even for an unknown id, and the next call then resets no tab.
	        lastViewId = viewId;
	    }
	  
	  @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed on only when the current page is one of the two form types.
		if(curFragment instanceof PubrecruitFragment){
			curFragment.onActivityResult(requestCode, resultCode, data);
		}else if(curFragment instanceof PubapplicationFragment){
			curFragment.onActivityResult(requestCode, resultCode, data);
		}
		
	}
}
