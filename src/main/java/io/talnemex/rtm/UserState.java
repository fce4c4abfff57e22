package io.talnemex.rtm;

import java.util.HashMap;

public class UserState {
    private final String mUserId;
    private final HashMap<String, String> mStates;

    public UserState(String userId, HashMap<String, String> states) {
        mUserId = userId;
        mStates = states;
    }

    public String getUserId() { return mUserId; }

    public HashMap<String, String> getStates() { return mStates; }
}
