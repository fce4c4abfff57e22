/*
 * Empty options holder for subscribe; it carries no settings, and Chat passes null.
 */
package io.talnemex.rtm;

public class SubscribeOptions {
}
