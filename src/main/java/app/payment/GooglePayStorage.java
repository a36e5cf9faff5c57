/*
 * Stores payment state through PrefsHelper: a few single strings in the "gp_file" store, a JSON
 * list of pending orders under "sdk_detail", and register data in a separate "googleregister_data"
 * store. The list is kept as one string shaped {"jsonOrder":[...]}. saveOrder and saveReceiptOrder
 * append to it, removeOrder filters it and getOrders reads it back. Each call reads the whole
 * string, parses it, changes it and writes the whole string back. The order and register methods
 * take no Context and reach one through SPGameSdk.GAME_SDK instead.
 */
package app.payment;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.http.HttpConfig;

import java.util.HashMap;
import java.util.Map;

import app.util.PrefsHelper;
import app.util.SdkLog;

public class GooglePayStorage {

    /**
     * Every key below is public and mutable, so changing one redirects all later reads and writes
     * of that value; the register-data methods ignore fileName.
     */
    public String fileName = "gp_file";
    public String keyName = "gp_key";
    public String orderIdKey = "sdk_orderId";
    public String detailKey = "sdk_detail";

    public void saveOneKey(Context context, String key) {
        PrefsHelper.getInstance().put(fileName, "one_key", key, context);
    }

    public String getOneKey(Context context) {
        return PrefsHelper.getInstance().getString(fileName, "one_key", context);
    }


    /**
     * The flag is logged and then stored as a plain string in the startBillFlag slot.
     */
    public void saveStartBillFlag(Context context, String flag) {
        SdkLog.info("saveStartBill" + flag);
        PrefsHelper.getInstance().put(fileName, "startBillFlag", flag, context);
    }

    public String getStartBillFlag(Context context) {
        return PrefsHelper.getInstance().getString(fileName, "startBillFlag", context);
    }

    public void saveGpValue(Context context, String key) {
        PrefsHelper.getInstance().put(fileName, keyName, key, context);
    }

    public String getGpValue(Context context) {
        return PrefsHelper.getInstance().getString(fileName, keyName, context);
    }

    // the Google Play key the receipt signatures are checked with
    public String getPublicKey(Context context) {
        return getGpValue(context);
    }

    /**
     * Writes the same startBillFlag slot as saveStartBillFlag and setPurchaseFlag, so whichever of
     * the three runs last decides what getStartBillFlag returns.
     */
    public void setPurchasingState(Context context, String flag) {
        saveStartBillFlag(context, flag);
    }

    public void setPurchaseFlag(Context context, String flag) {
        saveStartBillFlag(context, flag);
    }

    public void saveOrder(Map<String, Object> data, String type) {

        // The Map is turned into JSON text and parsed back into a JsonObject so that orderTime,
        // paytype and uid can be added as properties.
        String json = HttpConfig.HttpConfig.getGson().toJson(data);

        JsonObject object = HttpConfig.HttpConfig.getGson().fromJson(json, JsonObject.class);
        // orderTime is epoch milliseconds taken when the order is saved, not when it was placed.
        object.addProperty("orderTime", System.currentTimeMillis());
        object.addProperty("paytype", type);
        object.addProperty("uid", SPGameSdk.GAME_SDK.getTokenLogic().getUserUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));

        String orderArr = PrefsHelper.getInstance().getString(
                fileName, detailKey, SPGameSdk.GAME_SDK.getApplication().getApplicationContext());

