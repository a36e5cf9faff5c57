/*
 * String keys for tip settings; stored data matches their values, not their names.
 */
package app.api;

public interface TipKeys {

    String SHOW_TIP_FILE = "showTipFile";
    String SHOW_TIP_FIRST = "showTipFist";
    String IS_DONE = "isDone";
}
