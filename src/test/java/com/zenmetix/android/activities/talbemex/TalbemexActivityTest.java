/*
 * Exercises the scanning activity with a Robolectric camera and orientation sensor, and feeds it
 * synthetic camera frames built from barcodes encoded with ZXing. The tests cover decoding and
 * opening URLs, payoff lookup for retail barcodes, a bad readers configuration, the torch, focus
 * changes driven by orientation, the spinner's timer and the how-it-works screen. Library state
 * lives in singletons (the DMS session, the sensor manager, the camera wrapper), so reset runs
 * before and after each test. start registers an orientation sensor before setup so the activity
 * finds it when it registers its listener.
 */
package com.zenmetix.android.activities.talbemex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.talbemex.DMSUtils.DMSSensorMgr;
import com.talbemex.DMSUtils.DMSSpinnerView;
import com.talbemex.dms.DMSManager;
import com.talbemex.dms.resolver.Resolver;
import com.talbemex.dmsclient.DMSCameraWrapper;
import com.talbemex.dmsclient.custom.HowItWorksActivity;
import com.zenmetix.android.R;
import com.zenmetix.android.activities.browsers.BaseWebViewActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TalbemexActivityTest {
	/**
	 * The wildcard lets the same controller hold the normal activity or the BadConfig subclass.
	 */
	private ActivityController<? extends TalbemexActivity> mController;
	private TalbemexActivity mActivity;

	/**
	 * Swaps in a Resources whose readers-config string is cut off mid-JSON, while all other
	 * lookups fall through to the real resources. The wrapper is created once and cached, so every
	 * call returns the same instance.
	 */
	public static class BadConfig extends TalbemexActivity {
		private Resources mResources;

		@Override
		public Resources getResources() {
			Resources resources = super.getResources();
			if (mResources == null)
				mResources = new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
					@Override
					public String getString(int resId) {
						return resId == R.string.DMSReadersConfig ? "{\"readers\": " : super.getString(resId);
					}
				};
			return mResources;
		}
	}

	@Before
	@After
	public void reset() {
		DMSManager.getInstance().closeSession();
		ReflectionHelpers.setStaticField(DMSSensorMgr.class, "_instance", null);
	}

	private void start(Class<? extends TalbemexActivity> activityClass) {
		mController = Robolectric.buildActivity(activityClass);
		// The sensor must be added before setup: get() returns the not yet created activity only
		// to reach its sensor service.
		shadowOf((SensorManager) mController.get().getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		mActivity = mController.setup().get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Camera camera() {
		return DMSCameraWrapper.get().getCamera();
	}

	/**
	 * Builds an NV21 frame the size of the camera preview. The first width*height bytes are luma,
	 * black (0) for set barcode modules and white (255) otherwise, and the remaining half as many
	 * bytes of chroma stay neutral at 128. A 640x480 preview, for example, gives 307200 luma bytes
	 * plus 153600 chroma bytes. The frame goes to the preview callback, and idling delivers the
	 * decode result.
	 */
	private static void scan(String text, BarcodeFormat format) throws Exception {
		Camera.Size size = camera().getParameters().getPreviewSize();
		BitMatrix matrix = new MultiFormatWriter().encode(text, format, size.width, size.height);
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		for (int i = 0; i < size.width * size.height; i++)
			nv21[i] = (byte) (matrix.get(i % size.width, i / size.width) ? 0 : 255);
		shadowOf(camera()).invokePreviewCallback(nv21);
		idle();
	}

	private Map<String, String> lastHit() {
		List<Map<String, String>> hits = EasyTracker.getInstance(mActivity).getSentHits();
		return hits.get(hits.size() - 1);
	}

	/**
	 * Checks the started intent's URL and that the last hit is a "scan" event labelled with that
	 * URL.
	 */
	private void assertOpened(String url) {
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(url, intent.getStringExtra(BaseWebViewActivity.INIT_URL));
		assertEquals("scan", lastHit().get("&ec"));
		assertEquals(url, lastHit().get("&el"));
	}

	@Test
	public void qrCodeOpensItsUrlOnceAndClosingReleasesTheCamera() throws Exception {
		start(TalbemexActivity.class);
		String url = "https://shop.example/qr";
		scan(url, BarcodeFormat.QR_CODE);
		// The pattern means no delay, then a 100 ms buzz.
		assertArrayEquals(new long[] {0, 100}, shadowOf((Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
		assertOpened(url);
		assertEquals("", lastHit().get("&ea"));
		// The same code scanned again must start nothing, so a URL opens only once.
		scan(url, BarcodeFormat.QR_CODE);
		assertNull(shadowOf(mActivity).getNextStartedActivity());
		Camera camera = camera();
		// Destroying the activity must release the camera and clear the shared wrapper.
		mController.pause().stop().destroy();
		assertTrue(shadowOf(camera).isReleased());
		assertNull(DMSCameraWrapper.get());
	}

	@Test
	public void barcodeResolvesThroughPayoffTable() throws Exception {
		start(TalbemexActivity.class);
		scan("5901234123457", BarcodeFormat.EAN_13);
		assertOpened("https://payoff.example/spring-collection");
		// A resolved barcode is reported and tracked with the action "ACT-" followed by the code.
		assertEquals("ACT-5901234123457", lastHit().get("&ea"));
		List<String> actions = Resolver.getReportedActions();
		assertEquals("ACT-5901234123457", actions.get(actions.size() - 1));
		// A barcode with no entry in the payoff table comes back with an empty payoff.
		scan("4006381333931", BarcodeFormat.EAN_13);
		assertNull(shadowOf(mActivity).getNextStartedActivity());
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Empty payoff description returned for that item.", dialog.getMessage().toString());
		assertEquals("scan_error", lastHit().get("&ea"));
		assertEquals("Empty payoff description returned for that item.", lastHit().get("&el"));
		// A failed lookup adds no reported action.
		assertEquals(actions.size(), Resolver.getReportedActions().size());
	}

	@Test
	public void invalidReadersConfigShowsErrorAndStartsNoCamera() {
		start(BadConfig.class);
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Invalid configuration or Missing Library", dialog.getTitle().toString());
		assertEquals("The readers config is not valid.", dialog.getMessage().toString());
		// With the readers config rejected, no camera is opened.
		assertNull(DMSCameraWrapper.get());
	}

	@Test
	public void torchOnExceptOnBlacklistedModel() {
		start(TalbemexActivity.class);
		// Torch support is declared first; on the model named here the flash click must not switch
		// it on, while another model gets the torch.
		shadowOf(camera().getParameters()).setSupportedFlashModes("off", "torch");
		ShadowBuild.setModel("Nexus One");
		mActivity.findViewById(R.id.flash).performClick();
		assertNotEquals("torch", camera().getParameters().getFlashMode());
		ShadowBuild.setModel("Pixel 8");
		mActivity.findViewById(R.id.flash).performClick();
		assertEquals("torch", camera().getParameters().getFlashMode());
	}

	/**
	 * Polls in real time without running the looper, for up to 400 × 25 ms = 10 s, then asserts so
	 * a timeout fails clearly.
	 */
	private static void awaitFocus(String mode) throws InterruptedException {
		for (int i = 0; i < 400 && !mode.equals(camera().getParameters().getFocusMode()); i++)
			Thread.sleep(25);
		assertEquals(mode, camera().getParameters().getFocusMode());
	}

	@Test
	public void turnRefocusesAndSensorFiresOnStateChangesOnly() throws Exception {
		start(TalbemexActivity.class);
		SensorManager sensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSensorManager = shadowOf(sensorManager);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		DMSSensorMgr sensorMgr = DMSSensorMgr._getInstance();
		assertTrue(shadowSensorManager.hasListener(sensorMgr));
		shadowOf(camera().getParameters()).setSupportedFocusModes("auto", "macro", "continuous-picture");
		shadowSensorManager.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {0, 0, 0}).build());
		// The first flat orientation reading triggers a focus in macro mode with an autofocus
		// request, after which focus returns to continuous-picture.
		awaitFocus("macro");
		assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
		awaitFocus("continuous-picture");
		// A one-element array so the lambda can count changes.
		int[] changes = {0};
		sensorMgr.SetOrientationListener(() -> changes[0]++);
		// Azimuth, pitch, roll: flat whatever the heading; pitch or roll past 90 degrees is not flat.
		for (float[] values : new float[][] {{190, 1, -1}, {0, 120, 0}, {0, 0}, {300, 0, 0}, {0, 0, 120}, {0, 0, 120}})
			shadowSensorManager.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build());
		// The listener fires only when the flat state flips: the heading-only change adds nothing,
		// each tilt past 90 degrees flips it, and the repeated last reading adds nothing, leaving
		// three flips.
		assertEquals(3, changes[0]);
		mController.pause();
		// Pausing must unregister the sensor listener.
		assertFalse(shadowSensorManager.hasListener(sensorMgr));
	}

	/** Runs the spinner's timer and the main looper for the given time. */
	private static void runFor(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	private static long timerThreads() {
		// Counts live threads with the "Timer-" prefix given to unnamed java.util.Timer threads.
		return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).count();
	}

	@Test
	public void spinnerRunsUntilStoppedThenHidesAndEndsItsTimer() throws Exception {
		start(TalbemexActivity.class);
		DMSSpinnerView spinner = (DMSSpinnerView) mActivity.findViewById(R.id.circleDView);
		spinner.SetMode(DMSSpinnerView.MODE.CIRCLE_D);
		assertEquals(255, spinner.getImageAlpha());
		long timers = timerThreads();
		// Starting twice must not leave a second timer running: the count after Stop has to equal
		// the count taken before.
		spinner.Start();
		spinner.Start();
		runFor(2000);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		spinner.Stop();
		runFor(500);
		assertEquals(View.INVISIBLE, spinner.getVisibility());
		assertEquals(timers, timerThreads());
	}

	@Test
	public void helpRunsHowItWorksFor13AndAHalfSeconds() {
		start(TalbemexActivity.class);
		shadowOf(mActivity).clickMenuItem(R.id.action_help);
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		long startTime = SystemClock.uptimeMillis();
		// Window focus is what starts the how-it-works sequence.
		HowItWorksActivity howItWorks = Robolectric.buildActivity(HowItWorksActivity.class, intent).setup().windowFocusChanged(true).get();
		// Advances the main looper in 50 ms steps until the screen finishes, capped at 20 s of
		// clock time.
		while (!howItWorks.isFinishing() && SystemClock.uptimeMillis() - startTime < 20000)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		long elapsed = SystemClock.uptimeMillis() - startTime;
		// The sequence must finish after 13.5 s; the upper bound of 13.7 s allows for the 50 ms
		// steps.
		assertTrue(elapsed + " ms", elapsed >= 13500 && elapsed < 13700);
		ViewGroup top = (ViewGroup) ((ViewGroup) howItWorks.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(View.VISIBLE, top.getChildAt(0).getVisibility());
		assertEquals(R.drawable.howitworks_handsuccess, shadowOf(((ImageView) top.getChildAt(1)).getDrawable()).getCreatedFromResId());
		assertEquals("Success!", ((TextView) top.getChildAt(2)).getText().toString());
		// The final success step vibrates for 500 ms.
		assertEquals(500, shadowOf((Vibrator) howItWorks.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}
}
