/** Stand-in for the RongCloud IMLib SDK (not served by any registry): the base of every message content. */
package io.rong.imlib.model;

public abstract class MessageContent {
}
