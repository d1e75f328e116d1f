/*
 * Base for screens that need a list of type options. A subclass sets dataType and calls
 * getShipType, which sends the request through HomePageLogic. On success an "all" entry with keyId
 * 0 is put first, every entry is cached in the MyApplication store that matches dataType, and
 * loadData receives the whole bean. loadData does nothing here, so a subclass overrides it to fill
 * its own lists.
 */
package com.zenrorio.ui.activity.homepage;

import android.view.View;

import com.zenrorio.Constant;
import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.base.interf.TypeInterface;
import com.zenrorio.logic.HomePageLogic;
import com.zenrorio.model.DataTypeBean;

import java.util.ArrayList;
import java.util.List;

public class ShipBaseActivity extends BaseActivity implements TypeInterface {
	
	protected ArrayList<View> mViewArray = new ArrayList<View>();
	protected List<List<DataTypeBean>> itemBeans = new ArrayList<List<DataTypeBean>>();
	protected List<DataTypeBean> shipTypes = new ArrayList<DataTypeBean>();
	protected List<DataTypeBean> transportTypes = new ArrayList<DataTypeBean>();
	protected List<DataTypeBean> freePalces = new ArrayList<DataTypeBean>();
	protected List<DataTypeBean> tonnageTypes = new ArrayList<DataTypeBean>();
	/**
	 * Chooses both the request sent in getShipType and the cache store used in the callback, so it
	 * must be set before getShipType is called.
	 */
	protected int dataType;

	/**
	 * 获取类型
	 */
	protected void getShipType(){
		if(canSendReq()){
			showProgressDialog(R.string.loading);
			HomePageLogic.getInstance().getType(dataType, ShipTyperesponseInterface);
		}
	}
	private ResponseInterface ShipTyperesponseInterface = new ResponseInterface() {
		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();
			DataTypeBean dataTypeBean = (DataTypeBean)object;
			if(dataTypeBean != null){
				if(dataTypeBean.getResultCode() == 0){
					DataTypeBean allType = new DataTypeBean();
					allType.keyId = 0;
					allType.keyName = getResources().getString(R.string.type_all);
					if(dataTypeBean.dataTypeBeans != null){
						// The entry is inserted at index 0 so that it is cached and passed on
						// first. If the list is null, nothing is cached and loadData is not
						// called.
						dataTypeBean.dataTypeBeans.add(0, allType);
						// cache each type under the store matching the requested data type
						for(DataTypeBean data : dataTypeBean.dataTypeBeans){
							// A dataType with no matching case caches nothing, but loadData still
							// runs after the loop.
							switch (dataType) {
							case Constant.SHIP_TYPE:
								MyApplication.getIns().getShipTypeUtil().saveType(data);
								break;
							case Constant.TONNAGE_TYPE:
								MyApplication.getIns().getTonnageTypeUtil().saveType(data);
								break;
							case Constant.FREE_PLACE:
								MyApplication.getIns().getFreePalceUtil().saveType(data);
								break;
							case Constant.CREW_LEVEL:
								MyApplication.getIns().getCrewLevelUtils().saveType(data);
								break;
							case Constant.JOB_NAME:
								MyApplication.getIns().getJobNameUtils().saveType(data);
								break;
							case Constant.CREW_TYPE:
								MyApplication.getIns().getCrewTypeUtils().saveType(data);
								break;
							case Constant.TRANSPORT_TYPE:
								MyApplication.getIns().getTranportTypeUtil().saveType(data);
								break;

							default:
								break;
							}
						}
						loadData(dataTypeBean);
					}
				}else{
					// The get_failed toast is shown only when httpFailed returns false.
					if(!httpFailed(dataTypeBean.getErrorCode())){
						showToast(R.string.get_failed);
					}
				}
			}
		}
		
		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			httpFailed(errorCode);
		}
	};

	@Override
	public void loadData(DataTypeBean dataTypeBean) {
		
	}
	
	
}
