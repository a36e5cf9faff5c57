package app.sys.oaid;

public interface OaidCallback {

    void onSuccess(String id);

    void onError(Exception e);
}
