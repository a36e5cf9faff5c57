package app.sdk.request;

/**
 * RsaPublicKeyHolder是持有公钥字符串常量的类
 *
 */
public class RsaPublicKeyHolder {
    /**
     * 公钥
     * 1024位
     */
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDMoyqxhCcXDxzQUMnPxqjAY+R8\n" +
            "7SROkzCnbE42cW7fmFHieYLr292xIAArOlOvkYIA/H2SJ1S7igwCRTaj7Iwv/yC0\n" +
            "PmKMlEuluWHp/meIdI6JAM4zbnnIpG0R0oDLbO+rNbXlj5dbratlFFknbdotUquQ\n" +
            "Heb7vYNLYDiirNc7XwIDAQAB";

}
