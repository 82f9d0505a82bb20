package com.norvirio.mclibrary.utils.currency.encryption;

/**
 * 解密工具。
 * Decoding of the hidden company data (R.string.companys) is not provided: this project ships no
 * working decoder, so decrypt always returns "" and the agreement shows blank company fields.
 */
public class AESSecurityUtil {
    private static AESSecurityUtil instance;

    private AESSecurityUtil() {
    }

    public static AESSecurityUtil getInstance() {
        if (instance == null) {
            instance = new AESSecurityUtil();
        }
        return instance;
    }

    /**
     * 不做解密，始终返回 ""
     */
    public String decrypt(String content) {
        return "";
    }
}
