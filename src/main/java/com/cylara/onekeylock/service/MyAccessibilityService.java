/*
 * Acts once per start intent: the action string chooses between locking the screen and switching
 * the service off, and any other action does nothing.
 */
package com.cylara.onekeylock.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

/**
 * The app's accessibility service. It watches no events: it locks the screen on ACTION_LOCK and
 * turns itself off on ACTION_DISABLE_ACCESSIBILITY.
 */
public class MyAccessibilityService extends AccessibilityService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ("com.cylara.onekeylock.ACTION_LOCK".equals(intent.getAction())) {
            performGlobalAction(GLOBAL_ACTION_LOCK_SCREEN);
        } else if ("com.cylara.onekeylock.ACTION_DISABLE_ACCESSIBILITY".equals(intent.getAction())) {
            disableSelf();
        }
        // START_NOT_STICKY means a killed service is not restarted without a new intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
