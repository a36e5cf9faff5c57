// Stand-in for the Naver sign-in SDK, which no registry serves: only the members this SDK calls.
package com.navercorp.nid.profile.data;

public class NidProfileResponse {
    private final String message;
    private final Profile profile;

    public NidProfileResponse(String message, String id) {
        this.message = message;
        this.profile = new Profile(id);
    }

    public String getMessage() {
        return message;
    }

    public Profile getProfile() {
        return profile;
    }

    public static class Profile {
        private final String id;

        Profile(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
