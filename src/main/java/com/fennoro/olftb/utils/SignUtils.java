/*
 * Signs a string with an RSA private key using SHA1WithRSA and returns the signature as one Base64
 * line. The key arrives as Base64 text of a PKCS8 encoding and is decoded and rebuilt on every
 * call.
 */
package com.fennoro.olftb.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单签名：RSA（SHA1WithRSA），私钥为 Base64 编码的 PKCS8
 */
public class SignUtils {

    private static final String ALGORITHM = "RSA";
    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * @return Base64 签名，私钥无效或签名失败时返回 null
     */
    public static String sign(String content, String privateKey) {
        try {
            // Bad Base64, a malformed key and signing errors all land in the catch below, so
            // callers only ever see null on failure.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);
            java.security.Signature signature = java.security.Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(priKey);
            signature.update(content.getBytes(DEFAULT_CHARSET));
            byte[] signed = signature.sign();
            // NO_WRAP keeps the output on one line, with no newline characters inside the
            // signature string.
            return Base64.encodeToString(signed, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
