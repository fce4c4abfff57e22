/*
 * A user id paired with that user's state items, as returned by presence queries.
 */
package io.talnemex.rtm;

import java.util.HashMap;

public class UserState {
    public final String userId;
    public final HashMap<String, String> states;

    public UserState(String userId, HashMap<String, String> states) {
        this.userId = userId;
        this.states = states;
    }
}
