/*
 * Encrypts strings with an RSA public key loaded from Base64 X.509 text and returns the ciphertext
 * as unwrapped Base64. Failures are logged and reported as null instead of thrown.
 */
package com.galravan.mangtan.base.utils;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {
    /**
     * 公钥加密，结果为Base64字符串
     */
    public static String encrypt(String src, PublicKey pub) {
        if (pub == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pub);
            byte[] bytes = src.getBytes();
            int len = bytes.length;
            int offSet = 0;
            int i = 0;
            //对数据分段加密
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] cache;
            // PKCS#1 v1.5 padding takes 11 bytes of each block, so 117 is the largest chunk a
            // 1024-bit key accepts.
            int maxSize=117;//每段加密的最大字节数
            // A 300-byte input is cut at offsets 0, 117 and 234 into chunks of 117, 117 and 66
            // bytes, and the ciphertext blocks are joined in that order.
            while (len - offSet > 0) {
                if (len - offSet > maxSize) {
                    cache = cipher.doFinal(src.getBytes(), offSet, maxSize);
                } else {
                    cache = cipher.doFinal(src.getBytes(), offSet, len - offSet);
                }
                outStream.write(cache, 0, cache.length);
                i += 1;
                offSet = i * maxSize;
            }

            bytes = outStream.toByteArray();
            outStream.close();
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.i("RSAUtils", "RSA加密失败，原因：" + e.getMessage());
        }
        return null;
    }

    /**
     * 从Base64字符串加载公钥
     */
    public static PublicKey loadPublicKey(String publicKeyStr) {
        try {
            // Null or empty text, undecodable Base64 and a key the factory rejects all give null.
            if (publicKeyStr == null || publicKeyStr.length() == 0) {
                return null;
            }
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] publicKeyBytes = Base64.decode(publicKeyStr.getBytes(), Base64.NO_WRAP);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
            return keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            Log.i("RSAUtils", "msg = " + e.getMessage());
        }
        return null;
    }


}
