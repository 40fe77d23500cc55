package com.newland.me.cmd.codec;

/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
public class ByteArrayCodec {
}
