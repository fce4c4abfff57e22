/*
 * Adds nothing to WhoNowResult; the separate type lets getOnlineUsers callbacks be typed
 * ResultCallback<GetOnlineUsersResult>.
 */
package io.talnemex.rtm;

import java.util.ArrayList;

/** The result of getOnlineUsers, the other name of whoNow. */
public class GetOnlineUsersResult extends WhoNowResult {
    public GetOnlineUsersResult(String nextPage, ArrayList<UserState> userStates, int count) {
        super(nextPage, userStates, count);
    }
}
