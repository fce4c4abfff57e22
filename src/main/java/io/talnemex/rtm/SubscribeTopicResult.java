package io.talnemex.rtm;

import java.util.ArrayList;

public class SubscribeTopicResult {
    private final ArrayList<String> mSucceedUsers;
    private final ArrayList<String> mFailedUsers;

    public SubscribeTopicResult(ArrayList<String> succeedUsers, ArrayList<String> failedUsers) {
        mSucceedUsers = succeedUsers;
        mFailedUsers = failedUsers;
    }

    public ArrayList<String> getSucceedUsers() { return mSucceedUsers; }

    public ArrayList<String> getFailedUsers() { return mFailedUsers; }
}
