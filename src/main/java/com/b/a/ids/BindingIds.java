/*
 * Holds a single integer id constant in the nested Ids class.
 */
package com.b.a.ids;

public final class BindingIds {

    public static final class Ids {

        public static final int dataBinding = 2131165364;
    }
}
