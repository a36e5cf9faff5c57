/*
 * Declares one callback method, cancelAutoLogin, with no arguments or result.
 */
package app.autologin;

public interface LoginCallback {

    void cancelAutoLogin();
}
