package com.zenrorio.logic;

import com.zenrorio.model.BaseBean;

import org.json.JSONObject;

public class SuperLogic {
	protected static final String TAG = "SuperLogic";

	protected BaseBean parseResultCode(JSONObject res) {
		BaseBean baseBean = null;
		if (res != null) {
			baseBean = new BaseBean();
			baseBean.setResultCode(res.optInt("resCode"));
			if (baseBean.getResultCode() == 0) {
				baseBean.setResData(res.optString("resData"));
			} else {
				baseBean.setErrorCode(res.optString("errCode"));
			}
		}
		return baseBean;
	}
}
