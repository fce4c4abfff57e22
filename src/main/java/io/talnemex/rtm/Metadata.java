/*
 * Abstract key-value container exchanged with the storage API, filled through setMetadataItem and
 * read as a map.
 */
package io.talnemex.rtm;

import java.util.HashMap;

/** Key-value items; RtmStorage.createMetadata builds an empty one. */
public abstract class Metadata {
    public abstract void setMetadataItem(String key, String value);

    public abstract HashMap<String, String> getMetadataItems();
}
