/*
 * Stand-in for the native library talnemex_v2v-rtm-rtm_sdk-android, which cannot be had here.
 * Each JNI function forwards to the static method of the same name in host.RtmService
 * (stubs/host/RtmService.java), with the caller's this first and its arguments after.
 */
#include <jni.h>

#define P(...) __VA_ARGS__
#define FWD(cls, ret, call, name, sig, params, ...) \
    JNIEXPORT ret JNICALL Java_io_talnemex_rtm_internal_##cls##_##name(JNIEnv *env, jobject self, P params) { \
        jclass host = (*env)->FindClass(env, "host/RtmService"); \
        return (*env)->call(env, host, (*env)->GetStaticMethodID(env, host, #name, "(Ljava/lang/Object;" sig), self, __VA_ARGS__); \
    }
/* These expand the shorthands below before FWD splits its arguments. */
#define CLIENT(...) FWD(RtmClientImpl, __VA_ARGS__)
#define CHANNEL(...) FWD(StreamChannelImpl, __VA_ARGS__)
#define METADATA(...) FWD(MetadataImpl, __VA_ARGS__)
#define STORAGE(...) FWD(RtmStorageImpl, __VA_ARGS__)
#define LOCK(...) FWD(RtmLockImpl, __VA_ARGS__)
#define PRESENCE(...) FWD(RtmPresenceImpl, __VA_ARGS__)

#define INT jint, CallStaticIntMethod
#define LONG jlong, CallStaticLongMethod
#define OBJECT jobject, CallStaticObjectMethod
#define S "Ljava/lang/String;"
#define R "Lio/talnemex/rtm/internal/RequestInfo;"
#define J_I "J)I", (jlong h), h
#define J_J "J)J", (jlong h), h
#define JS_I "J" S ")I", (jlong h, jstring a), h, a
#define JSR_I "J" S R ")I", (jlong h, jstring a, jobject r), h, a, r
#define JSSR_I "J" S S R ")I", (jlong h, jstring a, jstring b, jobject r), h, a, b, r
#define JSJR_I "J" S "J" R ")I", (jlong h, jstring a, jlong d, jobject r), h, a, d, r

JNIEXPORT jlong JNICALL Java_io_talnemex_rtm_internal_RtmClientImpl_nativeObjectInit(JNIEnv *env, jobject self) {
    jclass host = (*env)->FindClass(env, "host/RtmService");
    return (*env)->CallStaticLongMethod(env, host, (*env)->GetStaticMethodID(env, host, "nativeObjectInit", "(Ljava/lang/Object;)J"), self);
}
CLIENT(INT, nativeDestroy, J_I)
CLIENT(INT, nativeInitialize, "JLio/talnemex/rtm/RtmConfig;Ljava/lang/Object;)I", (jlong h, jobject c, jobject e), h, c, e)
CLIENT(LONG, nativeCreateStreamChannel, "J" S ")J", (jlong h, jstring a), h, a)
CLIENT(LONG, nativeGetStorage, J_J)
CLIENT(LONG, nativeGetLock, J_J)
CLIENT(LONG, nativeGetPresence, J_J)
CLIENT(INT, nativeLogin, JS_I)
CLIENT(INT, nativeLogout, J_I)
CLIENT(INT, nativeRenewToken, JS_I)
CLIENT(INT, nativePublishStringMessage, "J" S S "Lio/talnemex/rtm/PublishOptions;" R ")I", (jlong h, jstring a, jstring m, jobject o, jobject r), h, a, m, o, r)
CLIENT(INT, nativePublishBinaryMessage, "J" S "[BLio/talnemex/rtm/PublishOptions;" R ")I", (jlong h, jstring a, jbyteArray m, jobject o, jobject r), h, a, m, o, r)
CLIENT(INT, nativeSubscribe, "J" S "Lio/talnemex/rtm/SubscribeOptions;" R ")I", (jlong h, jstring a, jobject o, jobject r), h, a, o, r)
CLIENT(INT, nativeUnsubscribe, JS_I)
CLIENT(INT, nativeSetParameters, JS_I)
CLIENT(OBJECT, nativeGetErrorReason, "JI)" S, (jlong h, jint c), h, c)
CLIENT(OBJECT, nativeGetVersion, "J)" S, (jlong h), h)

CHANNEL(OBJECT, nativeGetChannelName, "J)" S, (jlong h), h)
CHANNEL(INT, nativeJoin, "J" R ")I", (jlong h, jobject r), h, r)
CHANNEL(INT, nativeLeave, J_I)
CHANNEL(INT, nativeJoinTopic, JS_I)
CHANNEL(INT, nativeLeaveTopic, JS_I)
CHANNEL(INT, nativeSubscribeTopic, "J" S "Ljava/util/List;)I", (jlong h, jstring a, jobject u), h, a, u)
CHANNEL(INT, nativeRelease, J_I)

METADATA(INT, nativeSetMetadataItem, "J" S S ")I", (jlong h, jstring k, jstring v), h, k, v)
METADATA(OBJECT, nativeGetMetadataItems, "J)Ljava/util/HashMap;", (jlong h), h)

STORAGE(LONG, nativeCreateMetadata, J_J)
STORAGE(INT, nativeSetChannelMetadata, JSJR_I)
STORAGE(INT, nativeUpdateChannelMetadata, JSJR_I)
STORAGE(INT, nativeRemoveChannelMetadata, JSJR_I)
STORAGE(INT, nativeGetChannelMetadata, JSR_I)
STORAGE(INT, nativeSetUserMetadata, JSJR_I)
STORAGE(INT, nativeUpdateUserMetadata, JSJR_I)
STORAGE(INT, nativeRemoveUserMetadata, JSJR_I)
STORAGE(INT, nativeGetUserMetadata, JSR_I)
STORAGE(INT, nativeSubscribeUserMetadata, JSR_I)

LOCK(INT, nativeSetLock, "J" S S "J" R ")I", (jlong h, jstring a, jstring b, jlong t, jobject r), h, a, b, t, r)
LOCK(INT, nativeAcquireLock, JSSR_I)
LOCK(INT, nativeReleaseLock, JSSR_I)
LOCK(INT, nativeRemoveLock, JSSR_I)
LOCK(INT, nativeRevokeLock, "J" S S S R ")I", (jlong h, jstring a, jstring b, jstring o, jobject r), h, a, b, o, r)
LOCK(INT, nativeGetLocks, JSR_I)

PRESENCE(INT, nativeWhoNow, JSR_I)
PRESENCE(INT, nativeGetOnlineUsers, JSR_I)
PRESENCE(INT, nativeWhereNow, JSR_I)
PRESENCE(INT, nativeGetUserChannels, JSR_I)
PRESENCE(INT, nativeSetState, "J" S "Ljava/util/Map;" R ")I", (jlong h, jstring a, jobject m, jobject r), h, a, m, r)
PRESENCE(INT, nativeRemoveState, "J" S "Ljava/util/List;" R ")I", (jlong h, jstring a, jobject k, jobject r), h, a, k, r)
PRESENCE(INT, nativeGetState, JSSR_I)
