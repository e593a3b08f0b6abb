/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode with PKCS7 padding, exchanging the
 * ciphertext as Base64. Both directions rebuild the same key from padKey and reuse it as the IV,
 * so equal plaintexts give equal ciphertexts and Decrypt reverses Encrypt.
 */
package com.valrerio.mmsky.core;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoManager {
    public static String Encrypt(String data) throws Exception {
        @SuppressLint("GetInstance") Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        SecretKey secretKey = new SecretKeySpec(padKey(), "AES");
        IvParameterSpec iv = new IvParameterSpec(padKey());
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
        byte[] encryptedText = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP gives single-line output, which Decrypt's DEFAULT decoding also accepts.
        return Base64.encodeToString(encryptedText, Base64.NO_WRAP);
    }
    public static String Decrypt(String cipherText) throws Exception {
        @SuppressLint("GetInstance") Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        SecretKey secretKey = new SecretKeySpec(padKey(), "AES");
        IvParameterSpec iv = new IvParameterSpec(padKey());
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
        byte[] decodedText = Base64.decode(cipherText, Base64.DEFAULT);
        // doFinal throws if the decoded length is not a multiple of 16 bytes or the padding does
        // not check out, and the exception reaches the caller.
        byte[] decryptedText = cipher.doFinal(decodedText);
        return new String(decryptedText, StandardCharsets.UTF_8);
    }
    // Key zero-padded to 16 bytes; also used as the IV
    private static byte[] padKey() {
        byte[] key = new byte[16];
        Arrays.fill(key,(byte) 0);
        byte[] byteKey = "YOUR_AES_KEY".getBytes(StandardCharsets.UTF_8);
        // Bytes past the sixteenth are dropped, and shorter keys keep their zero tail, so the key
        // is always AES-128.
        System.arraycopy(byteKey,0,key,0,Math.min(byteKey.length,16));
        return key;
    }
}
