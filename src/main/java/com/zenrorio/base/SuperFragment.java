/*
 * Base fragment with the same toast, network-check, progress-dialog, error-toast and login helpers
 * as BaseActivity, built on the hosting activity. Helpers that need a context check getActivity
 * for null, so calls made while detached skip the toast. Login checks share the static
 * MyApplication.userBean cache with BaseActivity and read the user database through the
 * MyApplication singleton.
 */
package com.zenrorio.base;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.ui.activity.my.LoginActivity;
import com.zenrorio.ui.view.MCloudProgressDialog;
import com.zenrorio.utils.StringUtils;

import java.text.DecimalFormat;

public abstract class SuperFragment extends Fragment implements View.OnClickListener {

    protected TextView dataNullTv;
    protected LinearLayout noDataLl;
    protected MCloudProgressDialog baseProgressDialog;

    /**
     * Toast提示用户
     *
     * @param message
     */
    public void showToast(String message) {
        if (getActivity() != null) {
            Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Builds the toast from the hosting activity's application context; nothing is shown while the
     * fragment is detached.
     */
    protected void showToast(int toastTextR) {
        if (getActivity() != null) {
            Toast toast = Toast.makeText(getActivity().getApplicationContext(), toastTextR, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * 将流量数值转换为文本
     *
     * @param str
     */
    public String convertByteToMB(String str) {
        // Divides the byte count by 1048576 (1024 * 1024) and formats the result with two
        // decimals: "3145728" gives "3.00MB" and "524288" gives "0.50MB". An empty string gives
        // "0MB", and text that is not a number makes Float.valueOf throw NumberFormatException.
        String s;
        if (StringUtils.isEmpty(str)) {
            s = "0MB";
        } else {
            DecimalFormat fnum = new DecimalFormat("##0.00");
            float f = Float.valueOf(str) / 1048576f;
            s = fnum.format(f) + "MB";
        }
        return s;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public boolean canSendReq() {
        boolean canSend;
        // When the fragment is detached, getActivity is null, so this returns false and showToast
        // skips the check_net toast.
        if (isNetworkConnected(getActivity())) {
            canSend = true;
        } else {
            showToast(R.string.check_net);
            canSend = false;
        }
        return canSend;
    }

    /**
     * 判断网络是否连接
     *
     * @param context
     * @return true连接了网络，false没有连接网络
     */
    public boolean isNetworkConnected(Context context) {
        // A null context, or no active network, gives false; otherwise the active network's
        // isAvailable value is returned.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 显示Progress对话框
     */
    protected void showProgressDialog(int messageRes) {
        // The dialog is built on getActivity and its message is read only on creation, so a later
        // call with another messageRes keeps the first text until dismisProgressDialog runs.
        if (baseProgressDialog == null) {
            baseProgressDialog = new MCloudProgressDialog(getActivity(), getResources().getString(messageRes));
        }
        baseProgressDialog.show();
    }

    /**
     * 去掉Progress对话框
     */
    protected void dismisProgressDialog() {
        if (baseProgressDialog != null) {
            baseProgressDialog.dismiss();
            baseProgressDialog = null;
        }
    }

    /**
     * 错误_提示
     */
    protected void httpFailed(int errorCode) {
        // Closes any progress dialog. Only code 0 (timeout message) and 404 (server error message)
        // show a toast; other codes show nothing.
        dismisProgressDialog();
        switch (errorCode) {
            case 0:
                showToast(R.string.error_time_out);
                break;
            case 404:
                showToast(R.string.error_fwq);
                break;
        }
    }


    /**
     * Codes 1001 to 1004 each show their own toast; any other code shows nothing.
     */
    protected void requestError(String errorCode) {
        if ("1001".equals(errorCode)) {
            showToast(R.string.sys_error);
        } else if ("1002".equals(errorCode)) {
            showToast(R.string.param_null_error);
        } else if ("1003".equals(errorCode)) {
            showToast(R.string.hash_error);
        } else if ("1004".equals(errorCode)) {
            showToast(R.string.data_not_exit_error);
        }
    }

    /**
     * 判断是否登录,并提醒用户登录
     */
    protected boolean isLogin() {
        // When MyApplication.userBean is null, it is loaded from the user database and kept there.
        // A missing user or an empty userId starts LoginActivity and returns false.
        boolean sign = true;
        if (MyApplication.userBean != null) {
            if (!StringUtils.isNotEmpty(MyApplication.userBean.userId)) {
                loginTip();
                sign = false;
            }
        } else {
            MyApplication.userBean = MyApplication.getIns().getUserDbUtil().queryUserInfo();
            if (MyApplication.userBean != null) {
                if (!StringUtils.isNotEmpty(MyApplication.userBean.userId)) {
                    loginTip();
                    sign = false;
                }
            } else {
                loginTip();
                sign = false;
            }
        }
        return sign;
    }

    /*******************************************************************************
     * 判断是否登录,但是未登录不提醒用户登录
     ******************************************************************************/
    protected boolean isLoginNoTip() {
        // Makes the same check as isLogin, including filling the cache, but does not open the
        // login screen.
        boolean sign = true;
        if (MyApplication.userBean != null) {
            if (!StringUtils.isNotEmpty(MyApplication.userBean.userId)) {
                sign = false;
            }
        } else {
            MyApplication.userBean = MyApplication.getIns().getUserDbUtil().queryUserInfo();
            if (MyApplication.userBean != null) {
                if (!StringUtils.isNotEmpty(MyApplication.userBean.userId)) {
                    sign = false;
                }
            } else {
                sign = false;
            }
        }
        return sign;
    }

    private void loginTip() {
        Intent loginIntent = new Intent();
        // Uses the hosting activity as the intent's context, so this depends on the fragment being
        // attached.
        loginIntent.setClass(getActivity(), LoginActivity.class);
        startActivity(loginIntent);
    }

}
