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
/* F expands the shorthands below before FWD splits its arguments. */
#define F(...) FWD(__VA_ARGS__)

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
F(RtmClientImpl, INT, nativeDestroy, J_I)
F(RtmClientImpl, INT, nativeInitialize, "JLio/talnemex/rtm/RtmConfig;Ljava/lang/Object;)I", (jlong h, jobject c, jobject e), h, c, e)
F(RtmClientImpl, LONG, nativeCreateStreamChannel, "J" S ")J", (jlong h, jstring a), h, a)
F(RtmClientImpl, LONG, nativeGetStorage, J_J)
F(RtmClientImpl, LONG, nativeGetLock, J_J)
F(RtmClientImpl, LONG, nativeGetPresence, J_J)
F(RtmClientImpl, INT, nativeLogin, JS_I)
F(RtmClientImpl, INT, nativeLogout, J_I)
F(RtmClientImpl, INT, nativeRenewToken, JS_I)
F(RtmClientImpl, INT, nativePublishStringMessage, "J" S S "Lio/talnemex/rtm/PublishOptions;" R ")I", (jlong h, jstring a, jstring m, jobject o, jobject r), h, a, m, o, r)
F(RtmClientImpl, INT, nativePublishBinaryMessage, "J" S "[BLio/talnemex/rtm/PublishOptions;" R ")I", (jlong h, jstring a, jbyteArray m, jobject o, jobject r), h, a, m, o, r)
F(RtmClientImpl, INT, nativeSubscribe, "J" S "Lio/talnemex/rtm/SubscribeOptions;" R ")I", (jlong h, jstring a, jobject o, jobject r), h, a, o, r)
F(RtmClientImpl, INT, nativeUnsubscribe, JS_I)
F(RtmClientImpl, INT, nativeSetParameters, JS_I)
F(RtmClientImpl, OBJECT, nativeGetErrorReason, "JI)" S, (jlong h, jint c), h, c)
F(RtmClientImpl, OBJECT, nativeGetVersion, "J)" S, (jlong h), h)

F(StreamChannelImpl, OBJECT, nativeGetChannelName, "J)" S, (jlong h), h)
F(StreamChannelImpl, INT, nativeJoin, "J" R ")I", (jlong h, jobject r), h, r)
F(StreamChannelImpl, INT, nativeLeave, J_I)
F(StreamChannelImpl, INT, nativeJoinTopic, JS_I)
F(StreamChannelImpl, INT, nativeLeaveTopic, JS_I)
F(StreamChannelImpl, INT, nativeSubscribeTopic, "J" S "Ljava/util/List;)I", (jlong h, jstring a, jobject u), h, a, u)
F(StreamChannelImpl, INT, nativeRelease, J_I)

F(MetadataImpl, INT, nativeSetMetadataItem, "J" S S ")I", (jlong h, jstring k, jstring v), h, k, v)
F(MetadataImpl, OBJECT, nativeGetMetadataItems, "J)Ljava/util/HashMap;", (jlong h), h)

F(RtmStorageImpl, LONG, nativeCreateMetadata, J_J)
F(RtmStorageImpl, INT, nativeSetChannelMetadata, JSJR_I)
F(RtmStorageImpl, INT, nativeUpdateChannelMetadata, JSJR_I)
F(RtmStorageImpl, INT, nativeRemoveChannelMetadata, JSJR_I)
F(RtmStorageImpl, INT, nativeGetChannelMetadata, JSR_I)
F(RtmStorageImpl, INT, nativeSetUserMetadata, JSJR_I)
F(RtmStorageImpl, INT, nativeUpdateUserMetadata, JSJR_I)
F(RtmStorageImpl, INT, nativeRemoveUserMetadata, JSJR_I)
F(RtmStorageImpl, INT, nativeGetUserMetadata, JSR_I)
F(RtmStorageImpl, INT, nativeSubscribeUserMetadata, JSR_I)

F(RtmLockImpl, INT, nativeSetLock, "J" S S "J" R ")I", (jlong h, jstring a, jstring b, jlong t, jobject r), h, a, b, t, r)
F(RtmLockImpl, INT, nativeAcquireLock, JSSR_I)
F(RtmLockImpl, INT, nativeReleaseLock, JSSR_I)
F(RtmLockImpl, INT, nativeRemoveLock, JSSR_I)
F(RtmLockImpl, INT, nativeRevokeLock, "J" S S S R ")I", (jlong h, jstring a, jstring b, jstring o, jobject r), h, a, b, o, r)
F(RtmLockImpl, INT, nativeGetLocks, JSR_I)

F(RtmPresenceImpl, INT, nativeWhoNow, JSR_I)
F(RtmPresenceImpl, INT, nativeGetOnlineUsers, JSR_I)
F(RtmPresenceImpl, INT, nativeWhereNow, JSR_I)
F(RtmPresenceImpl, INT, nativeGetUserChannels, JSR_I)
F(RtmPresenceImpl, INT, nativeSetState, "J" S "Ljava/util/Map;" R ")I", (jlong h, jstring a, jobject m, jobject r), h, a, m, r)
F(RtmPresenceImpl, INT, nativeRemoveState, "J" S "Ljava/util/List;" R ")I", (jlong h, jstring a, jobject k, jobject r), h, a, k, r)
F(RtmPresenceImpl, INT, nativeGetState, JSSR_I)
