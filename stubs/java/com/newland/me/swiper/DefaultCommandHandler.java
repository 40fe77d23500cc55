/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
package com.newland.me.swiper;

import com.newland.mtypex.protocol.CommandHandler;

public class DefaultCommandHandler implements CommandHandler {
}
