/*
 * Empty marker interface; it declares no methods for implementers to supply.
 */
package com.lorvazo.ican100.utils;

public interface OnLoginListener {

}
