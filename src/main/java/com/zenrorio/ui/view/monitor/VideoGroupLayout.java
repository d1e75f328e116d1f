/*
 * Lays out up to nine video slots, each a VideoView driven by its own RealPlay, as a one-cell, 2x2
 * or 3x3 grid, or as one maximized slot. setViewDev binds a vehicle's channels to the slots and
 * picks the grid mode, and moveVideoView turns the mode, page start and maximized flag into child
 * layout params. Clicks, double clicks and swipes from each RealPlay go through the shared
 * listener into switchActiveView, the paging methods and moveVideoView. Play, record and snapshot
 * calls act on the focused slot when maximized or in single mode, and otherwise on every slot of
 * the shown page. setApp must be called before playView, isViewing or isRecording run in grid
 * mode.
 */
package com.zenrorio.ui.view.monitor;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenrorio.MyApplication;
import com.zenrorio.model.VehicleInfo;

public class VideoGroupLayout extends RelativeLayout {

    /**
     * Fixed pool size: all slots are created once and only shown, hidden or rebound afterwards.
     */
    private static final int VIDEO_VIEW_COUNT = 9;
    /**
     * Mode values double as the grid side, so mVideoMode * mVideoMode gives the cells per page (1,
     * 4 or 9).
     */
    private static final int MODE_SINGLE = 1;
    private static final int MODE_FOUR = 2;
    private static final int MODE_NINE = 3;

    private MyApplication myApplication;
    private Context activityContext;        //Activity的上下文，用于获取屏幕大小信息
    private int channel;            //调度屏中该视频组件的频道号

    private int mVideoMode = MODE_SINGLE;   //视频显示模式(1, 4, 9)
    private int mActiveIndex = 0;           //聚焦的视频窗口
    private boolean mShowMax = false;       //聚焦窗口是否最大化
    private int mChannelCount = 4;          //视频窗口数量
    private int mBeginIndex = 0;            //显示的第一个调度屏

    private VideoView[] mVideoView;
    private RealPlay[] mRealPlay;
    private String mVehiIDNO = "";
    private boolean mIsSounding = false;    //聚焦窗口的声音是否开启
    private long mSoundTipTime = System.currentTimeMillis() - 3000;
    private long mRecordTipTime = System.currentTimeMillis() - 3000;
    private Context mContext;

    public VideoGroupLayout(Context context) {
        super(context);
        initLayout(context);
    }

    public VideoGroupLayout(Context context, AttributeSet atrb) {
        super(context, atrb);
        initLayout(context);
    }

    public VideoGroupLayout(Context context, AttributeSet atrb, int defStyle) {
        super(context, atrb, defStyle);
        initLayout(context);
    }

    private void initLayout(Context context) {
        mContext = context;
        createVideoView();
        setLongClickable(true);
    }

    public void setApp(MyApplication application) {
        myApplication = application;
    }

    public void setActivityContex(Context context) {
        activityContext = context;
    }

