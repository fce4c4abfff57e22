/*
 * Immutable snapshot of one lock, its name, holder and ttl, as reported by getLocks and lock
 * events.
 */
package io.talnemex.rtm;

public class LockDetail {
    public final String lockName;
    public final String owner;
    public final long ttl;

    /** owner is "" while nobody holds the lock. */
    public LockDetail(String lockName, String owner, long ttl) {
        this.lockName = lockName;
        this.owner = owner;
        this.ttl = ttl;
    }
}
