/*
 * Shared base for the liveness screens. It gives a back handler that finishes the activity and
 * hands each new intent to the push auto-track helper after the platform handles it. It also keeps
 * the screen on only between onResume and onPause.
 */
package com.solbetro.liveness.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

/**
 * @Description: Base Activity.
 */
public abstract class BaseActivity extends Activity {
    public void onBackClick(View view) {
        finish();
    }

    @Override
    @SensorsDataInstrumented
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PushAutoTrackHelper.onNewIntent(this, intent);
    }

    /**
     * Final, so no subclass can skip clearing the flag. LivenessActivity's final onResume calls
     * super, so the flag is still added on every resume.
     */
    @Override
    public final void onPause() {
        super.onPause();
        // Allow the screen to turn off again
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set screen to stay on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
