/*
 * Plays a scripted tutorial built entirely in code, with a background image, a hand image and a
 * top-aligned message stacked in a FrameLayout. Each time the window gains focus the sequence
 * restarts. The background fades in, the hand slides in from the right, and after a pause the hand
 * drops slightly. A success image and vibration follow, then the activity finishes. Steps are
 * chained through animation end listeners and Runnables posted on three Handlers. These Runnables
 * are removed on pause and before each restart, so pending steps are dropped when the user leaves.
 * Opening it from recent history relaunches the app's launch activity instead.
 */
package com.talbemex.dmsclient.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.talbemex.digimarclib.R;

public class HowItWorksActivity extends Activity {

	/**
	 * Step timings in milliseconds: fade-in, slide-in, pause before the drop, drop, pause before
	 * success, pause before finishing, and vibration length.
	 */
	private static final int FADE_IN_DURATION = 1000;
	private static final int HAND_IN_DURATION = 2500;
	private static final int TRANSITION2to3 = 3000;
	private static final int HAND_DOWN_DURATION = 3500;
	private static final int TRANSITION3to4 = 500;
	private static final int TRANSITION4toEnd = 3000;
	private static final int TIMETOVIBRATE = 500;

	/**
	 * Space under the hand in density-independent pixels, converted once to pixels in onCreate.
	 */
	private static final float PADDING_BELOW_HAND_DP = 70;

	private static final String INTRO_TEXT = "Use in well-lit area.";
	private static final String HAND_MOVEIN_TEXT = "Hold the phone parallel to the print, about 8 inches away.";
	private static final String HAND_MOVEDOWN_TEXT = "Slowly move the phone closer.";
	private static final String SUCCESS_TEXT = "Success!";

