package app.tips;

/**
 * Told when the user is done with a guide tip, so the screen can go on to the next one.
 */
public interface TipShownCallback {
    void onTipClosed();
}
