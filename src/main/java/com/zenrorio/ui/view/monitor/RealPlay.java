package com.zenrorio.ui.view.monitor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.babelstar.gviewer.NetClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 一个视频窗口的实时播放：通过摄像头SDK打开和关闭设备通道的实时视频，保存截图，转发云台命令。
 * The VideoView set here shows the play state and reports the user's gestures to the listener.
 */
public class RealPlay {

    public interface PlayListener {
        void onBeginPlay();

        void onDbClick(VideoView view, int viewIndex);

        void onClick(VideoView view, int viewIndex);

        void onMoveLeft(VideoView view, int viewIndex);

        void onMoveRight(VideoView view, int viewIndex);

        void onPtzCtrl(VideoView view, int viewIndex);
    }

    private Context mContext;
    PlayListener mPlayListener;
    private VideoView mVideoView;
    private String mVehiName = "";
    private String mDevIdno = "";
    private int mChannel;
    String mChnName = "";
    private long mPlayHandle = 0;   //SDK的实时视频句柄，0表示没有播放

    public RealPlay(Context context) {
        mContext = context;
    }

    public void setPlayerListener(PlayListener listener) {
        mPlayListener = listener;
    }

    public void setVideoView(VideoView view) {
        mVideoView = view;
        view.setRealPlay(this);
    }

    public void setViewInfo(String vehiName, String devIdno, int channel, String chnName) {
        mVehiName = vehiName;
        mDevIdno = devIdno;
        mChannel = channel;
        mChnName = chnName;
        mVideoView.invalidate();
    }

    /**
     * 开始播放。A window with no device bound (empty device id) does not play. The sound flag asks
     * for the channel's audio as well; the camera SDK stand-in carries none.
     */
    public void StartAV(boolean sound) {
        if (mPlayHandle != 0 || TextUtils.isEmpty(mDevIdno)) {
            return;
        }
        mPlayHandle = NetClient.OpenRealPlay(mDevIdno, mChannel);
        if (mPlayHandle != 0) {
            mVideoView.invalidate();
            mPlayListener.onBeginPlay();
        }
    }

    //停止播放
    public void StopAV() {
        if (mPlayHandle != 0) {
            NetClient.CloseRealPlay(mPlayHandle);
            mPlayHandle = 0;
            mVideoView.invalidate();
        }
    }

    public boolean isViewing() {
        return mPlayHandle != 0;
    }

    /**
     * Nothing here starts a recording, so a window never records.
     */
    public boolean isRecording() {
        return false;
    }

    /**
     * 保存截图：draws the playing window into a PNG under the app's external files dir, in
     * gStorage/snapshot. Returns false when the window is not playing or the file can't be written.
     */
    public boolean savePngFile() {
        if (mPlayHandle == 0 || mVideoView.getWidth() <= 0 || mVideoView.getHeight() <= 0) {
            return false;
        }
        File dir = new File(mContext.getExternalFilesDir(null), "gStorage/snapshot");
        dir.mkdirs();
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        File file = new File(dir, mVehiName + "_" + mChnName + "_" + time + ".png");
        Bitmap bitmap = Bitmap.createBitmap(mVideoView.getWidth(), mVideoView.getHeight(),
                Bitmap.Config.ARGB_8888);
        mVideoView.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    //云台控制，只对正在播放的通道有效
    public void ptzControl(int cmd, int speed) {
        if (mPlayHandle != 0 && NetClient.PtzControl(mPlayHandle, cmd, speed)) {
            mPlayListener.onPtzCtrl(mVideoView, mVideoView.mIndex);
        }
    }
}
