// Stand-in for the Qiscus chat SDK's account (see com.qiscus.sdk.Qiscus).
package com.qiscus.sdk.data.model;

public class QiscusAccount {
    private final String email;
    private final String username;

    public QiscusAccount(String email, String username) {
        this.email = email;
        this.username = username;
    }
}
