package com.privano.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//使用注解绑定View
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface InitView {
 
    //用于绑定id
    int id();
 
    //用于给控件绑定监听器，如绑定click方法
    String clickMethod() default "";
 
}
