/*
 * Exercises storage, locks and presence of a signed-in client, driving each request through ok or
 * fails from RtmTestBase and then reading the events that the Recorder queued in mEvents. Each
 * request waits for its own callback before the next is made, so the steps run strictly in order.
 * Events are checked afterwards with next, which moves only forward and discards events of other
 * types. The order of the next calls must therefore match the order in which the events were
 * posted.
 */
package io.talnemex.rtm;

import io.talnemex.rtm.RtmConstants.RtmLockEventType;
import io.talnemex.rtm.RtmConstants.RtmPresenceEventType;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.TreeMap;

import static io.talnemex.rtm.RtmConstants.RtmErrorCode.*;
import static org.junit.Assert.*;

public class ChannelDataTest extends RtmTestBase {
    /**
     * Builds a Metadata holding one item from the client's storage; callers may add more items
     * before passing it on.
     */
    private Metadata metadata(String key, String value) {
        Metadata metadata = mClient.getStorage().createMetadata();
        metadata.setMetadataItem(key, value);
        return metadata;
    }

    @Test
    public void channelMetadataIsSetUpdatedAndRemoved() throws Exception {
        RtmStorage storage = mClient.getStorage();
        // Subscribing first makes alice a member of board, so the storage event for the set below
        // reaches her.
        ok(callback -> mClient.subscribe("board", null, callback));
        Metadata items = metadata("color", "red");
        items.setMetadataItem("size", "2");
        ok(callback -> storage.setChannelMetadata("board", items, callback));
        // Update and remove post storage events of their own, but only the one from the set is
        // checked.
        assertEquals("board", next(mEvents, StorageEvent.class).target);
        ok(callback -> storage.updateChannelMetadata("board", metadata("size", "3"), callback));
        // Removal goes by key, so the empty value given with color plays no part.
        ok(callback -> storage.removeChannelMetadata("board", metadata("color", ""), callback));
        // Color was removed just above, so an update naming it is refused, and the stored items
        // are left as they were.
        assertEquals(METADATA_ITEM_NOT_EXIST, fails(callback -> storage.updateChannelMetadata("board", metadata("color", "blue"), callback)));
        Metadata stored = ok(callback -> storage.getChannelMetadata("board", callback));
        // Set {color=red, size=2}, then update size to 3, then remove color: only size=3 remains.
        assertEquals(Collections.singletonMap("size", "3"), stored.getMetadataItems());
    }

    @Test
    public void userMetadataChangesReachSubscribers() throws Exception {
        RtmStorage storage = mClient.getStorage();
        // Subscribing to alice's user metadata lets her own set below reach her as an event
        // without any channel subscription.
        ok(callback -> storage.subscribeUserMetadata("alice", callback));
        ok(callback -> storage.setUserMetadata("alice", metadata("mood", "calm"), callback));
        StorageEvent set = next(mEvents, StorageEvent.class);
        // Storage type, event type, target and items are joined into one string, so a mismatch
        // shows all four at once.
        assertEquals("USER SET alice {mood=calm}", set.storageType + " " + set.eventType + " " + set.target + " " + set.data.getMetadataItems());
        // The items read back must equal those the event carried.
        assertEquals(set.data.getMetadataItems(), ((Metadata) ok(callback -> storage.getUserMetadata("alice", callback))).getMetadataItems());
    }

