/*
 * Runs the app's update check and optional self-update. getNewVertion asks the server for the
 * latest version, and the reply decides whether to offer a download dialog or to try an auto-login
 * and then move, after one second, to the guide page or the main screen. Accepting the dialog
 * starts a background DownloadThread that streams the package to external storage. The thread
 * reports progress to the main thread through downloadHandler and hands the file to the system
 * installer only when its package name and signing certificates match the installed app.
 * isSplashStart chooses between the startup flow, which moves on to the next screen, and a
 * user-started check, which reports by toast.
 */
package com.zenrorio.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.CheckVersionLogic;
import com.zenrorio.logic.LoginLogic;
import com.zenrorio.model.UserBean;
import com.zenrorio.model.VersionBean;
import com.zenrorio.ui.activity.GuidePageActivity;
import com.zenrorio.ui.activity.MainActivity;
import com.zenrorio.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class VersionUpgradeBaseActivity extends BaseActivity {

    private static final String TAG = "VersionUpgradeBaseActivity";

    protected boolean isSplash = false;
    // set once the downloaded package has been handed to the installer
    protected boolean isResume = false;
    /**
     * True when the check runs from the startup screen. Then each no-update, cancel or failure
     * outcome calls postDelay to move on; false means a user-started check that only reports by
     * toast.
     */
    protected boolean isSplashStart = true;
    /**
     * Installed versionCode, filled in by getPackageVersionCode; stays 0 if the package info
     * lookup throws.
     */
    protected int verCode = 0;

    /**
     * Progress dialog of the running download; it is dismissed both from the main thread and from
     * DownloadThread.
     */
    private ProgressDialog downloadProgessDlg;
    /**
     * Bytes written so far. DownloadThread adds to it, and downloadHandler shows it in kb.
     */
    private int downloadSize = 0;
    /**
     * Content length reported by the server, in bytes; downloadHandler turns it into the dialog
     * maximum in kb.
     */
    private int totalSize = 0;
    /**
     * Set true when a download starts. The dialog's cancel button clears it, and DownloadThread
     * stops at its next read.
     */
    private boolean isDownload = false;

    /**
     * Latest reply from the version check; checkVersion, isNewVersion and downloadPackage read it.
     */
    private VersionBean newVersionBean;
    /**
     * Installed versionName, set as a side effect of getPackageVersionCode and compared against
     * the server's version string.
     */
    private String versionName;

    /**
     * Message codes sent by DownloadThread through sendDownloadMsg and switched on in
     * downloadHandler.
     */
    private static final int DOWNLOAD_APK_START = 0;
    private static final int DOWNLOAD_APK_PROGRESS = 1;
    private static final int DOWNLOAD_APK_FINISH = 2;

    /**
     * Callback for CheckVersionLogic.checkNewVersion. Result code 0 goes on to the version
     * comparison; any other code, or a failed request, skips the update and goes to auto-login and
     * the delayed screen change.
     */
    private ResponseInterface responseInterface = new ResponseInterface() {

        @Override
        public void onSuccess(Object object) {
            dismisProgressDialog();

            // Kept in the field so checkVersion and downloadPackage can later read versionCode,
            // updateLevel and downloadUrl.
            newVersionBean = (VersionBean) object;

            if (newVersionBean != null) {
                if (newVersionBean.getResultCode() == 0) {

                    checkVersion();
                }
                else {

                    checkAutoLogin();
                    
                    postDelay();
                }
            }
        }

        @Override
        public void onFailed(int errorCode, Object errorDescript) {

            // httpFailed gets the error code, and the flow still continues, so a failed check does
            // not hold up startup.
            httpFailed(errorCode);

            checkAutoLogin();
            postDelay();
        }

    };

    /**
     * Waits 1000 ms on the main-thread handler, then opens the guide page (with isFromStart set)
     * when isNeedShowGuideAnimation says so, otherwise the main screen. It finishes this activity
     * in both cases, so Back does not return here.
     */
    protected void postDelay() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (isNeedShowGuideAnimation()) {
                    Intent intent = new Intent(getBaseContext(), GuidePageActivity.class);
                    intent.putExtra("isFromStart", true);
                    startActivity(intent);
                    finish();
                }
                else {
                    Intent intent = new Intent(getBaseContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        }, 1000);
    }

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and postDelay's runnable runs on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Reads the stored account. A login starts only when both account and pwd are non-empty and
     * canSendReq allows it; its reply goes to loginResponseInterface.
     */
    protected void checkAutoLogin() {

        UserBean accountModel = userUtils.queryUserInfo();

        Log.d("AOAO","accountModel--->"+accountModel);
        if (accountModel != null) {
            Log.d("AOAO","account--->"+accountModel.account);
            
            // Kept in the inherited pwd field so loginResponseInterface can put it on the returned
            // user before saving it.
            pwd = accountModel.pwd;
            
            if ((canSendReq()&&StringUtils.isNotEmpty(accountModel.account)&&StringUtils.isNotEmpty(accountModel.pwd)))
            {
                LoginLogic.getInstance().login(
                        accountModel.account, accountModel.pwd, loginResponseInterface);
            }
        }
    }

    /**
     * Returns false only when the stored version record, its versionCode, its
     * guideAnimationVersionCode and MyApplication.guideAnimationCode are all present and the two
     * guide codes are equal. For example, a stored code of "2" against a current "3" returns true,
     * and the guide page is shown.
     */
    private boolean isNeedShowGuideAnimation() {

        VersionBean versionBean = versionUtils.queryVersion();

        if (versionBean == null
                || !StringUtils.isNotEmpty(versionBean.versionCode)
                || !StringUtils.isNotEmpty(versionBean.guideAnimationVersionCode)
                || !StringUtils.isNotEmpty(MyApplication.guideAnimationCode)
                || !versionBean.guideAnimationVersionCode.equals(MyApplication.guideAnimationCode))
        {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Handles the auto-login reply. Result 0 saves the user and registers its push identity;
     * result 1 with an error code may clear the stored account.
     */
    private ResponseInterface loginResponseInterface = new ResponseInterface() {

        @Override
        public void onSuccess(Object object) {
            dismisProgressDialog();

            if (object != null) {
                UserBean userBean = (UserBean) object;
                if (userBean != null) {
                    switch (userBean.getResultCode()) {
                        case 0:
                            MyApplication.userBean = userBean;

                            // The returned user's pwd is overwritten with the password that was
                            // sent, so the saved record still holds one that checkAutoLogin can
                            // use on the next start.
                            userBean.pwd = pwd;

                            MyApplication.getIns().getUserDbUtil().saveUserInfo(userBean);

                            Log.d("AOAO","MyApplication.registerId--->"+MyApplication.getIns().getRegisterIdUtil().getRegisterId());
                            // Jpush update
                            if (canSendReq()) {
                                // Sends the device's push registration id to the server for the
                                // logged-in user; the reply goes to pushResponseInterface.
                                LoginLogic.getInstance().updateJpush(MyApplication.getIns().getRegisterIdUtil().getRegisterId(),pushResponseInterface);
                            }

                            // Ties push delivery on this device to the user's id as its alias.
                            JPushInterface.setAlias(getApplicationContext(), MyApplication.userBean.userId, mTagsCallback);

                            break;
                        case 1:
                            String errCode = userBean.getErrorCode();
                            if (StringUtils.isNotEmpty(errCode)) {
                                // When httpFailed returns false for this code, the saved user is
                                // deleted, the in-memory user is cleared and the push alias is set
                                // to empty.
                                if (!httpFailed(errCode)) {
                                    userUtils.deleteUserInfo();
                                    MyApplication.userBean = null;
                                    // Jpush cancellation
                                    JPushInterface.setAlias(getApplicationContext(),
                                            "", mTagsCallback);
                                    if (errCode.equals("1201")) {// wrong user name or password
                                        showToast(R.string.loging_failed);
                                    }
                                    else if (errCode.equals("1208")) {// not registered
                                        showToast(R.string.loging_failed_not_register);
                                    }
                                    else if (errCode.equals("1209")) {// wrong password
                                        showToast(R.string.loging_failed_pwd_error);
                                    }
                                }
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void onFailed(int errorCode, Object errorDescript) {
            httpFailed(errorCode);
        }
    };

    /**
     * Starts the server check only when a network is present. Offline on the startup path, it
     * shows a toast and still moves on through postDelay; offline on a user-started check, it only
     * shows a toast.
     */
    protected void getNewVertion() {

        if (isNetworkConnected(this)) {
            CheckVersionLogic.getInstance().checkNewVersion(responseInterface);
        }
        else {
            if (isSplashStart) {
                showToast(R.string.check_net_failed);
                postDelay();
            }
            else {
                showToast(R.string.check_net);
            }
        }
    }

    /**
     * Version Check
     */
    protected void checkVersion() {
        // isNewVersion true means no update: the startup path goes on to auto-login and the screen
        // change, while the user-started path closes its progress dialog and says there is none.
        // Otherwise, an updateLevel of exactly "important" gives the mandatory dialog, and any
        // other, empty or null value gives the optional one.
        if (isNewVersion()) {

            if (!isSplashStart) {
                dismisProgressDialog();
                showToast(R.string.no_new_version);
            }
            else {

                checkAutoLogin();

                postDelay();
            }
        }
        else {
            if (StringUtils.isNotEmpty(newVersionBean.updateLevel)) {

                if (newVersionBean.updateLevel.equals("important")) {
                    showDownloadNewVertionDialog(true);
                }
                else {
                    showDownloadNewVertionDialog(false);
                }
            }
            else {
                showDownloadNewVertionDialog(false);
            }
        }
    }

    /**
     * Determine the current version and new version
     * 
     * @return true when the installed version is already the newest one
     */
    private boolean isNewVersion() {
        // Starts as true, so a missing reply or an empty server version counts as nothing to
        // install.
        boolean isNewVersion = true;
        if (newVersionBean == null) {
            Log.e(TAG, "newVersionInfo is null");
            isNewVersion = true;
        }
        else {
            // Called for its side effect of setting versionName; its return value is not used
            // here.
            getPackageVersionCode();
            Log.d("AOAO","newVersionBean.versionCode--->"+newVersionBean.versionCode);
            if (StringUtils.isNotEmpty(newVersionBean.versionCode)) {
                // Plain string equality with no ordering: installed "1.2.0" against server "1.2.0"
                // gives true, and against "1.2.1" gives false, as does any other difference.
                if (versionName.equals(newVersionBean.versionCode)) {
                    isNewVersion = true;
                }
                else {
                    isNewVersion = false;
                }
            }
            else {
                isNewVersion = true;
            }
        }
        return isNewVersion;
    }

    /**
     * Access to the current version
     * 
     * @return the installed version code
     */
    private int getPackageVersionCode() {
        // Stays 0, and versionName keeps its earlier value, when the package lookup throws.
        int version = 0;

        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionCode;
            versionName = packageInfo.versionName;
            Log.i(TAG, "version:" + version);
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Error", e);
        }

        verCode = version;
        Log.i(TAG, "version code:" + version);
        Log.i(TAG, "version name:" + versionName);

        return version;
    }

    /**
     * Checks that a downloaded package belongs to this application and carries
     * the same signing certificates as the installed version
     */
    private boolean isSignedLikeInstalledPackage(File apk) {
        // A null archive info, a different package name, an empty certificate list on either side,
        // or a lookup error all fail the check.
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apk.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName)
                    || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
                return false;
            }
            PackageInfo installedInfo = packageManager.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            // Compared as sets, so order and duplicates don't matter. An archive signed by A
            // passes against an installed app signed by A, while A plus B against A alone fails.
            return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Error", e);
            return false;
        }
    }

    /**
     * Displays whether to download the new version dialog
     */
    private void showDownloadNewVertionDialog(boolean isMust) {
        // Not cancellable, so Back or a touch outside cannot close it without a choice.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this).setCancelable(false)
                .setTitle(getString(R.string.download))
                .setMessage(getString(R.string.has_new_version));
        // A mandatory update offers only the confirm button, so the user must download; the
        // optional dialog also has cancel.
        if (isMust) {
            dialog.setPositiveButton(getString(R.string.pub_confirm),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            downloadPackage();
                        }
                    }).create();
        }
        else {
            dialog.setPositiveButton(getString(R.string.pub_confirm),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            downloadPackage();
                        }
                    }).setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // If the automatic detection is called when interfaces jump main interface
                            if (isSplashStart) {
                                postDelay();
                            }
                        }
                    }).create();
        }

        // Builder.show creates the dialog from the builder and displays it.
        dialog.show();
    }

    /**
     * Downloads the new installation package while showing a progress dialog
     */
    @SuppressLint("NewApi") private void downloadPackage() {
        // Reset so that a second download after a cancel or a failure counts from zero.
        downloadSize = 0;

        if (newVersionBean != null) {
            String url = newVersionBean.downloadUrl;
            if (StringUtils.isEmpty(url)) {
                Toast.makeText(this, R.string.download_url_err, Toast.LENGTH_SHORT).show();
            }
            else {

                // Starts not cancellable; downloadHandler makes it cancellable after the first
                // progress message.
                downloadProgessDlg = new ProgressDialog(this);
                downloadProgessDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                downloadProgessDlg.setMessage(getString(R.string.downloading));
                downloadProgessDlg.setCancelable(false);
                // Shows the kb values set by downloadHandler as current over maximum.
                downloadProgessDlg.setProgressNumberFormat("%1d kb/%2d kb");
                downloadProgessDlg.setTitle(getResources().getString(R.string.download));
                // Cancel only clears isDownload. The thread notices at its next read, stops
                // writing and ends without the finish message or the installer.
                downloadProgessDlg.setButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                downloadProgessDlg.dismiss();
                                downloadSize = 0;
                                isDownload = false;
                                // If the automatic detection is called when interfaces jump main interface
                                if (isSplashStart) {
                                    postDelay();
                                }
                            }
                        });
                downloadProgessDlg.setIndeterminate(false);
                downloadProgessDlg.show();
                // Must be true before the thread starts, or the thread's first read would be taken
                // as a cancel.
                isDownload = true;
                Runnable downloadThread = new DownloadThread(url);
                Log.i(TAG, "execute download...");
                Thread download = new Thread(downloadThread);
                download.start();
            }

        }
        else {
            Toast.makeText(this, R.string.download_url_err, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Send download information
     * 
     * @param flag
     *            download state sent to the download handler
     */
    private void sendDownloadMsg(int flag) {
        // Handled on the main thread by downloadHandler, which reads downloadSize and totalSize
        // when it handles the message, so progress shows the count at that moment.
        Message msg = new Message();
        msg.what = flag;
        downloadHandler.sendMessage(msg);
    }

    /**
     * Download thread
     * 
     */
    private class DownloadThread implements Runnable {

        /**
         * Fixed location on external storage, so each download replaces the previous package file.
         */
        private String updateFilePath = Environment.getExternalStorageDirectory()
                + "/ZenroRio";
        private String fileName = "ZenroRio.apk";

        private String downloadUrl = null;

        public DownloadThread(String url) {
            this.downloadUrl = url;
        }

        @Override
        public void run() {
            Log.i(TAG, "DownloadThread, download package now. ");
            // Gives this background thread a looper so it can show toasts; the finally block runs
            // and then ends that loop.
            Looper.prepare();
            FileOutputStream apkOutput = null;
            InputStream is = null;
            // Reads up to 512,000 bytes (500 * 1024) at a time.
            byte buffer[] = new byte[500 * 1024];

            File dirFile = new File(updateFilePath);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            else {
                Log.w(TAG, "DownloadThread, dirFile exist, path:" + dirFile.getPath());
            }

            // A leftover package from an earlier run is deleted first; a failed delete is only
            // logged, since opening the output stream overwrites the file anyway.
            File oldFile = new File(updateFilePath + "/" + fileName);
            if (oldFile.isFile() && oldFile.exists()) {
                boolean isDelete = oldFile.delete();
                if (!isDelete) {
                    Log.i("DownloadThread", "delete local file failed");
                }
            }

            File file = new File(updateFilePath + "/" + fileName);
            try {

                Log.i(TAG, "urlStr = " + downloadUrl);

                URL url = new URL(downloadUrl);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Taken before reading; with no length header it is -1, and the integer division
                // -1 / 1024 then gives a dialog maximum of 0.
                totalSize = conn.getContentLength();
                Log.d("AOAO","totalSize--->"+totalSize);
                // Tells the handler to set the dialog maximum now that totalSize is known.
                sendDownloadMsg(DOWNLOAD_APK_START);

                is = conn.getInputStream();
                apkOutput = new FileOutputStream(file);

                Log.i(TAG, "start download ");

                // Each pass reads once. Data is written and counted while isDownload holds, end of
                // stream finishes the download, and a cleared isDownload leaves the loop.
                do {
                    int readLength;
                    if ((readLength = is.read(buffer)) != -1) {

                        if (isDownload) {
                            apkOutput.write(buffer, 0, readLength);
                            // Running total in bytes; for example, two full reads give 1,024,000
                            // bytes, shown as 1000 kb.
                            downloadSize += readLength;
                            sendDownloadMsg(DOWNLOAD_APK_PROGRESS);
                            Log.i(TAG, "download pkg, downloadSize=" + downloadSize);
                        }
                        else {
                            downloadSize = 0;
                            Log.i(TAG, "download cancel");
                            break;
                        }
                    }
                    else {
                        // Closes the progress dialog before the package check, whether or not the
                        // file passes it.
                        sendDownloadMsg(DOWNLOAD_APK_FINISH);
                        // The installer is started only for a non-empty file whose package name
                        // and certificates match this app; anything else is reported as a failed
                        // download.
                        if (downloadSize > 0 && isSignedLikeInstalledPackage(file)) {
                            Log.i(TAG, "downloadSize = " + downloadSize);
                            isResume = true;
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(file),
                                    "application/vnd.android.package-archive");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                        else {

                            showToast(R.string.failed_to_download);
                            isSplash = false;

                            // If the automatic detection is called when interfaces jump main interface
                            if (isSplashStart) {
                                postDelay();
                            }
                        }
                        break;
                    }
                } while (true);
            }
            catch (Exception e) {
                // Any failure from the URL, the connection or the streams ends here: the user is
                // told the network is unreachable, the dialog closes and the startup path moves
                // on.
                Log.e(TAG, "download err:", e);

                showToast(R.string.network_unreachbale);
                downloadProgessDlg.dismiss();
                isSplash = false;

                // If the automatic detection is called when interfaces jump main interface
                if (isSplashStart) {
                    postDelay();
                }
            }
            finally {

                // The input stream is opened before the output file, so is can be open while
                // apkOutput is still null; each is closed on its own.
                if (apkOutput != null) {
                    try {
                        apkOutput.close();
                    }
                    catch (IOException e) {
                        Log.e(TAG, "Error", e);
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    }
                    catch (IOException e) {
                        Log.e(TAG, "Error", e);
                    }
                }
                // Looper.loop() runs the toasts shown from this thread; the looper quits once a
                // long toast (3.5 s) has had its time, so run() returns.
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        Looper.myLooper().quit();
                    }
                }, 3500);
                Looper.loop();
            }
        }

    }

    /**
     * Created with the activity on the main thread, so DownloadThread's messages are handled there
     * and can touch the dialog. START sets the maximum in kb, PROGRESS sets the current kb and
     * FINISH closes the dialog. For example, a totalSize of 5,242,880 bytes gives a maximum of
     * 5120.
     */
    private Handler downloadHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case DOWNLOAD_APK_START:
                        downloadProgessDlg.setMax(totalSize / 1024);
                        break;
                    case DOWNLOAD_APK_PROGRESS:
                        downloadProgessDlg.setProgress(downloadSize / 1024);
                        downloadProgessDlg.setIndeterminate(false);
                        // Back can cancel the dialog only once data is arriving.
                        downloadProgessDlg.setCancelable(true);
                        break;
                    case DOWNLOAD_APK_FINISH:
                        downloadProgessDlg.dismiss();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };
}
