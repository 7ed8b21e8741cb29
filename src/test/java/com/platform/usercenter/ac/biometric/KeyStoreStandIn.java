/*
 * Registers a JCA provider named "AndroidKeyStore" that serves three services from one static map
 * of alias to key. They are a KeyStore that reads and deletes entries, an AES KeyGenerator that
 * files each new key under the alias from its KeyGenParameterSpec, and an AES/GCM/NoPadding cipher
 * that checks the key, then hands the work to the JDK's SunJCE cipher. install must run before
 * code asks for these services. enrollNewBiometric flags every stored key, after which cipher init
 * throws KeyPermanentlyInvalidatedException.
 */
package com.platform.usercenter.ac.biometric;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.AlgorithmParameters;
import java.security.Key;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Test stand-in for the Android key store, which the JVM lacks: AES keys kept in memory, and a GCM
 * cipher that, like the real store, refuses a key invalidated by a biometric enrollment.
 */
public final class KeyStoreStandIn extends Provider {
    /**
     * Static, so it outlives a single test, which is why install clears it; the generator, the
     * store and enrollNewBiometric all share it.
     */
    static final Map<String, StandInKey> KEYS = new ConcurrentHashMap<>();

    /**
     * Each put maps a "type.algorithm" service key to a class name that the JCA instantiates on
     * getInstance, so every nested service class must be public with a public no-arg constructor.
     */
    private KeyStoreStandIn() {
        super("AndroidKeyStore", "1.0", "test stand-in");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
        put("Cipher.AES/GCM/NoPadding", GcmCipher.class.getName());
    }

    /**
     * Clears the keys, drops any provider already registered under this name, and inserts a new
     * one at position 1 so it is preferred over every other provider for these algorithms.
     */
    public static void install() {
        KEYS.clear();
        Security.removeProvider("AndroidKeyStore");
        Security.insertProviderAt(new KeyStoreStandIn(), 1);
    }

    /** What a new biometric enrollment does to keys made with setInvalidatedByBiometricEnrollment. */
    public static void enrollNewBiometric() {
        // Only keys already stored are flagged; a key generated afterwards starts valid.
        for (StandInKey key : KEYS.values()) {
            key.invalidated = true;
        }
    }

    /** Like a real key-store key, its bytes never leave the store, so only this provider can use it. */
    static final class StandInKey implements SecretKey {
        /**
         * Raw AES bytes; GcmCipher.check is the only reader.
         */
        private final byte[] bytes;
        /**
         * volatile, so a flag set by enrollNewBiometric is seen by a cipher init on another
         * thread.
         */
        volatile boolean invalidated;

        StandInKey(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public String getAlgorithm() {
            return "AES";
        }

        @Override
        public String getFormat() {
            return null;
        }

        @Override
        public byte[] getEncoded() {
            // Returning null keeps the bytes inside the key; GcmCipher reads the field directly.
            return null;
        }
    }

    public static final class Generator extends KeyGeneratorSpi {
        /**
         * Set only by the parameter-spec init; engineGenerateKey files the new key under it.
         */
        private String alias;

        @Override
        protected void engineInit(SecureRandom random) {
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // Any spec other than KeyGenParameterSpec fails here with ClassCastException.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
        }

        @Override
        protected SecretKey engineGenerateKey() {
            // 32 random bytes make a 256-bit AES key; putting it replaces any key already under
            // the same alias.
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            StandInKey key = new StandInKey(bytes);
            KEYS.put(alias, key);
            return key;
        }
    }

    public static final class GcmCipher extends CipherSpi {
        /**
         * Created on first init; the other engine methods use the field directly, so init must
         * come first.
         */
        private Cipher inner;

        private Cipher inner() throws Exception {
            if (inner == null) {
                inner = Cipher.getInstance("AES/GCM/NoPadding", "SunJCE");
            }
            return inner;
        }

        /**
         * Rejects any key not made by Generator, throws KeyPermanentlyInvalidatedException, an
         * InvalidKeyException subclass, for a flagged key, and otherwise unwraps the bytes into a
         * SecretKeySpec the SunJCE cipher accepts.
         */
        private Key check(Key key) throws java.security.InvalidKeyException {
            if (!(key instanceof StandInKey)) {
                throw new java.security.InvalidKeyException("not a key-store key");
            }
            if (((StandInKey) key).invalidated) {
                throw new KeyPermanentlyInvalidatedException();
            }
            return new SecretKeySpec(((StandInKey) key).bytes, "AES");
        }

        @Override
        protected void engineInit(int opmode, Key key, SecureRandom random) throws java.security.InvalidKeyException {
            // Checking before touching the inner cipher makes an invalidated key fail at init,
            // before any data is processed.
            Key raw = check(key);
            try {
                inner().init(opmode, raw, random);
            } catch (java.security.InvalidKeyException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws java.security.InvalidKeyException, java.security.InvalidAlgorithmParameterException {
            Key raw = check(key);
            try {
                // For GCM the parameters are a GCMParameterSpec, which decryption needs to get the
                // IV used at encryption.
                inner().init(opmode, raw, params, random);
            } catch (java.security.InvalidKeyException | java.security.InvalidAlgorithmParameterException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
                throws java.security.InvalidKeyException {
            // Only the AlgorithmParameterSpec form is served when parameters are given.
            throw new UnsupportedOperationException();
        }

        @Override
        protected void engineSetMode(String mode) {
        }

        @Override
        protected void engineSetPadding(String padding) {
        }

        @Override
        protected int engineGetBlockSize() {
            // AES works on 16-byte blocks.
            return 16;
        }

        @Override
        protected int engineGetOutputSize(int inputLen) {
            // Sizes, IV, parameters and data all go through to the SunJCE cipher set up in
            // engineInit.
            return inner.getOutputSize(inputLen);
        }

        @Override
        protected byte[] engineGetIV() {
            return inner.getIV();
        }

        @Override
        protected AlgorithmParameters engineGetParameters() {
            return inner.getParameters();
        }

        @Override
        protected byte[] engineUpdate(byte[] input, int offset, int len) {
            return inner.update(input, offset, len);
        }

        @Override
        protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outOffset)
                throws javax.crypto.ShortBufferException {
            return inner.update(input, offset, len, output, outOffset);
        }

        @Override
        protected byte[] engineDoFinal(byte[] input, int offset, int len)
                throws javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {
            return inner.doFinal(input, offset, len);
        }

        @Override
        protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outOffset)
                throws javax.crypto.ShortBufferException, javax.crypto.IllegalBlockSizeException,
                javax.crypto.BadPaddingException {
            return inner.doFinal(input, offset, len, output, outOffset);
        }
    }

    public static final class Store extends java.security.KeyStoreSpi {
        /**
         * Reads straight from KEYS, so keys made by Generator are visible without any load or set
         * call.
         */
        @Override
        public Key engineGetKey(String alias, char[] password) {
            return KEYS.get(alias);
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            // Only secret-key entries exist, so there are no certificates to return.
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // Entries come only from Generator; adding them through the store throws.
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }
    }
}
