// Stand-in for the cloud server client's logged-in user info (WebSocketClient.getUserInfo).
package com.Player.web.response;

public class ResponseUserInfo {
    private final String userName;
    private final String fullName;
    private final boolean guest;

    public ResponseUserInfo(String userName, String fullName, boolean guest) {
        this.userName = userName;
        this.fullName = fullName;
        this.guest = guest;
    }

    public String getUserName() {
        return userName;
    }

    public String getFullName() {
        return fullName;
    }

    public boolean isGuest() {
        return guest;
    }
}
