/*
 * Turns a read result, either a QR-code DMSMessage or a watermark ResolveResult, into a call on
 * the supplied ICallback. Each public entry point stores the callback in mCallback, extracts a
 * title, payload ID and payoff URL, and passes them to resolve. resolve copies them into a
 * DMSItemData, classifies the payload ID with a new DMSPayload and calls back with a two-element
 * String array of action token and payoff URL. Missing data is shown as an error dialog and
 * reported as a DMSError. A null message, payload or payoff returns without any callback.
 */
package com.talbemex.dmsclient.custom;

import android.content.Context;
import android.text.TextUtils;

import com.talbemex.DMSUtils.DMSDebugLog;
import com.talbemex.DMSUtils.DMSItemData;
import com.talbemex.dms.DMSMessage;
import com.talbemex.dms.DMSPayload;
import com.talbemex.dms.resolver.ResolveResult;
import com.talbemex.dms.resolver.StandardPayoff;

public class DMSResolver {
	
	/**
	 * Set by each public entry point before resolve runs. The private helpers read it, so they
	 * depend on one of those entry points being called first.
	 */
	private ICallback mCallback;
	
	private void resolve(Context context, String actionToken, String payoffTitle, String payloadId, String payoffUrl)  {
		// An empty title ends resolution without calling back.
		if (TextUtils.isEmpty(payoffTitle) == false)
		{
			DMSItemData item = new DMSItemData();
			item.mDescription = payoffTitle;
			item.mPayloadId = payloadId;
			item.mPayOff = payoffUrl;
			item.mReportActionToken = actionToken;
		  DMSPayload payload = new DMSPayload(item.mPayloadId);
		  // Both branches deliver the same array, {action token, payoff URL}, to mCallback.
		  if (payload.isQRCode())
		  {
		    resolveQRPayoff(context, item.mReportActionToken, item.mPayOff);
		  }
		  else
		  {
		    resolveStandard(context, item.mReportActionToken, item.mPayOff);
		  }
		}
	}
	
	public void resolveQRCode(final Context context, final DMSMessage DMSMsg, ICallback callback)  {
		mCallback = callback;
		try{
  		if (DMSMsg != null)  
  		{
  		  DMSPayload payload = DMSMsg.getPayload();
  	    if (payload != null)
  	    {
  	      String QRCodeId = payload.getCpmId();
  	      if (QRCodeId != null)
  	      {
    	      // The QR path has no action token, so an empty string is passed. The CPM ID serves
    	      // as both the title and the payoff URL.
    	      resolve(context, "", QRCodeId, payload.getPayloadId(), payload.getCpmId());
  	      }
  	      else
  	      {
  	        DMSMessageUtils.ShowError(context, "DMSDemo.addQRCodeToList Error", "Empty DMS payload ID returned for that item.");
  	        callback.call(new DMSError("Empty DMS payload ID returned for that item."));
  	      }
  	    }
  		}
		}
    catch (Exception ex)
    {
      // An exception is logged and reported to the callback as a DMSError.
      DMSDebugLog.Write("DMSDemo.addQRCodeToList", ex);
      callback.call(new DMSError(ex.toString()));
    }
	}
	
	public void resolveWatermark(final Context context, final ResolveResult resolveResult, ICallback callback)  {
		mCallback = callback;
		try {
      if (resolveResult != null)  
      {
      	StandardPayoff payoff = resolveResult.getStandardPayoff();
      	if (payoff != null)  
      	{
    	    String payoffTitle = payoff.getDescription();
      		// The description is preferred as the title, and the title field is the fallback. An
      		// error is reported only when both are empty.
      		if (TextUtils.isEmpty(payoffTitle))  
      		{
      			payoffTitle = payoff.getTitle();
        		if (TextUtils.isEmpty(payoffTitle) == false)  
        		{
  	  	      resolve(context, resolveResult.getStandardPayoff().getActionToken(), payoffTitle, resolveResult.getPayload().getCpmPath(), resolveResult.getStandardPayoff().getContent());
        		}
        		else
        		{
              DMSMessageUtils.ShowError(context, "DMSDemo.addWatermarkToList Error", "Empty payoff description returned for that item.");
              callback.call(new DMSError("Empty payoff description returned for that item."));
        		}
      		}
      		else 
      		{
	  	      resolve(context, resolveResult.getStandardPayoff().getActionToken(), payoffTitle, resolveResult.getPayload().getCpmPath(), resolveResult.getStandardPayoff().getContent());
      		}
      	}
      }
		}
    catch (Exception ex)
    {
      DMSDebugLog.Write("DMSDemo.addWatermarkToList", ex);
      callback.call(new DMSError(ex.toString()));
    }
	}

	private void resolveStandard(Context context, String resolverActionToken, String payoffUrl)
	{
		mCallback.call(new String[] {resolverActionToken, payoffUrl});
	}
	
	private void resolveQRPayoff(Context context, String actionToken, String payoffUrl)
  {
    mCallback.call(new String[] {actionToken, payoffUrl});
  }
}
