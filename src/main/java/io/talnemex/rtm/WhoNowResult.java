/*
 * Immutable page of presence results: the users' states, a count, and the nextPage value.
 */
package io.talnemex.rtm;

import java.util.ArrayList;

public class WhoNowResult {
    public final String nextPage;
    public final ArrayList<UserState> userStates;
    public final int count;

    public WhoNowResult(String nextPage, ArrayList<UserState> userStates, int count) {
        this.nextPage = nextPage;
        this.userStates = userStates;
        this.count = count;
    }
}
