package com.zaldenia.sdk.model.fb;

/**
 * The game role used by the Facebook activity requests. SPGameSdk fills role and server from the
 * reported RoleInfo; type and activity_id are set per request.
 */
public class RoleBean {
    /**
     * Every field is a string, so numeric role, server and activity IDs travel as text.
     */
    private String role_id;
    private String server_id;
    private String role_name;
    private String activity_id;
    private String type;

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    /**
     * This class has no setter for role_name. FBPresenter only checks it for a log and never sends
     * it.
     */
    public String getRole_name() {
        return role_name;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
