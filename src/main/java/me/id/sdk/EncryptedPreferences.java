/*
 * Stores string values in a private SharedPreferences file, each encrypted with AES/CBC under a
 * 32-byte key hashed from the passphrase with SHA-256. put and get both go through storedKey to
 * turn a name into its stored name. They use encrypt to build the stored form, which is the IV
 * followed by the cipher text, Base64 encoded. Values take a random IV on each write and names
 * take a fixed one, so a lookup by name finds the same entry every time while the same value
 * stored twice gives two different strings.
 */
package me.id.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences whose values are encrypted with AES under a key derived from a passphrase.
 * With encryptKeys the entries' names are encrypted too; they then take a fixed IV, so that the
 * same name always finds the same entry.
 */
class EncryptedPreferences {

    /**
     * With PKCS5 padding the cipher text is always a whole number of 16-byte AES blocks and at
     * least one, so even an empty value encrypts to one block.
     */
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private final SharedPreferences preferences;
    /**
     * SHA-256 gives 32 bytes whatever the passphrase length, so this is always an AES-256 key.
     */
    private final SecretKeySpec secretKey;
    private final boolean encryptKeys;

    public EncryptedPreferences(Context context, String storeName, String key, boolean encryptKeys) {
        this.preferences = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
        this.encryptKeys = encryptKeys;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            this.secretKey = new SecretKeySpec(digest, "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public void put(String key, String value) throws GeneralSecurityException {
        byte[] iv = new byte[SdkConstants.BLOCK_SIZE];
        // get reads the IV back from the front of the stored data.
        new SecureRandom().nextBytes(iv);
        // apply updates memory at once and writes to disk in the background, so a get right after
        // sees the new value.
        preferences.edit().putString(storedKey(key), encrypt(value, iv)).apply();
    }

    /**
     * Null when nothing is stored under the key.
     */
    public String get(String key) throws GeneralSecurityException {
        String stored = preferences.getString(storedKey(key), null);
        if (stored == null) {
            return null;
        }
        // The first BLOCK_SIZE bytes are the IV and the rest is cipher text; data shorter than
        // BLOCK_SIZE makes IvParameterSpec throw.
        byte[] data = Base64.decode(stored, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(data, 0, SdkConstants.BLOCK_SIZE));
        // A different passphrase or altered data can fail the padding check and throw a
        // GeneralSecurityException instead of returning text.
        byte[] plain = cipher.doFinal(data, SdkConstants.BLOCK_SIZE, data.length - SdkConstants.BLOCK_SIZE);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private String storedKey(String key) throws GeneralSecurityException {
        // A new zero-filled array on each call means every name is encrypted with the same IV and
        // so always maps to the same stored name.
        return encryptKeys ? encrypt(key, new byte[SdkConstants.BLOCK_SIZE]) : key;
    }

    // The IV goes in front of the cipher text.
    private String encrypt(String value, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // AES needs a 16-byte IV, so init throws unless BLOCK_SIZE equals the AES block size.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        // For example, a 5-byte value pads to 16 cipher bytes, so this array holds BLOCK_SIZE + 16
        // bytes before Base64 encoding.
        byte[] out = Arrays.copyOf(iv, iv.length + encrypted.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
