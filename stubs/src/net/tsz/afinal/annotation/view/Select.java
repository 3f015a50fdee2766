package net.tsz.afinal.annotation.view;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for afinal's @Select (the select= member of @ViewInject), written for this project from
 * BaseFragmentActivity: method names for an item being selected / nothing selected.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Select {
	String selected();

	String noSelected() default "";
}
