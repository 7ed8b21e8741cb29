package com.platform.usercenter.uws.data.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * What a page must have to call the annotated executor: the permission type it needs and the
 * least trust score of its domain.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UwsSecurityExecutor {
    int permissionType();

    int score();
}