    @Test
    public void locksAreSetAcquiredFreedAndRemoved() throws Exception {
        RtmLock lock = mClient.getLock();
        ok(callback -> mClient.subscribe("hall", null, callback));
        // A lock is created with a ttl of 30; a second lock of the same name in the channel is
        // refused.
        ok(callback -> lock.setLock("hall", "door", 30, callback));
        assertEquals(LOCK_ALREADY_EXIST, fails(callback -> lock.setLock("hall", "door", 30, callback)));
        ok(callback -> lock.acquireLock("hall", "door", callback));
        // Acquiring a lock that is already held fails, even for its own holder.
        assertEquals(LOCK_ALREADY_ACQUIRED, fails(callback -> lock.acquireLock("hall", "door", callback)));
        ArrayList<LockDetail> locks = ok(callback -> lock.getLocks("hall", callback));
        // After the acquire, door is the only lock in hall, held by alice and keeping the ttl from
        // the set.
        assertEquals("door alice 30", locks.get(0).lockName + " " + locks.get(0).owner + " " + locks.get(0).ttl);
        ok(callback -> lock.releaseLock("hall", "door", callback));
        // Release frees the lock without removing it, so a second release finds nothing held; the
        // acquire that follows succeeds.
        assertEquals(LOCK_NOT_ACQUIRED, fails(callback -> lock.releaseLock("hall", "door", callback)));
        ok(callback -> lock.acquireLock("hall", "door", callback));
        // Revoke names the holder explicitly and also keeps the lock, so removeLock can still find
        // it.
        ok(callback -> lock.revokeLock("hall", "door", "alice", callback));
        ok(callback -> lock.removeLock("hall", "door", callback));
        // Once the lock is removed, acquiring it reports LOCK_NOT_EXIST rather than a held lock.
        assertEquals(LOCK_NOT_EXIST, fails(callback -> lock.acquireLock("hall", "door", callback)));
        // Only the first two lock events are checked; those from release, revoke and remove stay
        // in the queue.
        assertEquals(RtmLockEventType.SET, next(mEvents, LockEvent.class).eventType);
        assertEquals(RtmLockEventType.ACQUIRED, next(mEvents, LockEvent.class).eventType);
    }

    @Test
    public void presenceShowsUsersChannelsAndState() throws Exception {
        RtmPresence presence = mClient.getPresence();
        // Setting presence state requires membership, so it is refused before lobby is subscribed.
        assertEquals(CHANNEL_NOT_JOINED, fails(callback -> presence.setState("lobby", Collections.singletonMap("mood", "calm"), callback)));
        ok(callback -> mClient.subscribe("lobby", null, callback));
        // join takes the callback as its only argument, so a method reference serves as the
        // request.
        ok(mClient.createStreamChannel("stage")::join);
        ok(callback -> presence.setState("lobby", Collections.singletonMap("mood", "calm"), callback));
        WhoNowResult who = ok(callback -> presence.whoNow("lobby", callback));
        // lobby has only alice as a member, carrying the state just set.
        assertEquals("1 alice {mood=calm}", who.count + " " + who.userStates.get(0).userId + " " + who.userStates.get(0).states);
        // alice has joined the stream channel stage, so she is its one online user.
        assertEquals(1, ((GetOnlineUsersResult) ok(callback -> presence.getOnlineUsers("stage", callback))).count);
        ArrayList<ChannelInfo> channels = ok(callback -> presence.whereNow("alice", callback));
        // A TreeMap sorts by channel name, so the comparison does not depend on the order whereNow
        // returns.
        TreeMap<String, Object> types = new TreeMap<>();
        channels.forEach(channel -> types.put(channel.channelName, channel.channelType));
        assertEquals("{lobby=MESSAGE, stage=STREAM}", types.toString());
        assertEquals(2, ((ArrayList<?>) ok(callback -> presence.getUserChannels("alice", callback))).size());
        ok(callback -> presence.removeState("lobby", Collections.singletonList("mood"), callback));
        // Removing the only key leaves an empty state map rather than no state at all.
        assertEquals(new HashMap<>(), ((UserState) ok(callback -> presence.getState("lobby", "alice", callback))).states);
        PresenceEvent event;
        // Skips the JOIN events from the subscribe and the join until the first STATE_CHANGED, the
        // one from setState; next throws AssertionError if five seconds pass with nothing queued.
        while ((event = next(mEvents, PresenceEvent.class)).eventType != RtmPresenceEventType.STATE_CHANGED) {
        }
        // That first change carries the state as it was after setState, before the removal.
        assertEquals(Collections.singletonMap("mood", "calm"), event.stateItems);
    }
}
