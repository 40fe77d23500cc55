/*
 * Empty marker interface that declares no methods for implementers.
 */
package com.zalretec.lib.callback;

public interface ReaderMarker {

}
