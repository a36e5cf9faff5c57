/*
 * Static entry points for a home screen. openHome logs and launches CafeWebActivity through
 * IntentTool, while glikInit and stopHome have empty bodies and do nothing.
 */
package com.zaldenia.sdk;

import android.content.Context;

import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.model.web.CafeWebActivity;

import app.util.Logger;

public class GlinkLogic {
    public static void glikInit(Context context){
    }

    public static void openHome(Context context){
        Logger.debug("game open home") ;
        IntentTool.setIntent(context , CafeWebActivity.class);
    }
    public  static void stopHome(Context context){
    }
}
