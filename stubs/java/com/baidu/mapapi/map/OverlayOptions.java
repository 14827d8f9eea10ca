/** Stand-in for the Baidu map SDK (not served by any registry): the base of every overlay's options. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
