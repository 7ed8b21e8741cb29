package com.heytap.findmyphone.comm.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a service method whose JSON body field jsonKey is encrypted with the key of version
 * keyVersion before it is sent.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EncryptJsonTag {
    String jsonKey();

    int keyVersion();
}
