/*
 * ImageView that animates a spinner by cycling through drawable frames on a java.util.Timer, with
 * an optional background fill and a centred overlay bitmap. Each timer tick posts a runnable
 * through the Handler to the thread that built the view, and that runnable shows the next frame.
 * Stop only raises a flag; the runnable cancels the timer and hides the view once 1500 ms have
 * passed since Start. One lock guards the frame index, image list, timer and overlay across the
 * caller, timer and drawing threads.
 */
package com.talbemex.DMSUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talbemex.digimarclib.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

@SuppressLint("DrawAllocation")
public class DMSSpinnerView extends ImageView  {

	public static int ONE_SECOND_MILLISECS = 1000;
	public enum MODE { CIRCLE_D };
	/**
	 * The frames play in this order; the index wraps to 0 after the sixteenth.
	 */
	private ArrayList<Integer> mCircleDImages = new ArrayList<Integer>() {
		private static final long serialVersionUID = 1L;
		{
			add(R.drawable.tail_one);
			add(R.drawable.tail_two);
			add(R.drawable.tail_three);
			add(R.drawable.tail_four);
			add(R.drawable.tail_five);
			add(R.drawable.tail_six);
			add(R.drawable.tail_seven);
			add(R.drawable.tail_eight);
			add(R.drawable.tail_nine);
			add(R.drawable.tail_ten);
			add(R.drawable.tail_eleven);
			add(R.drawable.tail_twelve);
			add(R.drawable.tail_thirteen);
			add(R.drawable.tail_fourteen);
			add(R.drawable.tail_fifteen);
			add(R.drawable.tail_sixteen);
		}
	};
	/**
	 * 1000/20 gives 50 ms per frame, so one pass over the sixteen frames takes 800 ms.
	 */
	private int CIRCLE_D_MILLISECS = ONE_SECOND_MILLISECS/20;

	/**
	 * -1 means stopped and hidden; Start sets it to 0.
	 */
	private int mSpinnerIndex = -1;
	private int mMillisecs = CIRCLE_D_MILLISECS;
	private ArrayList<Integer> mImages = mCircleDImages;
	private ReentrantLock _lock = new ReentrantLock();	// guards the drawing and animation state

	private Timer mTimer = null;
	private Handler mHandler = new Handler();
	
	private Bitmap mOverlayImage = null;		// to be used when drawing the overlay images
	private int mBackgroundColor = 0;			// ZERO means use parent's background setting
	private int mBackgroundOpacity = 255;		// 0-255, where 255 is opaque and zero is transparent
 
    public DMSSpinnerView(Context context)  { super(context); }
    public DMSSpinnerView(Context context, AttributeSet attrs) { super(context, attrs); }
    public DMSSpinnerView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void SetMode(MODE m) {
    	try {
        	// Stop only sets a flag and leaves the index alone, so this still sees a running
        	// spinner, and Start below replaces its timer and restarts from the first frame.
        	boolean wasRunning = (mSpinnerIndex >= 0);		// a negative spinner index means not running
        	Stop();

        	_lock.lock();
        	
        	switch (m) {
	    		case CIRCLE_D:
	    		default: {
	    			mMillisecs = CIRCLE_D_MILLISECS;
	    			mImages = mCircleDImages;
	    			setAlpha(255);
					break;
	    		}
        	}
        	
        	_lock.unlock();
    		invalidate();
        	if (wasRunning) Start();
    	} catch(Exception e) {
    		DMSDebugLog.Write("DMSSpinnerView.SetMode",e);    		
    	}
    }
    
    public void SetBackgroundColor(int color) {
    	mBackgroundColor = color;
    }
    