	/**
	 * Each activity has its own animations, so their listeners hold no finished activity.
	 */
	private final Animation FADE_IN_ANIMATION = new AlphaAnimation(0, 1); // Fading in for Introduction
	/**
	 * Moves the hand down by a tenth of its own height.
	 */
	private final Animation HAND_DOWN_ANIMATION = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.1f);
	/**
	 * Starts the hand one parent width to the right and slides it to its laid-out position.
	 */
	private final Animation HAND_IN_ANIMATION = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f); // Animation for moving
																																																																				// hand to
																																																																				// the centre @ 8"
	
	private static int PADDING_BELOW_HAND_PX = -1;

	/**
	 * Each delayed step is posted on its own Handler and removed by its Runnable in onPause and
	 * before a restart.
	 */
	private Handler mMoveHandDownHandler = new Handler();
	private Handler mWatermarkReadHandler = new Handler();
	private Handler mEndAnimationHandler = new Handler();

	private ViewGroup top;
	private ImageView handImage, bgImage;
	private TextView messageText = null;

	public static final void show(Context c) {
		c.startActivity(new Intent(c, HowItWorksActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		top = new FrameLayout(this);
		bgImage = new ImageView(this);
		bgImage.setImageResource(R.drawable.howitworks_background1);
		bgImage.setScaleType(ScaleType.FIT_XY);
		// All three views start invisible and are revealed by the animation listeners.
		bgImage.setVisibility(View.INVISIBLE);
		top.addView(bgImage);

		handImage = new ImageView(this);
		handImage.setImageResource(R.drawable.howitworks_handup);
		handImage.setVisibility(View.INVISIBLE);
		top.addView(handImage);

		messageText = new TextView(this);
		messageText.setPadding(10, 40, 10, 10);
		messageText.setTextSize(20);
		messageText.setTextColor(0xff4682b4);
		messageText.setTypeface(null, Typeface.BOLD);
		messageText.setGravity(Gravity.CENTER_HORIZONTAL);
		messageText.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.TOP));
		messageText.setText(INTRO_TEXT);
		messageText.setVisibility(View.INVISIBLE);
		top.addView(messageText);

		setContentView(top);
		// The static value keeps the first density seen in the process. Example: density 2.0 gives
		// 70 × 2.0 + 0.5 = 140.5, truncated to 140 px.
		if (PADDING_BELOW_HAND_PX == -1) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			float scale = metrics.density;
			PADDING_BELOW_HAND_PX = (int) (PADDING_BELOW_HAND_DP * scale + 0.5f);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When launched from recent history, the tutorial is replaced by the app's launch activity
		// instead of replaying.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
			startActivity(getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName()));
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops pending steps so none runs while paused; onWindowFocusChanged starts the sequence
		// again later.
		mMoveHandDownHandler.removeCallbacks(mMoveHandDownRunnable);
		mWatermarkReadHandler.removeCallbacks(mWatermarkReadRunnable);
		mEndAnimationHandler.removeCallbacks(mEndAnimationRunnable);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The sequence restarts every time the window regains focus, dropping the steps still
		// pending from the previous run.
		if (hasFocus) {
			mMoveHandDownHandler.removeCallbacks(mMoveHandDownRunnable);
			mWatermarkReadHandler.removeCallbacks(mWatermarkReadRunnable);
			mEndAnimationHandler.removeCallbacks(mEndAnimationRunnable);
			introAnimation();
		}
	}

	private void introAnimation() {
		// Fill-after keeps the background at full opacity once the fade ends.
		FADE_IN_ANIMATION.setFillAfter(true);
		FADE_IN_ANIMATION.setDuration(FADE_IN_DURATION);
		FADE_IN_ANIMATION.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Makes the background and intro text stay visible after the fade animation
				// finishes.
				bgImage.setVisibility(View.VISIBLE);
				messageText.setVisibility(View.VISIBLE);
				moveHandInAnimation();  // This animation of moving hand to centre at 8" will start right after the Fade-In
			}
		});
		bgImage.startAnimation(FADE_IN_ANIMATION);
	}

	private void moveHandInAnimation()  // In this animation hand will move from the right to centre at 8".
	{
		HAND_IN_ANIMATION.setDuration(HAND_IN_DURATION);
		HAND_IN_ANIMATION.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				handImage.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				messageText.setText(HAND_MOVEIN_TEXT);
				bgImage.setImageResource(R.drawable.howitworks_background2);
				// Reserves PADDING_BELOW_HAND_PX of bottom padding for the hand-down image before
				// the drop step.
				handImage.setPadding(0, 0, 0, PADDING_BELOW_HAND_PX);
				handImage.setImageResource(R.drawable.howitworks_handdown);
				// The drop step runs 3000 ms later unless onPause or a focus regain removes it
				// first.
				mMoveHandDownHandler.postDelayed(mMoveHandDownRunnable, TRANSITION2to3);
			}
		});
		handImage.startAnimation(HAND_IN_ANIMATION);
	}

	private Runnable mEndAnimationRunnable = new Runnable() {
		@Override
		public void run() {
			finish();
		}
	};
	
	/**
	 * Posted TRANSITION3to4 after the drop ends. Counted from focus it fires at 1000 + 2500 + 3000
	 * + 3500 + 500 = 10500 ms, and finish follows at 13500 ms.
	 */
	private Runnable mWatermarkReadRunnable = new Runnable() {
		@Override
		public void run() {
			handImage.setImageResource(R.drawable.howitworks_handsuccess);
			messageText.setText(SUCCESS_TEXT);
			// A 500 ms vibration marks the simulated read before finish is scheduled.
			Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			v.vibrate(TIMETOVIBRATE);
			mEndAnimationHandler.postDelayed(mEndAnimationRunnable, TRANSITION4toEnd);
		}
	};

	private Runnable mMoveHandDownRunnable = new Runnable() {
		@Override
		public void run() {
			// Fill-after holds the lowered position through the success step.
			HAND_DOWN_ANIMATION.setFillAfter(true);
			HAND_DOWN_ANIMATION.setDuration(HAND_DOWN_DURATION);
			HAND_DOWN_ANIMATION.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					messageText.setText(HAND_MOVEDOWN_TEXT);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mWatermarkReadHandler.postDelayed(mWatermarkReadRunnable, TRANSITION3to4);
				}
			});
			handImage.startAnimation(HAND_DOWN_ANIMATION);
		}
	};
}
