/*
 * Splits the users named in a subscribeTopic call into those that succeeded and those that failed,
 * as two lists.
 */
package io.talnemex.rtm;

import java.util.ArrayList;

public class SubscribeTopicResult {
    public final ArrayList<String> succeedUsers;
    public final ArrayList<String> failedUsers;

    public SubscribeTopicResult(ArrayList<String> succeedUsers, ArrayList<String> failedUsers) {
        this.succeedUsers = succeedUsers;
        this.failedUsers = failedUsers;
    }
}
