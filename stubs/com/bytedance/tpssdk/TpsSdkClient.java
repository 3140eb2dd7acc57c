/*
 * Stand-in for the native crypto client: the config is the key; type 1 is RC4, types 2-4 AES-CBC
 * with 16/24/32-byte keys and a random IV before the cipher text. Codes: 0 ok, 1 bad key,
 * 2 bad type, 3 not initialised, 4 cipher failure.
 */
package com.bytedance.tpssdk;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TpsSdkClient {
    private static byte[] key;
    private static int type;
    private static int lastError;

    public static synchronized int Init(byte[] cfg, int cryptoType) {
        if (cryptoType < 1 || cryptoType > 4) {
            lastError = 2;
        } else if (cfg == null || (cryptoType == 1 ? cfg.length < 5 || cfg.length > 128 : cfg.length != 8 * cryptoType)) {
            lastError = 1;
        } else {
            key = cfg.clone();
            type = cryptoType;
            lastError = 0;
        }
        return lastError;
    }

    public static synchronized int GetLastError() {
        return lastError;
    }

    public static synchronized void Close() {
        key = null;
        type = 0;
    }

    public static synchronized byte[] Encrypt(byte[] data) {
        return run(Cipher.ENCRYPT_MODE, data);
    }

    public static synchronized byte[] Decrypt(byte[] data) {
        return run(Cipher.DECRYPT_MODE, data);
    }

    public static String Version() {
        return "1.0.0-standin";
    }

    private static byte[] run(int mode, byte[] data) {
        if (key == null) {
            lastError = 3;
            return null;
        }
        try {
            byte[] out;
            if (type == 1) {
                Cipher rc4 = Cipher.getInstance("ARCFOUR");
                rc4.init(mode, new SecretKeySpec(key, "ARCFOUR"));
                out = rc4.doFinal(data);
            } else {
                Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec spec = new SecretKeySpec(key, "AES");
                if (mode == Cipher.ENCRYPT_MODE) {
                    byte[] iv = new byte[16];
                    new SecureRandom().nextBytes(iv);
                    aes.init(mode, spec, new IvParameterSpec(iv));
                    byte[] body = aes.doFinal(data);
                    out = Arrays.copyOf(iv, 16 + body.length);
                    System.arraycopy(body, 0, out, 16, body.length);
                } else {
                    aes.init(mode, spec, new IvParameterSpec(data, 0, 16));
                    out = aes.doFinal(data, 16, data.length - 16);
                }
            }
            lastError = 0;
            return out;
        } catch (GeneralSecurityException | RuntimeException e) {
            lastError = 4;
            return null;
        }
    }
}