    public void SetBackgroundOpacity(int opacity) {
    	mBackgroundOpacity = opacity;
    }
    
    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
    	try {
			_lock.lock();		// has to be locked ALL during onDraw because it looks at member variables which can change during the function
	    	if (mBackgroundColor != 0) {
		    	// The fill is drawn before super.onDraw, so the current frame appears over it, and
		    	// the overlay is drawn last, on top of both.
		    	Paint paint = new Paint();
		    	paint.setColor(mBackgroundColor);
		    	paint.setStyle(Paint.Style.FILL);
		    	// Called after setColor, this replaces the colour's own alpha with
		    	// mBackgroundOpacity.
		    	paint.setAlpha(mBackgroundOpacity);
		        Rect viewRect = new Rect(0,0,getWidth(), getHeight());
		        canvas.drawRect(viewRect, paint);
	    	}
			super.onDraw(canvas);
			if (mOverlayImage != null) {
				int width = mOverlayImage.getWidth();
				int height = mOverlayImage.getHeight();
				if (width>0 && height>0) {
			        Rect srcRect = new Rect(0,0,width,height);
			        // Centres the bitmap. For example, a 60-pixel-wide bitmap on a 200-pixel
			        // canvas starts at x = 70.
			        int xPos = (canvas.getWidth()-width)/2;
			        int yPos = (canvas.getHeight()-height)/2;
			        Rect dstRect = new Rect(xPos,yPos,xPos+width,yPos+height);	// NOTE: IGNORING DENSITY!!!
			        canvas.drawBitmap(mOverlayImage, srcRect, dstRect, null);
				}	    	
			}
		    _lock.unlock();
    	} catch (Exception e) {
    		DMSDebugLog.Write("DMSSpinnerView.onDraw",e);
    	}
    }
    
    public void SetOverlayImage(Bitmap bm) {
    	try {
    		_lock.lock();
    		mOverlayImage = bm;
    		_lock.unlock();
    		invalidate();
    	} catch (Exception e) {
			DMSDebugLog.Write("DMSSpinnerView.SetOverlayImage",e);
    	}
    }

    private void TimerTick() {
    	UpdateSpinner();
    }
    
    private long mStartTime = 0;
    private boolean mStopFlag = false;
    
    public void Start() {
    	try {
	    	// Cancels any earlier timer so only one schedule drives the frames.
	    	StopTimer();
	    	
	    	_lock.lock();
	    	
	    	mStartTime = System.currentTimeMillis();
	    	mStopFlag = false;
	    	mSpinnerIndex = 0;
	    	mTimer = new Timer();
	    	// The first tick comes after one period, so the first frame appears 50 ms after Start
	    	// and later frames every 50 ms.
	    	mTimer.schedule( new TimerTask()
	    	{
	    		@Override
				public void run() {
	    			TimerTick();
	    		}
	    	}, mMillisecs, mMillisecs);
	    	
	    	_lock.unlock();
    	} catch(Exception e) {
			DMSDebugLog.Write("DMSSpinnerView.Start",e);
    	}
    }
    
    public void Stop() {
    	// The timer keeps running after this call; if Stop comes 200 ms after Start, frames
    	// continue until the first tick at or past 1500 ms, about 30 ticks in all.
    	mStopFlag = true;	// don't actually stop the animation, we have to let current animation sequence complete to not look funky
    }

    private void StopTimer() {
    	try {
			_lock.lock();
			
	    	if (mTimer != null) {
				mTimer.cancel();
		    	mTimer.purge();
		    	mTimer = null;
	    	}

    		mSpinnerIndex = -1;
    		
    		_lock.unlock();
		} catch (Exception e) {
			DMSDebugLog.Write("DMSSpinnerView.StopTimer",e);
		}
    }

    private void UpdateSpinner() {
    	// the timer runs on its own thread, so the view update is posted through the handler
    	mHandler.postDelayed(new UpdateSpinnerRunnable(this), 0);
    }
    
    private class UpdateSpinnerRunnable implements Runnable {
    	
    	private DMSSpinnerView mView = null;
    	
    	public UpdateSpinnerRunnable(DMSSpinnerView view) { mView = view; }
    	
    	/**
    	 * Runs on the Handler's thread, so setImageResource and visibility changes happen there
    	 * rather than on the timer thread.
    	 */
    	@Override public void run() {
    		try {
    			if (mView == null) return;
    			_lock.lock();
    			if (mStopFlag) {
    				long now = System.currentTimeMillis();
    				long delta = (now-mStartTime);
    				// The 1500 ms is counted from Start, not from Stop, so a Stop made after that
    				// point takes effect on the very next tick.
    				if (delta >= 1500) {
    					mStopFlag = false;
    					StopTimer();
    				}
    			}

    			// StopTimer sets the index to -1, so the view is hidden in the same run that stops
    			// the timer.
    			if (mSpinnerIndex == -1) {
    				mView.Hide();
    			} else {
    				// Resets an out-of-range index, including after a mode switch to a shorter
    				// frame list.
    				if (mSpinnerIndex<0 || mSpinnerIndex>=mImages.size()) {
    					mSpinnerIndex = 0;
    				}
    				int id = mImages.get(mSpinnerIndex);
    				DMSSpinnerView.this.setImageResource(id);
    				mSpinnerIndex++;
    				mView.Show();
    				invalidate();
    			}

    			_lock.unlock();
    		} catch (Exception e) {
    			DMSDebugLog.Write("DMSSpinnerView.UpdateSpinnerRunnable.run",e);
    		}
    	}
    	
    }
    
	public void Show() {
		// isShown also checks ancestors, so this sets VISIBLE again even when only a parent is
		// hidden.
		if (!isShown()) {
			setVisibility(VISIBLE);
		}
	}
    
	public void Hide() {
		// If an ancestor is hidden, isShown is false and the view's own visibility is left
		// unchanged.
		if (isShown()) {
			setVisibility(INVISIBLE);
		}
	}
    
}
