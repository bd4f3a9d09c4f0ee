/*
 * Shows and logs user-facing messages and writes DMSMessage summaries to the debug log. ShowError,
 * ShowWarning and ShowInfo all route through ShowMsg, which differ only in whether a dialog opens.
 * Errors and warnings open a non-cancelable DMSErrorMsgDialog, while info is only logged.
 * LogDMSMessage writes one multi-line entry with origin, status, payload ID and payload type.
 * Exceptions in either path are caught and logged rather than thrown.
 */
package com.talbemex.dmsclient.custom;

import android.content.Context;
import android.text.TextUtils;

import com.talbemex.DMSUtils.DMSDebugLog;
import com.talbemex.DMSUtils.DMSErrorMsgDialog;
import com.talbemex.dms.DMSMessage;
import com.talbemex.dms.DMSPayload;

public class DMSMessageUtils {
  
  public static void ShowError(Context ctx, String title, String msg)
  {
    ShowMsg(ctx, title, msg, true, false);
  }

  public static void ShowWarning(Context ctx, String title, String msg)
  {
    ShowMsg(ctx, title, msg, true, false);
  }
  
  public static void ShowInfo(Context ctx, String title, String msg)
  {
    ShowMsg(ctx, title, msg, false, false);
  }
  
  public static void ShowMsg(Context ctx, String title, String msg, boolean isMsgDisplayed, boolean isCancelable)
  {
    try{
      // A null or empty title or message skips both the log entry and the dialog.
      if (!TextUtils.isEmpty(title) == true && !TextUtils.isEmpty(msg) == true)
      {
        DMSDebugLog.Write(title , msg);
        if (isMsgDisplayed)
        {
          new DMSErrorMsgDialog(ctx, title, msg, isCancelable);
        }
      }
    }
    catch (Exception ex){
      DMSDebugLog.Write("DMSDemo.ShowMsg", ex);
    }
  }

	public static void LogDMSMessage(DMSMessage DMSMsg)
	  {
	    try {
	      if (DMSMsg != null)
	      {
	        // Integer.toString never returns an empty string, so the "unknown" fallback below
	        // cannot apply to status.
	        String status = Integer.toString(DMSMsg.getStatus());
	        if (TextUtils.isEmpty(status) == true)
	          status = "unknown";
	        String messageOrigin = DMSMsg.getMessageOrigin();
	        if (TextUtils.isEmpty(messageOrigin) == true)
	          messageOrigin = "unknown";
	        // The payload ID stays empty when there is no payload at all. It becomes "unknown"
	        // only when a payload exists but has an empty ID.
	        String PayloadIdStr = "";
          DMSPayload Payload = DMSMsg.getPayload();
	        if (Payload != null)
	        {
	          PayloadIdStr =Payload.getPayloadId();
	          if (TextUtils.isEmpty(PayloadIdStr) == true)
	            PayloadIdStr = "unknown";
	        }
	        String PayloadTypeStr = "unknown";
	        if (Payload != null)
	        {
	          // Checks run in this order, so a payload matching several types is labelled by the
	          // first match, e.g. audio before image.
	          if (Payload.isAudio())
	          {
	            PayloadTypeStr = "Audio";
	          }else if (Payload.isImage())
	          {
	            PayloadTypeStr = "Image";
	          }else if (Payload.isBarCode())
	          {
	            PayloadTypeStr = "Barcode";
	          }
	          else if (Payload.isQRCode())
	          {
	            PayloadTypeStr = "QRCode";
	          }
	        }
	        
	        DMSDebugLog.Write("LogDMSMessage\r\n" 
	          + "    Origin: " + messageOrigin + "\r\n"
	          + "    Status: " + status + "\r\n"
	          + "    Payload ID: " + PayloadIdStr + "\r\n"
	          + "    Payload Type: " + PayloadTypeStr);
	      }
	    }
	    catch (Exception ex)
	    {
	      DMSDebugLog.Write("DMSDemo.LogDMSMessage", ex);
	    }
	  }
}
