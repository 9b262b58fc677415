/* Stand-in for the Rong Cloud IM SDK (not served by any registry): the base of message contents. */
package io.rong.imlib.model;

public abstract class MessageContent {
}
