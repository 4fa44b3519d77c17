// Stand-in for Firebase Instance ID's result type (com.google.firebase:firebase-iid, not served by Maven
// Central): the push token that FirebaseInstanceId.getInstanceId() delivers.
package com.google.firebase.iid;

public final class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
