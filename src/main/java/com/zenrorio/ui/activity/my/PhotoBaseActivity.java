/*
 * Changes the user's head photo for an activity. pop shows a three-button dialog whose clicks come
 * back to onClick. onClick starts the camera or the image picker with its own request code.
 * onActivityResult turns the result into a file in the external cache directory, and modifyHead
 * uploads that file through MyLogic. The shared response handler saves the returned URL and shows
 * the image, then deletes the file on both success and failure. mCurrentPhotoFile carries the file
 * from modifyHead to the handler, so only the latest upload's file is tracked.
 */
package com.zenrorio.ui.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zenrorio.Constant;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.MyLogic;
import com.zenrorio.model.PhotoBean;
import com.zenrorio.model.UserBean;
import com.zenrorio.utils.BitMapUtil;

import java.io.File;
import java.io.IOException;

/**
 * Head photo picker. pop() offers camera or album; the chosen photo is uploaded as the new head
 * photo, and on success its URL is stored in the user record and the photo shown rounded in
 * headIconIv. Subclasses set parentView and headIconIv, and call super in onClick.
 */
public class PhotoBaseActivity extends BaseActivity {
    /** 拍照 **/
    private static final int CAMERA_WITH_DATA = 3021;
    /** 相册 **/
    private static final int PHOTO_PICKED_WITH_DATA = 3022;

    /**
     * Both are set by subclasses. headIconIv must be set before an upload succeeds, because the
     * handler draws into it.
     */
    protected View parentView;
    protected ImageView headIconIv;
    /** The photo being uploaded. **/
    private File mCurrentPhotoFile;
    /** The file the camera is writing to. **/
    private File cameraFile;

    /**
     * 选择拍照或相册
     */
    protected void pop() {
        // The dialog view is inflated fresh on each call. Its three buttons use this activity as
        // their listener, so their ids arrive in onClick.
        View view = LayoutInflater.from(this).inflate(R.layout.photo_choose_dialog, null);
        view.findViewById(R.id.photo_take).setOnClickListener(this);
        view.findViewById(R.id.photo_pick).setOnClickListener(this);
        view.findViewById(R.id.photo_cancel).setOnClickListener(this);
        showDialog(view, false, R.style.MyDialog);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's onClick runs first, for every click, before the photo ids are handled.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.photo_take:
                dismissDialog();
                // A new file is chosen before the camera starts, because with EXTRA_OUTPUT the
                // camera writes the picture to that location instead of returning it in the result
                // intent.
                cameraFile = newPhotoFile();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                startActivityForResult(cameraIntent, CAMERA_WITH_DATA);
                break;
            case R.id.photo_pick:
                dismissDialog();
                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                // Limits the picker to images in the shared external media store.
                pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(pickIntent, PHOTO_PICKED_WITH_DATA);
                break;
            case R.id.photo_cancel:
                dismissDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick changes nothing and starts no upload.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CAMERA_WITH_DATA:
                // The camera has already written to cameraFile, so that file is uploaded as it is.
                modifyHead(cameraFile);
                break;
            case PHOTO_PICKED_WITH_DATA:
                // The picked image is copied into an own file, which is what gets uploaded.
                File file = newPhotoFile();
                try {
                    // openInputStream reads the picked content URI. If opening or copying throws
                    // IOException, the stack trace is printed and no upload starts.
                    BitMapUtil.copy(getContentResolver().openInputStream(data.getData()), file);
                    modifyHead(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    private File newPhotoFile() {
        // Names the file with the current time in milliseconds inside the app's external cache
        // directory; for example, a time of 123456789 gives 123456789.jpg.
        return new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
    }

    /**
     * 上传头像. The old head URL is sent as delPhoto so the server can drop it.
     */
    private void modifyHead(File file) {
        // Stored before the request, so the response handler knows which local file to show and
        // then delete.
        mCurrentPhotoFile = file;
        // If canSendReq returns false, no request is sent, no progress dialog is shown, and the
        // file is not deleted.
        if (canSendReq()) {
            showProgressDialog(R.string.operating);
            // The old URL is read from the saved user info at the moment of sending.
            MyLogic.getInstance().modifyHead(userUtils.queryUserInfo().headIcon, file, modifyHeadResponseInterface);
        }
    }

    /**
     * One handler serves every upload. It reads mCurrentPhotoFile when the response arrives, not
     * when the request was sent.
     */
    private ResponseInterface modifyHeadResponseInterface = new ResponseInterface() {

        @Override
        public void onSuccess(Object object) {
            // The progress dialog is closed before any branch runs, including when the result is
            // null.
            dismisProgressDialog();
            PhotoBean photoBean = (PhotoBean) object;
            if (photoBean != null) {
                // On result code 0, the returned headUrl replaces headIcon in the saved user. The
                // image is then drawn from the local file with Constant.roundPix as the corner
                // value, not downloaded from the new URL.
                if (photoBean.getResultCode() == 0) {
                    UserBean userBean = userUtils.queryUserInfo();
                    userBean.headIcon = photoBean.headUrl;
                    userUtils.saveUserInfo(userBean);
                    headIconIv.setImageBitmap(BitMapUtil.toRoundCorner(BitMapUtil.decodeSmall(mCurrentPhotoFile.getPath()), Constant.roundPix));
                    showToast(R.string.modify_success);
                } else if (!httpFailed(photoBean.getErrorCode())) {
                    showToast(R.string.modify_failed);
                }
            }
            // 删除文件
            BitMapUtil.deleteFile(mCurrentPhotoFile.getPath());
        }

        @Override
        public void onFailed(int errorCode, Object errorDescript) {
            // A failure before any result arrives is passed to httpFailed, and the local file is
            // still deleted.
            httpFailed(errorCode);
            BitMapUtil.deleteFile(mCurrentPhotoFile.getPath());
        }
    };
}
