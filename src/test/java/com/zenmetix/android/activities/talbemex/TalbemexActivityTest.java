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
	private ActivityController<? extends TalbemexActivity> ctl;
	private TalbemexActivity a;

	public static class BadConfig extends TalbemexActivity {
		private Resources res;

		@Override
		public Resources getResources() {
			Resources r = super.getResources();
			if (res == null) res = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
				@Override
				public String getString(int id) {
					return id == R.string.DMSReadersConfig ? "{\"readers\": " : super.getString(id);
				}
			};
			return res;
		}
	}

	@Before
	@After
	public void reset() {
		DMSManager.getInstance().closeSession();
		ReflectionHelpers.setStaticField(DMSSensorMgr.class, "_instance", null);
	}

	private void start(Class<? extends TalbemexActivity> c) {
		ctl = Robolectric.buildActivity(c);
		shadowOf((SensorManager) ctl.get().getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		a = ctl.setup().get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Camera cam() {
		return DMSCameraWrapper.get().getCamera();
	}

	private static void scan(String text, BarcodeFormat f) throws Exception {
		Camera.Size s = cam().getParameters().getPreviewSize();
		BitMatrix m = new MultiFormatWriter().encode(text, f, s.width, s.height);
		byte[] nv21 = new byte[s.width * s.height * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		for (int i = 0; i < s.width * s.height; i++) nv21[i] = (byte) (m.get(i % s.width, i / s.width) ? 0 : 255);
		shadowOf(cam()).invokePreviewCallback(nv21);
		idle();
	}

	private Map<String, String> lastHit() {
		List<Map<String, String>> h = EasyTracker.getInstance(a).getSentHits();
		return h.get(h.size() - 1);
	}

	private void assertOpened(String url) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(url, i.getStringExtra(BaseWebViewActivity.INIT_URL));
		assertEquals("scan", lastHit().get("&ec"));
		assertEquals(url, lastHit().get("&el"));
	}

	@Test
	public void qrCodeOpensItsUrlOnceAndClosingReleasesTheCamera() throws Exception {
		start(TalbemexActivity.class);
		String url = "https://shop.example/qr";
		scan(url, BarcodeFormat.QR_CODE);
		assertArrayEquals(new long[] {0, 100}, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
		assertOpened(url);
		assertEquals("", lastHit().get("&ea"));
		scan(url, BarcodeFormat.QR_CODE);
		assertNull(shadowOf(a).getNextStartedActivity());
		Camera c = cam();
		ctl.pause().stop().destroy();
		assertTrue(shadowOf(c).isReleased());
		assertNull(DMSCameraWrapper.get());
	}

	@Test
	public void barcodeResolvesThroughPayoffTable() throws Exception {
		start(TalbemexActivity.class);
		scan("5901234123457", BarcodeFormat.EAN_13);
		assertOpened("https://payoff.example/spring-collection");
		assertEquals("ACT-5901234123457", lastHit().get("&ea"));
		List<String> acts = Resolver.getReportedActions();
		assertEquals("ACT-5901234123457", acts.get(acts.size() - 1));
		scan("4006381333931", BarcodeFormat.EAN_13);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("scan_error", lastHit().get("&ea"));
		assertEquals("Empty payoff description returned for that item.", lastHit().get("&el"));
		assertEquals(acts.size(), Resolver.getReportedActions().size());
	}

	@Test
	public void invalidReadersConfigShowsErrorAndStartsNoCamera() {
		start(BadConfig.class);
		ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Invalid configuration or Missing Library", d.getTitle().toString());
		assertEquals("The readers config is not valid.", d.getMessage().toString());
		assertNull(DMSCameraWrapper.get());
	}

	@Test
	public void torchOnExceptOnBlacklistedModel() {
		start(TalbemexActivity.class);
		shadowOf(cam().getParameters()).setSupportedFlashModes("off", "torch");
		ShadowBuild.setModel("Nexus One");
		a.findViewById(R.id.flash).performClick();
		assertNotEquals("torch", cam().getParameters().getFlashMode());
		ShadowBuild.setModel("Pixel 8");
		a.findViewById(R.id.flash).performClick();
		assertEquals("torch", cam().getParameters().getFlashMode());
	}

	private static void awaitFocus(String mode) throws InterruptedException {
		for (int i = 0; i < 400 && !mode.equals(cam().getParameters().getFocusMode()); i++) Thread.sleep(25);
		assertEquals(mode, cam().getParameters().getFocusMode());
	}

	@Test
	public void turnRefocusesAndSensorFiresOnStateChangesOnly() throws Exception {
		start(TalbemexActivity.class);
		SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager ssm = shadowOf(sm);
		Sensor s = sm.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		DMSSensorMgr mgr = DMSSensorMgr._getInstance();
		assertTrue(ssm.hasListener(mgr));
		shadowOf(cam().getParameters()).setSupportedFocusModes("auto", "macro", "continuous-picture");
		ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(s, new float[] {0, 0, 0}).build());
		awaitFocus("macro");
		assertTrue(shadowOf(cam()).hasRequestedAutoFocus());
		awaitFocus("continuous-picture");
		int[] n = {0};
		mgr.SetOrientationListener(() -> n[0]++);
		for (float[] v : new float[][] {{0, 0, 0}, {0, 120, 0}, {0, 120, 0}, {0, 0}, {0, 0, 0}})
			ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(s, v).build());
		assertEquals(2, n[0]);
		ctl.pause();
		assertFalse(ssm.hasListener(mgr));
	}

	@Test
	public void helpRunsHowItWorksFor13AndAHalfSeconds() {
		start(TalbemexActivity.class);
		shadowOf(a).clickMenuItem(R.id.action_help);
		Intent i = shadowOf(a).getNextStartedActivity();
		long t0 = SystemClock.uptimeMillis();
		HowItWorksActivity h = Robolectric.buildActivity(HowItWorksActivity.class, i).setup().windowFocusChanged(true).get();
		while (!h.isFinishing() && SystemClock.uptimeMillis() - t0 < 20000) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		long t = SystemClock.uptimeMillis() - t0;
		assertTrue(t + " ms", t >= 13500 && t < 13700);
		ViewGroup top = (ViewGroup) ((ViewGroup) h.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(View.VISIBLE, top.getChildAt(0).getVisibility());
		assertEquals(R.drawable.howitworks_handsuccess, shadowOf(((ImageView) top.getChildAt(1)).getDrawable()).getCreatedFromResId());
		assertEquals("Success!", ((TextView) top.getChildAt(2)).getText().toString());
		assertEquals(500, shadowOf((Vibrator) h.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}
}
