// Stand-in for DSBridge's DWebView, which no registry serves: only the members this SDK calls.
// A WebView with JavaScript on. Each object given to addJavascriptObject is reachable from the page's scripts
// through one injected object, "DWebView": DWebView.call("method", arg) calls the object's @JavascriptInterface
// method of that name (a namespaced object: "namespace.method"), with arg (a string, never null) when the
// method takes one, and returns its result as a string (null for none).
package wendu.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private final Map<String, Object> objects = new HashMap<>();

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "DWebView");
    }

    /** Makes object's @JavascriptInterface methods callable from the page; a null namespace means none. */
    public void addJavascriptObject(Object object, String namespace) {
        synchronized (objects) {
            objects.put(namespace == null ? "" : namespace, object);
        }
    }

    /** The object injected into the page as "DWebView". */
    public class Bridge {
        @JavascriptInterface
        public String call(String name, String arg) throws Throwable {
            int dot = name.lastIndexOf('.');
            Object target;
            synchronized (objects) {
                target = objects.get(dot < 0 ? "" : name.substring(0, dot));
            }
            String methodName = name.substring(dot + 1);
            if (target == null) {
                throw new IllegalArgumentException("no object for " + name);
            }
            for (Method method : target.getClass().getMethods()) {
                int count = method.getParameterTypes().length;
                if (method.getName().equals(methodName) && count <= 1
                        && method.isAnnotationPresent(JavascriptInterface.class)) {
                    try {
                        Object result = count == 0 ? method.invoke(target)
                                : method.invoke(target, arg == null ? "" : arg);
                        return result == null ? null : String.valueOf(result);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }
            }
            throw new IllegalArgumentException("no method " + name);
        }
    }
}
