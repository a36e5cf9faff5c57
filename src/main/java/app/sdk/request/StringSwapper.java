/*
 * Rearranges strings by character reversal; both segment methods are built from reverse and return
 * an empty string for null or empty input.
 */
package app.sdk.request;

import android.text.TextUtils;

/**
 * 处理对字符串的一些操作
 *
 */
public class StringSwapper {

    /**
     * 将指定的字符串反转顺序
     */
    public static String reverse(String str) {
        if (TextUtils.isEmpty(str))
            return "";
        char[] arr = str.toCharArray();
        int len = arr.length;

        for (int i = 0; i < len / 2; i++) {
            char tmp = arr[i];
            arr[i] = arr[len - i - 1];
            arr[len - i - 1] = tmp;
        }
        return String.valueOf(arr);
    }

    /**
     * 将字符串末尾的 loc 个字符移到开头
     */
    public static String reverseSegments(String str, int loc) {
        if (TextUtils.isEmpty(str))
            return "";
        String reversed = reverse(str);
        // For "abcdef" and loc 2, the reversed text "fedcba" splits into "fe" and "dcba", giving
        // "ef" + "abcd" = "efabcd". A loc greater than the length throws
        // StringIndexOutOfBoundsException.
        String first = reversed.substring(0, loc);
        String last = reversed.substring(loc);

        return reverse(first) + reverse(last);
    }

    /**
     * 在指定点将字符串分为两段，并交换字符串顺序
     */
    public static String swapSegments(String str, int loc) {
        if (TextUtils.isEmpty(str))
            return "";
        String first = str.substring(0, loc);
        String last = str.substring(loc);

        // Reversing the two reversed halves again yields last + first: "abcdef" with loc 2 becomes
        // "cdefab".
        return reverse(reverse(first) + reverse(last));
    }


}
