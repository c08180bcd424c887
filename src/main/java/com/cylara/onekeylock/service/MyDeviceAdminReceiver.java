package com.cylara.onekeylock.service;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device admin. Its only policy, force-lock (res/xml/device_admin.xml), is what
 * DevicePolicyManager.lockNow needs.
 */
public class MyDeviceAdminReceiver extends DeviceAdminReceiver {
}
