/*
 * Base screen for the app's activities. onCreate pulls the version and user database helpers from
 * the MyApplication singleton and requests a title-less window with a translucent status bar.
 * initView then wires the shared title bar, back button and status-bar padding. Subclasses use the
 * helpers for one tracked popup dialog, one progress dialog, network checks, login checks and
 * error toasts. Login checks share the static MyApplication.userBean cache, loading it from the
 * user database only when it is null, and a server code of 1216 clears that cache and the stored
 * user before sending the user to the login screen.
 */
package com.zenrorio.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.ui.activity.my.LoginActivity;
import com.zenrorio.ui.view.MCloudProgressDialog;
import com.zenrorio.utils.ScreenUtil;
import com.zenrorio.utils.StringUtils;
import com.zenrorio.utils.db.UserDbUtils;
import com.zenrorio.utils.db.VersionDbUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Set;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = "BaseActivity";
    private Dialog dialog;
    private MyApplication myApplication;
    protected SharePreferenceGuideStatueUtil guideUtils;
    /**
     * When false, a tap on the back button does not finish the activity, so a subclass that
     * overrides onClick can handle back itself.
     */
    protected boolean isBaseOnClick = true;
    protected TextView titleTv;
    protected TextView rightBtn;
    protected TextView dataNullTv;
    protected LinearLayout noDataLl;
    /**
     * Shared by showProgressDialog and dismisProgressDialog, and null whenever no progress dialog
     * is held.
     */
    protected MCloudProgressDialog baseProgressDialog;
    protected VersionDbUtils versionUtils;
    protected UserDbUtils userUtils;
    protected String pwd;

    public void setBaseOnClick(boolean isBaseOnClick) {
        this.isBaseOnClick = isBaseOnClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate so that versionUtils and userUtils are set before
        // isLogin or other helpers use them. requestWindowFeature must run before a subclass calls
        // setContentView, so subclasses call super.onCreate first.
        initSharePF();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }


    }

    /**
     * Looks up the application singleton only once, then reads both database helpers from it on
     * every call.
     */
    private void initSharePF() {
        if (myApplication == null) {
            myApplication = MyApplication.getIns();
        }
        versionUtils = myApplication.getVersionDbUtil();
        userUtils = myApplication.getUserDbUtil();
    }

    /**
     * 适配沉浸
     */
    protected void setImmerseLayout(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//确保只有在4.4及以上版本才有效。
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //使状态栏透明
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // The top padding becomes the status bar height and the left, right and bottom padding
            // are reset to zero. For example, a 72 px status bar gives padding (0, 72, 0, 0), so
            // the title bar content starts below the translucent bar.
            int statusBarHeight = ScreenUtil.getStatusBarHeight(getBaseContext());
            Log.d("AOAO", "statusBarHeight---->" + statusBarHeight);

            //使页面布局在状态栏下方
            view.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    /**
     * 初始化view
     */
    protected void initView() {
        // Call this after setContentView, since the views are looked up in the current content.
        // Each lookup is null-checked so layouts without the common back button or title frame
        // still work, and titleTv and rightBtn are left null in such layouts.
        RelativeLayout view = (RelativeLayout) findViewById(R.id.back_btn);
        if (view != null) {
            view.setOnClickListener(this);
        }
        FrameLayout fl = (FrameLayout) findViewById(R.id.common_title_fl);
        if (fl != null) {
            // 沉浸式
            setImmerseLayout(fl);
        }

        titleTv = (TextView) findViewById(R.id.title);
        rightBtn = (TextView) findViewById(R.id.right_btn);


    }

    protected void showToast(int toastTextR) {
        Toast toast = Toast.makeText(this, toastTextR, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here; a subclass that listens to other views overrides
        // this and can call super to keep the back behaviour.
        switch (v.getId()) {
            case R.id.back_btn:
                if (isBaseOnClick) {
                    finish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Dismisses any dialog still held, shows the view in a new dialog that closes on an outside
     * tap, and sets its width to 90% of the screen width: a 1080 px wide screen gives (int) (1080
     * * 0.9) = 972 px.
     */
    public void showDialog(View view, boolean hasTheme, int theme) {
        //之前弹出过dialog  的话 则是要先删除以前弹出的
        dismissDialog();
        if (hasTheme) {
            dialog = new Dialog(this);
        } else {
            dialog = new Dialog(this, theme);
        }
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
        p.width = (int) (ScreenUtil.getScreenWidth(getBaseContext()) * 0.9);  //宽度设置为当前手机屏幕宽度的0.9
        dialog.getWindow().setAttributes(p);     //设置生效
        dialog.show();
    }

    /**
     * Same as the three-argument form, but height is a fraction of the screen height: height 0.5
     * on a 1920 px tall screen gives 960 px.
     */
    public void showDialog(View view, boolean hasTheme, int theme, double height) {
        //之前弹出过dialog  的话 则是要先删除以前弹出的
        dismissDialog();
        if (hasTheme) {
            dialog = new Dialog(this);
        } else {
            dialog = new Dialog(this, theme);
        }
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
        p.width = (int) (ScreenUtil.getScreenWidth(getBaseContext()) * 0.9);  //宽度设置为当前手机屏幕宽度的0.9
        p.height = (int) (ScreenUtil.getScreenHeight(getBaseContext()) * height);
        dialog.getWindow().setAttributes(p);     //设置生效
        dialog.show();
    }

    /**
     * Does nothing when no dialog is held, and clearing the field lets showDialog and onDestroy
     * call it unconditionally.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 显示Progress对话框
     */
    protected void showProgressDialog(int messageRes) {
        // The message is read only when a new dialog is built; while one is held, a later call
        // with a different messageRes still shows the old text.
        if (baseProgressDialog == null) {
            baseProgressDialog = new MCloudProgressDialog(BaseActivity.this, getResources().getString(messageRes));
        }
        baseProgressDialog.show();
    }

    /**
     * 去掉Progress对话框
     */
    protected void dismisProgressDialog() {
        // Nulling the field makes the next showProgressDialog build a fresh dialog with its own
        // message.
        if (baseProgressDialog != null) {
            baseProgressDialog.dismiss();
            baseProgressDialog = null;
        }
    }

    /**
     * Returns the result of isNetworkConnected for this activity and shows the check_net toast
     * when it is false, so callers only need to stop on false.
     */
    public boolean canSendReq() {
        boolean canSend;
        if (isNetworkConnected(this)) {
            canSend = true;
        } else {
            Toast.makeText(this, getResources().getString(R.string.check_net), Toast.LENGTH_SHORT).show();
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
    protected boolean isNetworkConnected(Context context) {
        // A null context, or no active network reported by ConnectivityManager, gives false;
        // otherwise the active network's isAvailable value is returned.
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
     * 判断是否登录,并提醒用户登录
     */
    protected boolean isLogin() {
        // The result is false, and LoginActivity is started, when no user is stored or the user's
        // userId is empty. When the MyApplication.userBean cache is null, it is filled from the
        // user database first. This needs userUtils, so it works only after onCreate.
        boolean sign = true;
        if (MyApplication.userBean != null) {
            if (!StringUtils.isNotEmpty(MyApplication.userBean.userId)) {
                loginTip();
                sign = false;
            }
        } else {
            MyApplication.userBean = userUtils.queryUserInfo();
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
    protected boolean isLoginNoLoginTip() {
        // Makes the same decision as isLogin, including filling the userBean cache from the
        // database, but returns false without starting LoginActivity.
        boolean sign = true;
        if (MyApplication.userBean != null) {
            if (!StringUtils.isNotEmpty(MyApplication.userBean.userId)) {
                sign = false;
            }
        } else {
            MyApplication.userBean = userUtils.queryUserInfo();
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
        loginIntent.setClass(this, LoginActivity.class);
        startActivity(loginIntent);
    }

    /**
     * 网络错误_提示
     */
    protected void httpFailed(int errorCode) {
        // Closes any progress dialog before the toast. Code 0 shows the timeout message and 400
        // the bad-request message; 404, 200 and any other code show the server error message.
        dismisProgressDialog();
        switch (errorCode) {
            case 400:
                showToast(R.string.bad_request);
                break;
            case 404:
                showToast(R.string.error_fwq);
                break;
            case 200:
                showToast(R.string.error_fwq);
                break;
            case 0:
                showToast(R.string.error_time_out);
                break;

            default:
                showToast(R.string.error_fwq);
                break;
        }
    }


    /*******************************************************************************
     * 服务器返回数据错误
     *
     * @param errorCode 数据源
     * @return true:code:1216 账号在另一台设备登录,需要注销用户 false:其他错误
     ******************************************************************************/
    protected boolean httpFailed(String errorCode) {
        if ("1216".equals(errorCode)) {//1216 账号在另一台设备登录 注销用户，跳转登录
            // Clears the stored user and the userBean cache and sets isOtherLogin. It then passes
            // an empty alias to JPushInterface.setAlias, with mTagsCallback logging the result,
            // opens LoginActivity and finishes this screen. A true result tells the caller that
            // this screen is closing; any other code goes to requestError and returns false.
            userUtils.deleteUserInfo();
            MyApplication.userBean = null;
            MyApplication.isOtherLogin = true;

            JPushInterface.setAlias(getApplicationContext(), "", mTagsCallback);
            showToast(R.string.account_exist_other);
            Intent loginIntent = new Intent();
            loginIntent.setClass(this, LoginActivity.class);
            startActivity(loginIntent);
            finish();
            return true;
        } else {
            requestError(errorCode);
            return false;
        }
    }


    /**
     * 请求错误——提示
     *
     * @param errorCode
     */
    protected void requestError(String errorCode) {
        // Only codes 1001 to 1004 show a toast; any other string, null included, shows nothing.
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
     * Non-empty data is shown in the pressed text colour; empty data shows the info_null string in
     * gray instead.
     */
    protected void showTextWillNull(String data, TextView view) {
        if (StringUtils.isNotEmpty(data)) {
            view.setText(data);
            view.setTextColor(getResources().getColor(R.color.text_press_color));
        } else {
            view.setText(getResources().getString(R.string.info_null));
            view.setTextColor(getResources().getColor(R.color.text_gray));
        }
    }

    /**
     * Falls back to the no_null string when text is empty.
     */
    protected void setNoDataTv(String text, TextView tv) {
        if (StringUtils.isNotEmpty(text)) {
            tv.setText(text);
        } else {
            tv.setText(R.string.no_null);
        }
    }

    /**
     * 接收推送后,接口返回对象
     */
    protected ResponseInterface pushResponseInterface = new ResponseInterface() {

        @Override
        public void onSuccess(Object object) {


        }

        @Override
        public void onFailed(int errorCode, Object errorDescript) {
        }
    };
    /**
     * Logs each setAlias outcome: code 0 as success and 6002 as a timeout, both at info level, and
     * any other code at error level with its number.
     */
    protected final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }

        }

    };

    protected boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        // Finds the MIUI LayoutParams class and its dark-mode flag by reflection. It calls
        // setExtraFlags on the window with the flag or 0 as the first argument and the flag as the
        // second. Any exception, such as the class being absent on the device, is printed and
        // makes the result false.
        boolean result = true;
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagMethod = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagMethod.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    protected boolean setMeizuStatusBarDarkIcon(Activity activity, boolean dark) {
        // Starts false, so a null activity or any reflection failure reports false.
        boolean result = false;
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // Sets or clears only that bit in meizuFlags and writes the attributes back: with
                // bit 4 and value 1, dark gives 5 and light gives 1.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                activity.getWindow().setAttributes(lp);
                result = true;
            } catch (Exception e) { // 非魅族机型忽略
            }
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so neither the progress dialog nor the tracked dialog outlives the activity window.
        dismisProgressDialog();
        dismissDialog();
    }
}
