/*
 * RSA helpers: generating a 1024-bit key pair returned in a map, signing bytes with a Base64
 * PKCS#8 private key, and encrypting input of any length with a Base64 X.509 public key.
 * Encryption splits the input into blocks of at most MAX_ENCRYPT_BLOCK bytes, encrypts each with
 * PKCS#1 v1.5 padding and concatenates the results. For that reason MAX_ENCRYPT_BLOCK and
 * KEY_BYTES must match the key size.
 */
package app.sdk.request;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * RSA工具类
 *
 */
public class RsaUtils {


    /**
     * 加密算法RSA
     */
    public static final String ALGORITHM = "RSA";


    /**
     * 签名算法
     */
    public static final String SIGN_ALGORITHM = "MD5withRSA";


    /**
     * 公钥
     */
    public static final String PUBLIC_KEY = "RSAPublicKey";

    /**
     * 私钥
     */
    public static final String PRIVATE_KEY = "RSAPrivateKey";

    /**
     * RSA最大加密明文大小
     */
    public static final int MAX_ENCRYPT_BLOCK = 117;


    /**
     * 1024位RSA密钥的字节数 1024 / 8
     */
    public static final int KEY_BYTES = 128;


    /**
     * 生成密钥对
     *
     * @return 密钥对
     */
    public static Map<String, Object> generateKeyPairMap() throws Exception {
        //KeyPairGenerator密钥对生成器 ---> 生成密钥对
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(ALGORITHM);
        //密钥的位数
        int keySize = 1024;
        // A 1024-bit modulus gives 128-byte ciphertext blocks (KEY_BYTES) and, after PKCS#1
        // padding's 11 bytes of overhead, a 117-byte plaintext limit (MAX_ENCRYPT_BLOCK).
        keyPairGenerator.initialize(keySize);
        //生成密钥对
        KeyPair keyPair = keyPairGenerator.generateKeyPair();
        //拿到公钥
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        //拿到私钥
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();

        // The map's keys are the PUBLIC_KEY and PRIVATE_KEY name constants, and its values are the
        // key objects themselves, not encoded strings.
        Map<String, Object> keyPairMap = new HashMap<>(2);
        //添加
        keyPairMap.put(PUBLIC_KEY, publicKey);
        keyPairMap.put(PRIVATE_KEY, privateKey);

        return keyPairMap;
    }

    //-----------------------------------签名-----------------------------------

    /**
     * 使用私钥对数据进行签名
     *
     * @param data data 需要签名的数据
     * @param key  PKCS8格式的Base64编码的私钥
     */
    public static String sign(byte[] data, String key) throws Exception {
        //base64格式的key字符串转byte
        byte[] decode = Base64Util.decode(key);
        //PKCS8密钥内容
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(decode);
        // KEY生成工厂
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        //产生私钥   密钥工厂生成私钥
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8EncodedKeySpec);
        //用指定的算法获取签名对象
        Signature signature = Signature.getInstance(SIGN_ALGORITHM);
        //初始化签名对象,传入私钥
        signature.initSign(privateKey);
        //更新签名数据
        signature.update(data);
        //签名
        byte[] sign = signature.sign();
        // 对签名进行Base64编码
        return Base64Util.encode(sign);
    }

    //-----------------------------------分段加密-----------------------------------

    /**
     * 公钥分段加密
     *
     * @param data      需要加密的数据
     * @param publicKey base64编码的公钥
     * @return 加密后的字节
     * @throws Exception e
     */
    public static byte[] encrypt(byte[] data, String publicKey) throws Exception {
        byte[] keyByte = Base64Util.decode(publicKey);
        //X509EncodedKeySpec数字证书内容
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyByte);
        //产生公钥
        PublicKey pubKey = KeyFactory.getInstance(ALGORITHM).generatePublic(x509EncodedKeySpec);
        // PKCS1Padding is what limits each block to 117 input bytes for a 1024-bit key; a larger
        // key allows a larger MAX_ENCRYPT_BLOCK.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);

        int inputLen = data.length;
        int offSet = 0;
        int i = 0;

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // Each doFinal call encrypts one block and resets the cipher for the next. For 300 bytes
        // the blocks are 117, 117 and 66 bytes, giving 3 × 128 = 384 bytes of output. Empty input
        // skips the loop and returns an empty array.
        while (inputLen - offSet > 0) {
            byte[] block;
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                block = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                block = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(block, 0, block.length);

            i++;
            // The offset is recomputed from the block count rather than incremented, so after
            // block i it is always i × 117.
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        byte[] encryptedData = out.toByteArray();

        out.close();
        return encryptedData;
    }

}
