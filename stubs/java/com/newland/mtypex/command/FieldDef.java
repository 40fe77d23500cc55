/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
package com.newland.mtypex.command;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldDef {

	String name();

	/** Fields go on the wire in index order. */
	int index();

	int maxLen();

	int minLen() default 0;

	int padding() default 0;

	Align align() default Align.LEFT;

	Class<?> codec();
}
