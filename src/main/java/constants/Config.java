package constants;

/**
 * Holds constants shared by the SDK's code.
 */
public class Config {

    /**
     * The "payState" value that leaves the payment channel to InitBean.default_pay.
     */
    public static final int codeDefault = 0;
}