        // When nothing is stored yet, the first order becomes a one-element list and no duplicate
        // check is needed.
        if (TextUtils.isEmpty(orderArr)) {
            JsonObject jsonOrder = new JsonObject();
            JsonArray array = new JsonArray();
            array.add(object);
            jsonOrder.add("jsonOrder", array);

            PrefsHelper.getInstance().put(fileName, detailKey, jsonOrder.toString(),
                    SPGameSdk.GAME_SDK.getApplication().getApplicationContext());
        } else {
            JsonObject jsonOrder = HttpConfig.HttpConfig.getGson().fromJson(orderArr, JsonObject.class);
            JsonArray arr = jsonOrder.getAsJsonArray("jsonOrder");

            // Skip orders that are already stored
            boolean sameOrder = false;
            // An order counts as a duplicate if either id matches. For example, a stored
            // {sdk_order_id:"A", flow_order_id:"X"} blocks a new {"B","X"}. Both the new order and
            // every stored order must carry both ids, or get() returns null and getAsString
            // throws.
            for (int i = 0; i < arr.size(); i++) {
                JsonObject obj = arr.get(i).getAsJsonObject();
                if (TextUtils.equals(obj.get("sdk_order_id").getAsString(), object.get("sdk_order_id").getAsString())) {
                    sameOrder = true;
                }

                if (TextUtils.equals(obj.get("flow_order_id").getAsString(), object.get("flow_order_id").getAsString())) {
                    sameOrder = true;
                }
            }

            if (sameOrder) {
                return;
            }

            arr.add(object);
            // arr is the array already held by jsonOrder, so this re-add changes nothing; the
            // write below replaces the stored string.
            jsonOrder.add("jsonOrder", arr);
            PrefsHelper.getInstance().put(fileName, detailKey, jsonOrder.toString(),
                    SPGameSdk.GAME_SDK.getApplication().getApplicationContext());
        }
    }

    /**
     * Rebuilds the list without any entry whose flow_order_id equals the argument, so every
     * matching entry is dropped. It returns without writing when nothing is stored or the JSON has
     * no "jsonOrder" array.
     */
    public void removeOrder(String flowOrderId) {
        String orderArr = PrefsHelper.getInstance().getString(
                fileName, detailKey, SPGameSdk.GAME_SDK.getApplication().getApplicationContext());

        if (TextUtils.isEmpty(orderArr)) {
            return;
        }
        JsonObject jsonOrder = HttpConfig.HttpConfig.getGson().fromJson(orderArr, JsonObject.class);
        if (jsonOrder == null) {
            return;
        }
        JsonArray arr = jsonOrder.getAsJsonArray("jsonOrder");
        if (arr == null) {
            return;
        }
        JsonArray newArr = new JsonArray();
        for (JsonElement e : arr) {
            JsonObject obj = e.getAsJsonObject();
            if (TextUtils.equals(obj.get("flow_order_id").getAsString(), flowOrderId)) {
                continue;
            }
            newArr.add(obj);
        }
        jsonOrder.add("jsonOrder", newArr);
        PrefsHelper.getInstance().put(fileName, detailKey, jsonOrder.toString(),
                SPGameSdk.GAME_SDK.getApplication().getApplicationContext());
    }

    public void saveReceiptOrder(Map<String, Object> data, String type, String mOriginalJson, String mSignature) {
        // Copies into a new map so that adding the receipt fields does not change the caller's
        // map.
        Map<String, Object> sendData = new HashMap<>();
        for (String key : data.keySet()) {
            sendData.put(key, data.get(key));
        }
        sendData.put("mOriginalJson", mOriginalJson);
        sendData.put("mSignature", mSignature);
        // Goes through saveOrder, so the same duplicate check and timestamp apply.
        saveOrder(sendData, type);
    }

    /**
     * Returns null, not an empty array, when nothing is stored or the JSON has no list, so callers
     * must check for null. Changes to the returned array are not saved until something writes the
     * list again.
     */
    public JsonArray getOrders() {
        String orderArr = PrefsHelper.getInstance().getString(
                fileName, detailKey, SPGameSdk.GAME_SDK.getApplication().getApplicationContext());

        if (TextUtils.isEmpty(orderArr)) {
            return null;
        }

        JsonObject jsonOrder = HttpConfig.HttpConfig.getGson().fromJson(orderArr, JsonObject.class);

        if (jsonOrder == null) {
            return null;
        }

        JsonArray arr = jsonOrder.getAsJsonArray("jsonOrder");
        if (arr == null) {
            return null;
        }
        return arr;
    }


    /**
     * Reads orderIdKey, which none of the methods here ever write.
     */
    public String getOrderId(Context context) {
        return PrefsHelper.getInstance().getString(fileName, orderIdKey, context);
    }

    /**
     * Stores the register data as JSON.
     */
    public void saveRegisterData(Map<String, Object> data) {
        // Replaces the whole stored map on every call; no merge with earlier data.
        String json = HttpConfig.HttpConfig.getGson().toJson(data);

        PrefsHelper.getInstance().put("googleregister_data", "googleregister_key", json,
                SPGameSdk.GAME_SDK.getApplication().getApplicationContext());
    }

    /**
     * Every value is read back with getAsString, so a stored {"level":5} comes back as "level" ->
     * "5". Returns null when nothing is stored.
     */
    public Map<String, Object> getRegisterData() {
        String orderArr = PrefsHelper.getInstance().getString(
                "googleregister_data", "googleregister_key", SPGameSdk.GAME_SDK.getApplication().getApplicationContext());

        if (TextUtils.isEmpty(orderArr)) {
            return null;
        }

        JsonObject jsonOrder = HttpConfig.HttpConfig.getGson().fromJson(orderArr, JsonObject.class);

        if (jsonOrder == null) {
            return null;
        }

        Map<String, Object> data = new HashMap<>();

        for (String key : jsonOrder.keySet()) {
            data.put(key, jsonOrder.get(key).getAsString());
        }

        return data;
    }

    public void clearRegisterData() {
        // Only the register-data store is cleared; the payment values and the order list in
        // fileName stay.
        PrefsHelper.getInstance().clear2(
                "googleregister_data", SPGameSdk.GAME_SDK.getApplication().getApplicationContext());
    }
}
