/*
 * Robolectric tests of start-up: PermisionActivity shows the consent form unless a status is
 * stored, then Dexter asks for fine location, and once it is granted the splash opens
 * MainActivity. startUp() walks the path up to the permission grant and checks that the first
 * screen finishes; the tests then follow on from there. A choice below 0 means the form must not
 * appear.
 */
package ghost.spectre.fake.call;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void assertStarted(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Starts PermisionActivity, picks the consent choice (if the form shows) and grants Dexter's request. */
    private void startUp(int consentChoice) {
        Activity start = Robolectric.buildActivity(PermisionActivity.class).setup().get();
        // The stub's consent update and form load are posted to the main looper, so it must run
        // before the dialog check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(consentChoice >= 0, ShadowAlertDialog.getLatestAlertDialog() != null);
        if (consentChoice >= 0) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(consentChoice);
        }
        Intent dexter = shadowOf(app).getNextStartedActivity();
        assertStarted(DexterActivity.class, dexter);
        Activity ask = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // Robolectric only records the permission request, so the result is delivered to Dexter's
        // screen directly.
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(start.isFinishing());
    }

    @Test
    public void consentChoiceAndPermissionLeadToTheMainScreen() {
        startUp(1);
        assertEquals("NON_PERSONALIZED", new TipoAnuncios(app).getTypeAds());
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertStarted(SplashScreen.class, splash);
        Activity splashScreen = Robolectric.buildActivity(SplashScreen.class, splash).setup().get();
        assertStarted(MainActivity.class, shadowOf(app).getNextStartedActivity());
        assertTrue(splashScreen.isFinishing());
    }

    @Test
    public void aStoredPersonalizedConsentSkipsTheForm() {
        startUp(0);
        assertEquals("PERSONALIZED", new TipoAnuncios(app).getTypeAds());
        // Clearing the first run's started activities and dialog keeps stale entries from passing
        // or failing the second run's checks.
        shadowOf(app).clearNextStartedActivities();
        ShadowAlertDialog.reset();
        // Revoke the permission the first run granted, so the second run starts ungranted too.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        startUp(-1);
        assertStarted(SplashScreen.class, shadowOf(app).getNextStartedActivity());
    }
}
