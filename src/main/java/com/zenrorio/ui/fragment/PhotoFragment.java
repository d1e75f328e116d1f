package com.zenrorio.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zenrorio.R;
import com.zenrorio.base.SuperFragment;
import com.zenrorio.utils.BitMapUtil;

import java.io.File;
import java.io.IOException;

/**
 * Photo picker for forms with a head photo. pop() offers camera or album; the chosen photo ends
 * up in mCurrentPhotoFile (path in fileName) and is shown rounded in headIconIv. Subclasses set
 * parentView and headIconIv, and call super in onClick and onActivityResult.
 */
public class PhotoFragment extends SuperFragment {
	/** 拍照 **/
	private static final int CAMERA_WITH_DATA = 3021;
	/** 相册 **/
	private static final int PHOTO_PICKED_WITH_DATA = 3022;

	protected View parentView;
	protected ImageView headIconIv;
	/** The chosen photo; stays null until the camera or the album returns one. **/
	protected File mCurrentPhotoFile;
	/** Path of mCurrentPhotoFile, for deleting it once it has been sent. **/
	protected String fileName;
	/** The file the camera is writing to; it becomes mCurrentPhotoFile only if a photo comes back. **/
	private File cameraFile;
	private Dialog photoDialog;

	/**
	 * 选择拍照或相册
	 */
	protected void pop() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.photo_choose_dialog, null);
		view.findViewById(R.id.photo_take).setOnClickListener(this);
		view.findViewById(R.id.photo_pick).setOnClickListener(this);
		view.findViewById(R.id.photo_cancel).setOnClickListener(this);
		photoDialog = new Dialog(getActivity(), R.style.MyDialog);
		photoDialog.setContentView(view);
		photoDialog.setCanceledOnTouchOutside(true);
		photoDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_take:
			photoDialog.dismiss();
			cameraFile = newPhotoFile();
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			startActivityForResult(cameraIntent, CAMERA_WITH_DATA);
			break;
		case R.id.photo_pick:
			photoDialog.dismiss();
			Intent pickIntent = new Intent(Intent.ACTION_PICK);
			pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(pickIntent, PHOTO_PICKED_WITH_DATA);
			break;
		case R.id.photo_cancel:
			photoDialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case CAMERA_WITH_DATA:
			setPhoto(cameraFile);
			break;
		case PHOTO_PICKED_WITH_DATA:
			// The picked image is copied into an own file, which is what gets sent.
			File file = newPhotoFile();
			try {
				BitMapUtil.copy(getActivity().getContentResolver().openInputStream(data.getData()), file);
				setPhoto(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	private File newPhotoFile() {
		return new File(getActivity().getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
	}

	private void setPhoto(File file) {
		// An earlier choice that was not sent is replaced and deleted.
		BitMapUtil.deleteFile(fileName);
		mCurrentPhotoFile = file;
		fileName = file.getPath();
		headIconIv.setImageBitmap(BitMapUtil.toRoundCorner(BitMapUtil.decodeSmall(fileName), 150));
	}
}
