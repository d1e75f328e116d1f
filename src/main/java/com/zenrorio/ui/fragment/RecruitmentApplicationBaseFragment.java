/*
 * Holds what the recruitment screens share: the three filter dictionaries, their tab indices and
 * the request that fetches a dictionary from the server. A subclass sets dataType, calls getType,
 * and receives the result through its own loadData after every entry has been written to the cache
 * for that dictionary type.
 */
package com.zenrorio.ui.fragment;

import android.view.View;

import com.zenrorio.Constant;
import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.SuperFragment;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.base.interf.TypeInterface;
import com.zenrorio.logic.HomePageLogic;
import com.zenrorio.model.DataTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 招工报名基类
 *
 */
public class RecruitmentApplicationBaseFragment extends SuperFragment implements TypeInterface{

	/**
	 * Tab indices of the three filters; they also index itemBeans and the subclass's filter views.
	 */
	protected static final int CREWTYPE = 0, CREWLEVEL = 1,RECRUITMENTPOST = 2;//船员类型，船员等级，招聘岗位
	
	/**
	 * One of the Constant codes for crew type, crew level or job name, read by getType and by the
	 * response callback.
	 */
	protected int dataType ;//请求的数据的字典
	
	
	protected ArrayList<View> mViewArray = new ArrayList<View>();
	
	protected List<List<DataTypeBean>> itemBeans = new ArrayList<List<DataTypeBean>>();
	
	protected List<DataTypeBean> crewTypes = new ArrayList<DataTypeBean>();//船员类型列表

	protected List<DataTypeBean> crewLevels = new ArrayList<DataTypeBean>();//船员等级列表

	protected List<DataTypeBean> recruitmentPosts = new ArrayList<DataTypeBean>();//招聘岗位列表
	
	protected void getType() {
		if (canSendReq()) {
			showProgressDialog(R.string.loading);
			HomePageLogic.getInstance().getType(dataType, typeresponseInterface);
		}
	}

	/**
	 * On result code 0 an entry with keyId 0 and the all label is put at index 0, every entry is
	 * cached under dataType, then loadData gets the whole bean; other codes show a failure toast.
	 */
	private ResponseInterface typeresponseInterface = new ResponseInterface() {
		
		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();
			DataTypeBean bean = (DataTypeBean) object;
			if (bean != null) {
				if (bean.getResultCode() == 0) {
					DataTypeBean dat = new DataTypeBean();
					dat.keyId = 0;
					dat.keyName = getResources().getString(R.string.type_all);
					if (bean.dataTypeBeans != null) {
						bean.dataTypeBeans.add(0, dat);
						for (DataTypeBean data : bean.dataTypeBeans) {
							switch (dataType) {
							case Constant.CREW_TYPE:
								MyApplication.getIns().getCrewTypeUtils().saveType(data);
								break;
							case Constant.CREW_LEVEL:
								MyApplication.getIns().getCrewLevelUtils().saveType(data);
								break;
							case Constant.JOB_NAME:
								MyApplication.getIns().getJobNameUtils().saveType(data);
								break;

							default:
								break;
							}
						}
						loadData(bean);
					}
				} else {
					showToast(R.string.get_failed);
				}
			}
		}
		
		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			httpFailed(errorCode);
		}
	};


	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void loadData(DataTypeBean dataTypeBean) {
		
	}

}
