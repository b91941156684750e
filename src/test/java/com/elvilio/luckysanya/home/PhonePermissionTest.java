/*
 * Checks how MainActivity asks for READ_PHONE_STATE with request code 1 and stores the IMEI from
 * the shadowed TelephonyManager once the permission is granted. It also checks how a denial is
 * handled. A denial whose rationale may still be shown asks again on the next launch. A never-ask
 * denial shows a dialog: its right button opens the app's settings page for result 1000, and its
 * left button closes it. Later launches then show that dialog instead of requesting again. The
 * deny helper sets the rationale flag that picks between the two cases.
 */
package com.elvilio.luckysanya.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.elvilio.luckysanya.AppTestCase;
import com.elvilio.luckysanya.R;
import com.elvilio.luckysanya.activity.home.MainActivity;
import com.elvilio.luckysanya.util.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home screen asks for the phone permission and stores the device id.
 */
public class PhonePermissionTest extends AppTestCase {

    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    /**
     * Set on the TelephonyManager before each test; the stored device id is compared against it.
     */
    private static final String IMEI = "860000000000017";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phoneWithImei() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
    }

    /**
     * The rationale flag picks the branch: false makes the denial look like never ask again, true
     * a plain denial. The result is then delivered for request code 1, the code the home screen
     * uses.
     */
    private void deny(MainActivity activity, boolean showRationale) {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, showRationale);
        activity.onRequestPermissionsResult(1, new String[]{PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
    }

    /**
     * Finds the permission dialog by its right button and skips dialogs no longer showing, so
     * after a dismissal this returns null.
     */
    private static Dialog permissionDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.dialog_btn_right) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void homeScreenAsksForPhoneStateAndStoresTheDeviceIdOnGrant() {
        MainActivity activity = launchHome();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{PHONE}, request.requestedPermissions);
        // Before the grant, the stored id differs from IMEI, so the later equality shows that the
        // grant callback wrote it.
        assertNotEquals(IMEI, SettingsStore.getInstance().getDeviceId());

        shadowOf(app).grantPermissions(PHONE);
        activity.onRequestPermissionsResult(1, new String[]{PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(IMEI, SettingsStore.getInstance().getDeviceId());
    }

    @Test
    public void neverAskDenialOffersAppSettingsAndRefreshesTheDeviceIdOnReturn() {
        MainActivity activity = launchHome();
        deny(activity, false);
        Dialog dialog = permissionDialog();
        TextView open = dialog.findViewById(R.id.dialog_btn_right);
        assertEquals("去开启", open.getText().toString());
        open.performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1000, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.elvilio.luckysanya", settings.intent.getDataString());

        shadowOf(app).grantPermissions(PHONE);
        // Coming back from settings with RESULT_CANCELED still rereads the id, so the refresh
        // doesn't depend on the result code.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(IMEI, SettingsStore.getInstance().getDeviceId());
    }

    @Test
    public void plainDenialAsksAgainNextStartButNeverAskIsRemembered() {
        deny(launchHome(), true);
        // A plain denial shows no dialog.
        assertNull(permissionDialog());

        MainActivity second = launchHome();
        assertNotNull(shadowOf(second).getLastRequestedPermission());
        deny(second, false);
        permissionDialog().findViewById(R.id.dialog_btn_left).performClick();
        assertNull(permissionDialog());

        // The third launch requests nothing and shows the dialog at once, so the never-ask denial
        // is remembered across launches within one test; AppTestCase resets the SettingsStore
        // singleton only between tests.
        MainActivity third = launchHome();
        assertNull(shadowOf(third).getLastRequestedPermission());
        assertTrue(permissionDialog().isShowing());
    }
}
