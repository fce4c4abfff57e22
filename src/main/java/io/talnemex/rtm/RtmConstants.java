/*
 * Enumerations shared by the public API; the first three convert from the integers the native side
 * sends by indexing values().
 */
package io.talnemex.rtm;

/** The native side passes each enum as its ordinal. */
public class RtmConstants {
    public enum RtmErrorCode {
        OK, INSTANCE_ALREADY_RELEASED, NOT_LOGIN, INVALID_USER_ID, INVALID_TOKEN, INVALID_CHANNEL_NAME,
        INVALID_PARAMETER, CHANNEL_NOT_JOINED, CHANNEL_ALREADY_JOINED, LOCK_ALREADY_EXIST, LOCK_NOT_EXIST,
        LOCK_ALREADY_ACQUIRED, LOCK_NOT_ACQUIRED, METADATA_ITEM_NOT_EXIST;

        /**
         * Position lookup: 0 gives OK and 2 gives NOT_LOGIN; a value outside 0 to 13 throws
         * ArrayIndexOutOfBoundsException, and reordering or inserting constants shifts the meaning
         * of every later code.
         */
        public static RtmErrorCode getEnum(int value) { return values()[value]; }

        /**
         * Inverse of getEnum, for example LOCK_NOT_EXIST maps to 10.
         */
        public static int getValue(RtmErrorCode errorCode) { return errorCode.ordinal(); }
    }

    public enum RtmConnectionState {
        DISCONNECTED, CONNECTED;

        public static RtmConnectionState getEnum(int value) { return values()[value]; }
    }

    public enum RtmConnectionChangeReason {
        LOGIN, LOGOUT, JOIN, LEAVE;

        public static RtmConnectionChangeReason getEnum(int value) { return values()[value]; }
    }

    public enum RtmChannelType { MESSAGE, STREAM }

    public enum RtmPresenceEventType { JOIN, LEAVE, STATE_CHANGED }

    public enum RtmTopicEventType { JOIN, LEAVE }

    public enum RtmLockEventType { SET, REMOVED, ACQUIRED, RELEASED }

    public enum RtmStorageType { CHANNEL, USER }

    public enum RtmStorageEventType { SET, UPDATE, REMOVE }
}
