/*
 * Finds an annotation declared on the Retrofit interface method behind an OkHttp request, using
 * the Invocation tag Retrofit attaches to it. Returns null for a null request, a missing tag or
 * method, or no matching annotation.
 */
package com.heytap.findmyphone.comm.util;

import retrofit2.Invocation;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import okhttp3.Request;

public class RequestAnnotationUtils {
    public static <T> T getMethodAnnotation(Request request, Class<T> annotationClass) {
        if (request == null) {
            return null;
        }
        Invocation tag = request.tag(Invocation.class);
        if (tag == null) {
            return null;
        }
        Method method = tag.method();
        if (method == null) {
            return null;
        }
        Annotation[] usrAnnos = method.getDeclaredAnnotations();
        for(Annotation anno : usrAnnos) {
            if (anno.annotationType().equals(annotationClass)) {
                // Only an exact type match counts, so this cast holds.
                return (T)anno;
            }
        }
        return null;
    }
}
