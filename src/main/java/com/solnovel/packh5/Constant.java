/*
 * Holds process-wide values: a mutable channel string that startup fills in and tests reset, and a
 * fixed Base64 public key text.
 */
package com.solnovel.packh5;

public class Constant {
    /**
     * 渠道信息，启动时从APK中解密得到，没有渠道时为空
     */
    public static String HS_SUB_AGENT = "";
    public static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCxuEeYIjqiO4MsXc5WItp8dDEMj9CTshW2awmAYqBrP9BuPAhkDmMD2TOv5IWP/Vrhs0GnpTVKPm7h/nY52D0jJNwq8+r33tazSOsP0g7bdq3wdCfomfhOLIDknbG74smi1vqtEHxVjxgQugxBlUb1KZOALdFbCp5gV3KU5DTYdwIDAQAB";
}
