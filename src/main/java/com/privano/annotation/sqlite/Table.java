/*
 * Runtime-retained marker for entity classes; name has no default, so every use must spell out the
 * table name.
 */
package com.privano.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** FinalDb 表名注解，不写时表名为类的简单名 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	String name();
}