    /**
     * Casts the stored context to Activity, so setActivityContex must have been given an Activity
     * first.
     */
    public void getMetrics(DisplayMetrics dm) {
        ((Activity) activityContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    /**
     * Runs from every constructor; each slot gets id 1000 + index and all slots share one
     * listener, so input from any slot reaches this layout with the slot's index.
     */
    public void createVideoView() {
        VideoPlayListener playListener = new VideoPlayListener();
        mVideoView = new VideoView[VIDEO_VIEW_COUNT];
        mRealPlay = new RealPlay[VIDEO_VIEW_COUNT];

        for (int i = 0; i < VIDEO_VIEW_COUNT; i++) {
            mRealPlay[i] = new RealPlay(mContext);
            mVideoView[i] = new VideoView(mContext, i);
            mRealPlay[i].setPlayerListener(playListener); //允许用户在视频窗口上单机
            mRealPlay[i].setVideoView(mVideoView[i]);
            mVideoView[i].setId(1000 + i);
            mVideoView[i].setVisibility(View.VISIBLE);
            mVideoView[i].setClickable(false);
            mVideoView[i].setFocusable(false);
            mVideoView[i].setDrawFocus(true);
            mVideoView[i].setFocusableInTouchMode(false);
            mVideoView[i].setHapticFeedbackEnabled(false);

            this.addView(mVideoView[i]);
        }

        mActiveIndex = 0;
        mBeginIndex = 0;
        // Slot 0 starts focused so that mActiveIndex always names a slot drawn with focus.
        mVideoView[mActiveIndex].setIsFocus(true);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // Cell sizes come from getWidth and getHeight, so the relayout is posted after the
            // size change instead of run inside onLayout.
            postDelayed(new ResizeVideoView(), 100);
        }
    }

    //恢复
    public void onResume() {

    }

    //暂停
    public void onPause() {

    }

    //设置当前调度屏
    public void switchActiveView(Integer index) {
        // Both the old and the new slot are invalidated so the focus frame moves in one redraw; an
        // equal index does nothing.
        if (mActiveIndex != index) {
            mVideoView[mActiveIndex].setIsFocus(false);
            mVideoView[mActiveIndex].invalidate();
            mActiveIndex = index;
            mVideoView[mActiveIndex].setIsFocus(true);
            mVideoView[mActiveIndex].invalidate();
        }
    }

    //点击调度屏
    public void clickVideoView(Integer index) {
        switchActiveView(index);
    }

    //双击调度屏
    public void dbclickVideoView(Integer index) {
        // Toggles between the grid and a maximized view of the tapped slot; the same steps run
        // from the listener's onDbClick.
        mShowMax = !mShowMax;
        switchActiveView(index);
        moveVideoView();

        postInvalidate();
    }

    //移动到下一个调度屏
    public void moveNextView() {
        // Maximized: step one channel, wrapping to 0 after the last, and move the page along with
        // it.
        if (mShowMax) {
            int nNextIndex = mActiveIndex + 1;
            if (nNextIndex >= mChannelCount)
                nNextIndex = 0;
            switchActiveView(nNextIndex);
            updateBeginIndex();
            moveVideoView();
        } else if ((mVideoMode * mVideoMode) < mChannelCount) {
            int nBegin = mBeginIndex + mVideoMode * mVideoMode;
            if (nBegin >= mChannelCount)
                nBegin = 0;
            switchActiveView(nBegin);
            updateBeginIndex();
            moveVideoView();
        }
    }

    //移动到上一个调度屏
    public void movePrevView() {
        if (mShowMax) {
            int nNextIndex = mActiveIndex - 1;
            if (nNextIndex < 0)
                nNextIndex = mChannelCount - 1;
            switchActiveView(nNextIndex);
            updateBeginIndex();
            moveVideoView();
        } else if ((mVideoMode * mVideoMode) < mChannelCount) {
            int nBegin = mBeginIndex - mVideoMode * mVideoMode;
            if (nBegin < 0) {
                // Going back from page 0 jumps to the last page: with 6 channels in 2x2 this gives
                // 4; with 8 channels the product is 8, equal to the count, so it drops to 7, and
                // updateBeginIndex then moves the page to 4.
                nBegin = mChannelCount / (mVideoMode * mVideoMode) * (mVideoMode * mVideoMode);
                if (mChannelCount % (mVideoMode * mVideoMode) == 0)
                    nBegin--;
            }
            switchActiveView(nBegin);
            updateBeginIndex();
            moveVideoView();
        }
    }

    /**
     * Realigns mBeginIndex to the multiple of the page size that holds mActiveIndex, e.g. active 5
     * with 4 cells per page gives begin 4; nothing changes while the active slot is already on the
     * page.
     */
    protected void updateBeginIndex() {
        int nViewCount = mVideoMode * mVideoMode;
        if (mActiveIndex < mBeginIndex || mActiveIndex >= (mBeginIndex + nViewCount)) {
            int nBegin = 0;
            while (true) {
                int nEnd = nBegin + nViewCount;
                if (mActiveIndex < nBegin || mActiveIndex >= nEnd) {
                    nBegin += nViewCount;
                } else {
                    mBeginIndex = nBegin;
                    break;
                }
            }
        }
    }

    protected void moveVideoView() {
        RelativeLayout.LayoutParams layoutParams;
        int nWidth = getWidth();
        // Two pixels are held back so the 1px margins below fit inside the layout.
        nWidth = (nWidth > 0) ? nWidth - 2 : nWidth;
        int nHeight = getHeight();
        nHeight = (nHeight > 0) ? nHeight - 2 : nHeight;

        if (mShowMax) {
            for (int i = 0; i < VIDEO_VIEW_COUNT; i++) {
                if (i != mActiveIndex)
                    mVideoView[i].setVisibility(View.GONE);
            }

            layoutParams = new RelativeLayout.LayoutParams(
                    nWidth,
                    nHeight);
            layoutParams.leftMargin = 1;
            layoutParams.topMargin = 1;
            mVideoView[mActiveIndex].setVisibility(View.VISIBLE);
            mVideoView[mActiveIndex].setLayoutParams(layoutParams);
            mVideoView[mActiveIndex].invalidate();
        } else {
            // Each cell takes an equal share; e.g. a width of 602 becomes 600, a 3x3 cell is 200
            // wide and column 2 sits at leftMargin 2 + 400 = 402, leaving 1px gaps.
            int nPreWidth = nWidth / mVideoMode;
            int nPreHeight = nHeight / mVideoMode;
            int begIndex = mBeginIndex;
            int valIndex;
            int nTotalCount = mVideoMode * mVideoMode;
            // Slots off this page are hidden first; the loop below shows the page's cells.
            for (int i = 0; i < VIDEO_VIEW_COUNT; i++)
                mVideoView[i].setVisibility(View.GONE);
            for (int i = 0; i < mVideoMode; i++) {
                for (int j = 0; j < mVideoMode; j++) {
                    // Cells are filled row by row from mBeginIndex; the modulo keeps the index
                    // inside the nine slots.
                    valIndex = (i * mVideoMode + j + begIndex) % VIDEO_VIEW_COUNT;
                    layoutParams = new RelativeLayout.LayoutParams(
                            nPreWidth,
                            nPreHeight);
                    layoutParams.topMargin = i * 1 + i * (nPreHeight);
                    layoutParams.leftMargin = j * 1 + j * (nPreWidth);

                    mVideoView[valIndex].setVisibility(View.VISIBLE);
                    mVideoView[valIndex].setLayoutParams(layoutParams);
                    mVideoView[valIndex].setLongClickable(true);
                    mVideoView[valIndex].invalidate();
                }
            }

            // When a grid holds more cells than channels, the extra slots stay hidden and stop
            // taking long clicks.
            if (mChannelCount < nTotalCount) {
                for (int i = mChannelCount; i < VIDEO_VIEW_COUNT; i++) {
                    mVideoView[i].setVisibility(View.GONE);
                    mVideoView[i].setLongClickable(false);
                }
            }
        }
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    //device should be vehicle
    public void setViewDev(VehicleInfo vehicleInfo) {
        // Reads the vehicle's id and per-channel names; the id is kept so later calls can look the
        // vehicle up again through the application.
        mVehiIDNO = vehicleInfo.getVehiIDNO();
        int i;
        // Slots past the vehicle's channel count get empty info, so they carry no device. Channels
        // past the nine slots are not shown.
        for (i = 0; i < vehicleInfo.getChnCount() && i < VIDEO_VIEW_COUNT; i++) {
            mRealPlay[i].setViewInfo(vehicleInfo.getVehiName(),
                    vehicleInfo.getVideoDevIdno(), channel, vehicleInfo.getChannelName(i));
        }
        //如果通道没有绑定视频，则不给绑定，并签名做个标识
        for (i = vehicleInfo.getChnCount(); i < VIDEO_VIEW_COUNT; i++) {
            mRealPlay[i].setViewInfo("", "", channel, "");
        }

        // Three to four channels choose 2x2 and five or more choose 3x3; with 0 or 2 channels the
        // mode is left to the code below. bResize records whether the layout must be redone.
        boolean bResize = false;
        // Capped at nine so paging and hiding logic never index past the slot arrays.
        mChannelCount = Math.min(vehicleInfo.getChnCount(), VIDEO_VIEW_COUNT);
        if (mChannelCount > 2 && mChannelCount <= 4) {
            bResize = mVideoMode != MODE_FOUR;
            mVideoMode = MODE_FOUR;
        }else if (mChannelCount > 4) {
            bResize = mVideoMode != MODE_NINE;
            mVideoMode = MODE_NINE;
        }

        // Only one channel forces single mode. Any other count resets to page 0, leaves maximized
        // mode and never uses single mode. The grid is laid out again only when the mode or one
        // of these changed.
        if (mChannelCount == 1) {
            if (mVideoMode != MODE_SINGLE || mBeginIndex != 0) {
                mVideoMode = MODE_SINGLE;
                mBeginIndex = 0;
                bResize = true;
                switchActiveView(mBeginIndex);
            }
        } else {
            if (mBeginIndex != 0) {
                mBeginIndex = 0;
                bResize = true;
                switchActiveView(mBeginIndex);
            }

            if (mVideoMode == MODE_SINGLE) {
                mVideoMode = MODE_FOUR;
                bResize = true;
            }

            if (mShowMax) {
                mShowMax = false;
                bResize = true;
            }
        }

        if (bResize)
            moveVideoView();
    }

    /**
     * 开始或暂停视频
     */
    public void playView() {
        // Grid mode acts on the page as a whole: if every channel on it already plays, all stop,
        // otherwise all start, so a partly playing page is started.
        if (!mShowMax && mVideoMode != MODE_SINGLE) {
            VehicleInfo vehicle = myApplication.findVehicleWithVehiIdno(mVehiIDNO);
            if (vehicle != null) {
                int begIndex = mBeginIndex;
                int nTotalCount = begIndex + (mVideoMode * mVideoMode);
                if (this.isViewing()) {
                    // The loop ends at the page end or the vehicle's channel count, whichever
                    // comes first, so unbound slots are not touched.
                    for (int k = begIndex; k < nTotalCount && k < vehicle.getChnCount(); k++) {
                        mRealPlay[k].StopAV();
                    }
                } else {
                    for (int k = begIndex; k < nTotalCount && k < vehicle.getChnCount(); k++) {
                        mRealPlay[k].StartAV(false);
                    }
                }
            }
        } else {
            // Maximized or single mode toggles only the focused slot.
            if (mRealPlay[mActiveIndex].isViewing())
                mRealPlay[mActiveIndex].StopAV();
            else
                mRealPlay[mActiveIndex].StartAV(false);
        }
    }

    //停止视频通道
    public void stopAllAV() {
        // Stops every slot, including those on pages not shown.
        for (int i = 0; i < VIDEO_VIEW_COUNT; i++)
            mRealPlay[i].StopAV();
    }

    /**
     * 判断视频通道是否处于传播状态
     */
    public boolean isViewing() {
        // In grid mode the page counts as viewing only when every channel on it plays; with no
        // vehicle bound the answer is false.
        if (!mShowMax && mVideoMode != MODE_SINGLE) {
            if (!mVehiIDNO.equals("")) {
                VehicleInfo vehicle = myApplication.findVehicleWithVehiIdno(mVehiIDNO);
                int begIndex = mBeginIndex;
                int nTotalCount = begIndex + (mVideoMode * mVideoMode);
                boolean viewing = true;
                for (int k = begIndex; k < nTotalCount && k < vehicle.getChnCount(); k++) {
                    if (!mRealPlay[k].isViewing()) {
                        viewing = false;
                    }
                }
                return viewing;
            }
            return false;
        } else {
            return mRealPlay[mActiveIndex].isViewing();
        }
    }

    /**
     * 判断视频通道是否处于录像状态
     */
    public boolean isRecording() {
        if (!mShowMax && mVideoMode != MODE_SINGLE) {
            if (!mVehiIDNO.equals("")) {
                VehicleInfo vehicle = myApplication.findVehicleWithVehiIdno(mVehiIDNO);
                int begIndex = mBeginIndex;
                int nTotalCount = begIndex + (mVideoMode * mVideoMode);
                int recording = 0;
                int playing = 0;
                // playing counts the page's channels checked, so the page counts as recording only
                // when there is at least one channel and each of them records.
                for (int k = begIndex; k < nTotalCount && k < vehicle.getChnCount(); k++) {
                    if (mRealPlay[k].isRecording())
                        recording++;
                    playing++;
                }
                if (playing == 0 || recording != playing) {
                    return false;
                } else {
                    return true;
                }
            }
            return false;
        } else {
            return mRealPlay[mActiveIndex].isRecording();
        }
    }

    /**
     * 判断视频通道是否处于语音传输状态
     */
    public boolean isSounding() {
        return mIsSounding;
    }

    //保存当前视频频道的视频截图
    public void capturePng() {
        boolean ret = false;
        // In grid mode each slot of the page is asked to save a PNG, and the first warning appears
        // when none of them is playing.
        if (!mShowMax && mVideoMode != MODE_SINGLE) {
            boolean viewing = false;
            int begIndex = mBeginIndex;
            int nTotalCount = begIndex + (mVideoMode * mVideoMode);
            for (int k = begIndex; k < nTotalCount; k++) {
                if (mRealPlay[k].isViewing())
                    viewing = true;
                boolean bRet = mRealPlay[k].savePngFile();
                if (bRet)
                    ret = true;
            }

            if (!viewing) {
                Toast.makeText(mContext, "没有正在播放的视频", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (mRealPlay[mActiveIndex].isViewing())
                ret = mRealPlay[mActiveIndex].savePngFile();
            else
                Toast.makeText(mContext, "当前的视频没有在播放", Toast.LENGTH_SHORT).show();
        }

        // One confirmation is shown if any slot, in either branch, reported a saved file.
        if (ret) {
            Toast.makeText(mContext, "已经保存图片到gStorage/snapshot", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike isViewing, this always looks only at the focused slot, whatever the mode.
     */
    public boolean isFocusViewing() {
        return mRealPlay[mActiveIndex].isViewing();
    }

    public void ptzControl(int cmd, int speed) {
        // Pan-tilt-zoom commands go to the focused slot only.
        mRealPlay[mActiveIndex].ptzControl(cmd, speed);
    }

    // VideoView Run Listener Class
    final class VideoPlayListener implements RealPlay.PlayListener
    {

        @Override
        public void onBeginPlay()
        {
        }

        @Override
        public void onDbClick(VideoView view, int viewIndex) {
            // Same toggle as dbclickVideoView, reached from a double tap on a slot.
            mShowMax = !mShowMax;
            switchActiveView(viewIndex);
            moveVideoView();
            postInvalidate();
        }

        @Override
        public void onClick(VideoView view, int viewIndex) {
            switchActiveView(viewIndex);
        }

        @Override
        public void onMoveLeft(VideoView view, int viewIndex) {
            // A leftward swipe shows the next channel or page, a rightward swipe the previous one.
            moveNextView();
        }

        @Override
        public void onMoveRight(VideoView view, int viewIndex) {
            movePrevView();
        }

        @Override
        public void onPtzCtrl(VideoView view, int view_id)
        {
        }
    }

    //延时重新排列视频窗口
    final class ResizeVideoView implements Runnable
    {
        public final void run()
        {
            // Runs on the UI thread after the 100 ms delay, when the new size is known.
            moveVideoView();
        }
    }
}
