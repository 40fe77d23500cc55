package com.newland.me.swiper.format.account;

/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
public class AccountCodec {
}
