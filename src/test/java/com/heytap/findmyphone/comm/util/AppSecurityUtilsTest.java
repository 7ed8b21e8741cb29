/*
 * Checks AppSecurityUtils in two ways. First, a JSON body sealed by encryptBody opens again with
 * decryptBody. Second, the AES key is wrapped with the RSA key that updatePublicKey last stored.
 * That test unwraps the key with its own private key, compares it with the static aesKey, and then
 * shows that a 16-byte key is refused while the stored key stays.
 */
package com.heytap.findmyphone.comm.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class AppSecurityUtilsTest {

    @Test
    public void bodyRoundTripsThroughAesCtr() {
        byte[] sealed = AppSecurityUtils.encryptBody("{\"token\":\"t\"}");
        // This only shows that the sealed bytes differ from the plain text; the next line shows
        // that nothing is lost in the round trip.
        assertNotEquals("{\"token\":\"t\"}", new String(sealed, StandardCharsets.UTF_8));
        assertEquals("{\"token\":\"t\"}", AppSecurityUtils.decryptBody(sealed));
    }

    @Test
    public void aesKeyIsSealedWithTheRotatedServerKey() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 512-bit key is a size updatePublicKey stores, as the successful unwrapping below
        // shows.
        generator.initialize(512);
        KeyPair pair = generator.generateKeyPair();
        AppSecurityUtils.updatePublicKey(context, pair.getPublic().getEncoded());

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertArrayEquals(AppSecurityUtils.aesKey, cipher.doFinal(AppSecurityUtils.encryptAesKey(context)));

        // A key of another size is not stored.
        String stored = PublicKeyStore.loadPublicKey(context, null);
        AppSecurityUtils.updatePublicKey(context, new byte[16]);
        assertEquals(stored, PublicKeyStore.loadPublicKey(context, null));
    }
}
