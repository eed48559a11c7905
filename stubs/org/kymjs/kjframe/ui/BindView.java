/* Stand-in for KJFrame's @BindView annotation (org.kymjs.kjframe.ui), written from this app's callers (not the vendor's code). */
package org.kymjs.kjframe.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a field that KJActivity fills with findViewById(id); click = true makes the screen its click listener. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
	int id();

	boolean click() default false;
}
