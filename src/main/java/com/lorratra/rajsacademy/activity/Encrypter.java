/*
 * Encrypts or decrypts a whole stream with AES in CBC mode and PKCS5 padding. Both public methods
 * pass their direction to run, which pipes the input through a CipherOutputStream in 8 KB chunks.
 * The caller supplies the key and the parameter spec; for CBC that spec carries the 16-byte IV.
 * Decryption needs the same key and IV used for encryption.
 */
package com.lorratra.rajsacademy.activity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Streams a file through AES/CBC/PKCS5Padding, from in to out, and closes both streams when done.
 */
public class Encrypter {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static void encrypt(SecretKeySpec key, AlgorithmParameterSpec paramSpec, InputStream in, OutputStream out)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IOException {
        run(Cipher.ENCRYPT_MODE, key, paramSpec, in, out);
    }

    public static void decrypt(SecretKeySpec key, AlgorithmParameterSpec paramSpec, InputStream in, OutputStream out)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IOException {
        run(Cipher.DECRYPT_MODE, key, paramSpec, in, out);
    }

    private static void run(int mode, SecretKeySpec key, AlgorithmParameterSpec paramSpec, InputStream in,
            OutputStream out) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IOException {
        // Both streams are closed on every exit, including when getInstance or init throws before
        // any byte is read.
        try (InputStream source = in; OutputStream target = out) {
            // A new Cipher is created per call, so calls share no cipher state.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, key, paramSpec);
            CipherOutputStream cipherOut = new CipherOutputStream(target, cipher);
            // Any read size works, because the cipher buffers partial blocks until a full block
            // arrives.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = source.read(buffer)) != -1) {
                cipherOut.write(buffer, 0, read);
            }
            // Closing the cipher stream writes the final padded block.
            cipherOut.close();
        }
    }
}
