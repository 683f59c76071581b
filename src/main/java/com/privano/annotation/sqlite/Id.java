/*
 * Runtime retention lets reflection find this annotation on entity fields; column is an empty
 * string unless given.
 */
package com.privano.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** FinalDb 主键注解；没有注解时用名为 id 或 _id 的字段 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
	String column() default "";
}
