/*
 * Exercises BiometricFragmentObserver.checkBiometricChange with KeyStoreStandIn registered as the
 * AndroidKeyStore provider. Robolectric's ShadowBiometricManager controls whether strong
 * biometrics are available. Each test gets a fresh activity, a host fragment and an empty key map.
 * tearDown removes the provider so it doesn't reach later tests.
 */
package com.platform.usercenter.ac.biometric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.biometrics.BiometricManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.platform.usercenter.ac.biometric.observer.BiometricFragmentObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

import java.security.Security;

/**
 * The check VerifySysMainFragment runs at start: -1006 without strong biometrics, -1007 while the
 * key is valid, -1000 once a new enrollment has invalidated it, until the key is removed and made again.
 */
@RunWith(RobolectricTestRunner.class)
public class BiometricChangeCheckTest {
    /**
     * Same value as BiometricManager.Authenticators.BIOMETRIC_STRONG; it is given both to the
     * shadow and to the check.
     */
    private static final int BIOMETRIC_STRONG = 15;
    private BiometricFragmentObserver observer;

    @Before
    public void setUp() {
        // Installed first, so key work started from the observer reaches the in-memory provider.
        KeyStoreStandIn.install();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment synchronously, so the observer is built on an added
        // fragment.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        observer = new BiometricFragmentObserver(fragment, "account_biometric");
    }

    @After
    public void tearDown() {
        Security.removeProvider("AndroidKeyStore");
    }

    @Test
    public void withoutStrongBiometricsNoKeyIsMade() {
        ShadowBiometricManager shadow = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        shadow.setCanAuthenticate(false);
        // Without strong biometrics the check returns -1006 and generates no key, which the empty
        // map confirms.
        assertEquals(-1006, observer.checkBiometricChange("account_biometric", BIOMETRIC_STRONG));
        assertTrue(KeyStoreStandIn.KEYS.isEmpty());
    }

    @Test
    public void newEnrollmentShowsAsChangeUntilTheKeyIsRemoved() {
        BiometricManager manager = RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class);
        ShadowBiometricManager shadow = Shadow.extract(manager);
        shadow.setCanAuthenticate(true);
        shadow.setAuthenticatorType(BIOMETRIC_STRONG);

        assertEquals(-1007, observer.checkBiometricChange("account_biometric", BIOMETRIC_STRONG));
        // A second call still gives -1007, so checking leaves a valid key usable.
        assertEquals(-1007, observer.checkBiometricChange("account_biometric", BIOMETRIC_STRONG));
        KeyStoreStandIn.enrollNewBiometric();
        // The invalidated key now fails at cipher init, which the check reports as -1000.
        assertEquals(-1000, observer.checkBiometricChange("account_biometric", BIOMETRIC_STRONG));
        observer.removeKey("account_biometric");
        // After removeKey the next check is back at -1007, which takes a usable key again.
        assertEquals(-1007, observer.checkBiometricChange("account_biometric", BIOMETRIC_STRONG));
    }
}
