package onestore;

import billing.SignatureVerifier;

/**
 * Holds the ONE store licence key of the running payment and checks receipts against it.
 */
public class PayKeyStore {

    public static String publicKey;

    public static void setPublicKey(String key) {
        publicKey = key;
    }

    // ONE store signs its receipts with SHA512withRSA
    public static boolean verifyPurchase(String originalJson, String signature) {
        // Checks against whatever key setPublicKey stored last, so setPublicKey must run before
        // any receipt is checked.
        return SignatureVerifier.verify("SHA512withRSA", publicKey, originalJson, signature);
    }
}
