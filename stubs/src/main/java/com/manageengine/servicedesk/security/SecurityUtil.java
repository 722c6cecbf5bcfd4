package com.manageengine.servicedesk.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * Stand-in for the server's security helpers: strips shell metacharacters, and holds the server's
 * RSA key pair, made once a run, with which the page encrypts what the server decrypts.
 */
public class SecurityUtil
{
    private static SecurityUtil instance = null;

    private final KeyPair keyPair;

    private SecurityUtil() throws NoSuchAlgorithmException
    {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
    }

    public static synchronized SecurityUtil getInstance() throws NoSuchAlgorithmException
    {
        if(instance == null)
        {
            instance = new SecurityUtil();
        }
        return instance;
    }

    public String removeOSCommandInjectionChars(String value)
    {
        return value == null ? null : value.replaceAll("[;&|`$<>(){}\\[\\]*?!~'\"\\\\\\r\\n]", "");
    }

    public String encryptDataWithRSA(String plainText) throws GeneralSecurityException
    {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyPair.getPublic());
        return Base64.getEncoder().encodeToString(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)));
    }

    public String decryptDataWithRSA(String cipherText) throws GeneralSecurityException
    {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
    }
}
