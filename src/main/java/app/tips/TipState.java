package app.tips;

/**
 * Set once a bottom guide tip has been closed in this process.
 */
public class TipState {
    public static boolean tipClosed;
}
