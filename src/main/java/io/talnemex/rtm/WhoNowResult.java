package io.talnemex.rtm;

import java.util.ArrayList;

public class WhoNowResult {
    private final String mNextPage;
    private final ArrayList<UserState> mUserStates;
    private final int mCount;

    public WhoNowResult(String nextPage, ArrayList<UserState> userStates, int count) {
        mNextPage = nextPage;
        mUserStates = userStates;
        mCount = count;
    }

    public String getNextPage() { return mNextPage; }

    public ArrayList<UserState> getUserStates() { return mUserStates; }

    public int getCount() { return mCount; }
}
