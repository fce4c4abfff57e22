/*
 * Checks that initializeNativeLibs reports false for a directory that lacks the native library and
 * true for the build output directory.
 */
package io.talnemex.rtm;

import io.talnemex.rtm.internal.RtmClientImpl;
import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Runs in a JVM of its own (see the pom), where nothing has loaded the library yet. */
public class LibraryTest {
    @Test
    public void loadsTheLibraryFromADirectory() {
        assertFalse(RtmClientImpl.initializeNativeLibs(new File("src").getAbsolutePath()));
        assertTrue(RtmClientImpl.initializeNativeLibs(new File("target").getAbsolutePath()));
    }
}
