/*
 * Encrypts and decrypts text with AES/ECB, keyed by the SHA-256 digest of setting crypto.key,
 * carrying ciphertext as Base64.
 */
package com.zoho.framework.utils.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stubs.Settings;

/**
 * Stand-in for the server's crypto: AES with a key made from the setting crypto.key, as Base64 text.
 */
public class CryptoUtil
{
    public static String encrypt(String plainText) throws GeneralSecurityException
    {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String cipherText) throws GeneralSecurityException
    {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException
    {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(Settings.get("crypto.key").getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
