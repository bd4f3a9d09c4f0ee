/*
 * Robolectric tests of the message helpers. An alert opens only for an error with both a title and
 * a text, and a message with both is logged as "title: text". A scanned message's payload id and
 * type are logged too. Each test sets DMSDebugLog's _appName to DMSTest so that log() collects
 * only these entries from ShadowLog.
 */
package com.talbemex.dmsclient.custom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.talbemex.DMSUtils.DMSDebugLog;
import com.talbemex.dms.DMSMessage;
import com.talbemex.dms.DMSPayload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DMSMessageUtilsTest {

	private static String log() {
		StringBuilder builder = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DMSTest"))
			builder.append(item.msg).append('\n');
		return builder.toString();
	}

	@Test
	public void errorsShowDialogsInfoOnlyLogsEmptyShowsNothing() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DMSDebugLog._appName = "DMSTest";
		DMSMessageUtils.ShowError(activity, "Reader", "No camera");
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Reader", dialog.getTitle().toString());
		assertEquals("No camera", dialog.getMessage().toString());
		assertTrue(log().contains("Reader: No camera"));
		// Clearing the latest dialog lets the later assertNull show that none of the three
		// following calls opened one.
		ShadowAlertDialog.reset();
		DMSMessageUtils.ShowInfo(activity, "Status", "Session open.");
		DMSMessageUtils.ShowWarning(activity, "", "no title");
		DMSMessageUtils.ShowError(activity, "no text", null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(log().contains("Status: Session open."));
		// Both "no title" and "no text" contain "no t", so this shows that neither the warning
		// with an empty title nor the error with null text was logged.
		assertFalse(log().contains("no t"));
	}

	@Test
	public void logDMSMessageLogsPayloadType() {
		DMSDebugLog._appName = "DMSTest";
		// The log must carry the whole payload id and its type, QRCode.
		DMSMessageUtils.LogDMSMessage(new DMSMessage(new DMSPayload("QRCode.https://shop.example/"), 4, "ImageSource"));
		assertTrue(log().contains("Payload ID: QRCode.https://shop.example/"));
		assertTrue(log().contains("Payload Type: QRCode"));
	}
}
