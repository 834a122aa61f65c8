/*
 * Sends a 20000-byte buffer through Encrypter.encrypt and then Encrypter.decrypt with one AES key
 * and IV. It checks that the sealed bytes differ from the input and that decrypting them gives
 * back the input byte for byte.
 */
package com.lorratra.rajsacademy.activity;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

public class EncrypterTest {

    @Test
    public void decryptGivesBackWhatEncryptWrote() throws Exception {
        SecretKeySpec key = new SecretKeySpec("REPLACE_WITH_KEY".getBytes(StandardCharsets.UTF_8), "AES");
        IvParameterSpec iv = new IvParameterSpec(new byte[16]);
        byte[] video = new byte[20000];
        for (int i = 0; i < video.length; i++) {
            // Narrowing i * 31 to a byte gives a varied, repeating pattern; for example, i = 9
            // gives 279, which is stored as 23.
            video[i] = (byte) (i * 31);
        }
        ByteArrayOutputStream sealed = new ByteArrayOutputStream();
        Encrypter.encrypt(key, iv, new ByteArrayInputStream(video), sealed);
        // Arrays.copyOf trims the sealed bytes to the input length, or pads them with zeros, so
        // only the first 20000 bytes are compared.
        assertFalse(Arrays.equals(video, Arrays.copyOf(sealed.toByteArray(), video.length)));

        ByteArrayOutputStream opened = new ByteArrayOutputStream();
        Encrypter.decrypt(key, iv, new ByteArrayInputStream(sealed.toByteArray()), opened);
        assertArrayEquals(video, opened.toByteArray());
    }
}
