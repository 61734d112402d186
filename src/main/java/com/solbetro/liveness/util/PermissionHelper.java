/*
 * Wraps the Android runtime permission flow for one Activity and reports the outcome to an
 * OnPermissionListener. requestPermission records the request code. If every permission is already
 * granted, it reports success at once; otherwise it asks the system for the rest. The Activity
 * must forward its onRequestPermissionsResult callback here. That method matches the stored code
 * and reports success only if every result is granted.
 */
package com.solbetro.liveness.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper
{
	private Activity mActivity;
	private OnPermissionListener mPermissionListener;
	private int mRequestCode;
	
	public PermissionHelper(Activity activity, OnPermissionListener onPermissionListener)
	{
		this.mActivity = activity;
		this.mPermissionListener = onPermissionListener;
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Results for other request codes are ignored, so the Activity can forward every callback
		// without filtering.
		if (mPermissionListener != null && requestCode == mRequestCode)
		{
            if (verifyPermissions(grantResults))
            {
                mPermissionListener.onPermissionSuccess(requestCode);
            }
            else
            {
                mPermissionListener.onPermissionFail(requestCode);
            }
		}
	}
	
	public void requestPermission(String[] permissions, int requestCode)
    {
        // The code is stored first so the later callback can be matched. A second request made
        // before the first answer arrives replaces it, and the first request's result is then
        // ignored.
        mRequestCode = requestCode;
		// When everything is already granted, the listener is called synchronously, before this
		// method returns.
		if (checkPermissions(permissions))
        {
            if (mPermissionListener != null)
            {
                mPermissionListener.onPermissionSuccess(requestCode);
            }
		}
        else
        {
			List<String> needPermissions = getDeniedPermissions(permissions);
			// The system answers later, through the Activity's onRequestPermissionsResult, using
			// the same request code.
			ActivityCompat.requestPermissions(mActivity, needPermissions.toArray(new String[needPermissions.size()]), mRequestCode);
		}
	}
	
	private boolean checkPermissions(String[] needPermissions)
	{
		for (String permission : needPermissions) 
		{
			if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED)
            {
				return false;
			}
		}
		
		return true;
	}
	
	private List<String> getDeniedPermissions(String[] needPermissions)
	{
		List<String> needRequestPermissionList = new ArrayList<String>();
		for (String permission : needPermissions)
		{
			// Only permissions that are still missing are requested, so the system dialog does not
			// list ones already granted.
			if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED || ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission))
            {
				needRequestPermissionList.add(permission);
			}
		}
		
		return needRequestPermissionList;
	}

	private boolean verifyPermissions(int[] grantResults)
	{
		// Any single denied entry fails the whole request. For example, {GRANTED, DENIED} reports
		// failure.
		for (int grantResult : grantResults)
		{
			if (grantResult != PackageManager.PERMISSION_GRANTED)
			{
				return false;
			}
		}
		
		// No results means the request was dismissed or interrupted: nothing was granted.
		return grantResults.length > 0;
	}
	
	public interface OnPermissionListener
	{
		void onPermissionSuccess(int requestCode);
        void onPermissionFail(int requestCode);
    }
}
