package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for afinal's @ViewInject, written for this project from its callers. FinalActivity
 * injects id; BaseFragmentActivity also reads the listener names and select.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int id();

	String click() default "";

	String longClick() default "";

	String itemClick() default "";

	String itemLongClick() default "";

	Select select() default @Select(selected = "");
}
