package io.talnemex.rtm;

public class LockDetail {
    private final String mLockName;
    private final String mOwner;
    private final long mTtl;

    /** owner is "" while nobody holds the lock. */
    public LockDetail(String lockName, String owner, long ttl) {
        mLockName = lockName;
        mOwner = owner;
        mTtl = ttl;
    }

    public String getLockName() { return mLockName; }

    public String getOwner() { return mOwner; }

    public long getTtl() { return mTtl; }
}
