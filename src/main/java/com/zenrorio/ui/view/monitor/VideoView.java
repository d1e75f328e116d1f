package com.zenrorio.ui.view.monitor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 视频窗口：shows the channel of its RealPlay and whether it plays, with a frame when it has the
 * focus, and reports taps, double taps and horizontal flings to the RealPlay's listener.
 */
public class VideoView extends View {

    final int mIndex;               //在视频组中的序号
    private RealPlay mRealPlay;
    private boolean mIsFocus = false;
    private boolean mDrawFocus = false;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFocusPaint = new Paint();
    private final GestureDetector mGestureDetector;

    public VideoView(Context context, int index) {
        super(context);
        mIndex = index;
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        mFocusPaint.setColor(Color.rgb(0x33, 0x99, 0xff));
        mFocusPaint.setStyle(Paint.Style.STROKE);
        mFocusPaint.setStrokeWidth(2);
        mGestureDetector = new GestureDetector(context, new GestureListener());
    }

    void setRealPlay(RealPlay realPlay) {
        mRealPlay = realPlay;
    }

    public void setIsFocus(boolean isFocus) {
        mIsFocus = isFocus;
    }

    public void setDrawFocus(boolean drawFocus) {
        mDrawFocus = drawFocus;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if (!TextUtils.isEmpty(mRealPlay.mChnName)) {
            String text = mRealPlay.isViewing() ? mRealPlay.mChnName + " 播放中" : mRealPlay.mChnName;
            canvas.drawText(text, getWidth() / 2f, getHeight() / 2f, mTextPaint);
        }
        if (mIsFocus && mDrawFocus) {
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, mFocusPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            mRealPlay.mPlayListener.onClick(VideoView.this, mIndex);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            mRealPlay.mPlayListener.onDbClick(VideoView.this, mIndex);
            return true;
        }

        //水平滑动：向左滑动到下一个窗口，向右滑动到上一个窗口
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null) {
                return false;
            }
            float dx = e2.getX() - e1.getX();
            if (Math.abs(dx) <= Math.abs(e2.getY() - e1.getY()) || Math.abs(dx) < getWidth() / 4f) {
                return false;
            }
            if (dx < 0) {
                mRealPlay.mPlayListener.onMoveLeft(VideoView.this, mIndex);
            } else {
                mRealPlay.mPlayListener.onMoveRight(VideoView.this, mIndex);
            }
            return true;
        }
    }
}
