/*
 * Empty options holder for publish; it carries no settings, and Chat passes null.
 */
package io.talnemex.rtm;

public class PublishOptions {
}
