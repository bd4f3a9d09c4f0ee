/*
 * Callback that DMSSensorMgr invokes when the device becomes horizontal or stops being horizontal.
 */
package com.talbemex.DMSUtils;

public interface DMSOrientationChangedListener {

	public void OrientationChangedEvent();
}
