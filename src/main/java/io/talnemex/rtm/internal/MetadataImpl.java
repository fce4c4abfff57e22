/*
 * Java face of a native metadata object: it keeps only the handle, and both item methods forward
 * to native code, so the items themselves live on the native side.
 */
package io.talnemex.rtm.internal;

import io.talnemex.rtm.Metadata;

import java.util.HashMap;

public class MetadataImpl extends Metadata {
    /* The native metadata instance */
    final long mNativeHandle;

    public MetadataImpl(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    @Override
    public void setMetadataItem(String key, String value) {
        // The int status from the native call is not returned to the caller.
        nativeSetMetadataItem(mNativeHandle, key, value);
    }

    @Override
    public HashMap<String, String> getMetadataItems() {
        return nativeGetMetadataItems(mNativeHandle);
    }

    private native int nativeSetMetadataItem(long nativeHandle, String key, String value);

    private native HashMap<String, String> nativeGetMetadataItems(long nativeHandle);
}
