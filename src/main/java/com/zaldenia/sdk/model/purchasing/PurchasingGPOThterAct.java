package com.zaldenia.sdk.model.purchasing;

/**
 * The store chooser for the other pay states: the state (strType) hides what it rules out,
 * 4 the ONE store, 7 the web page, 8 Google Play.
 */
public class PurchasingGPOThterAct extends PurchasingDialogAct {
}
