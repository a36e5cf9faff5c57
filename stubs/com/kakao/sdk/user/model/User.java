// Stand-in for the Kakao sign-in SDK, which no registry serves: only the members this SDK calls.
package com.kakao.sdk.user.model;

public class User {
    private final Long id;

    public User(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
