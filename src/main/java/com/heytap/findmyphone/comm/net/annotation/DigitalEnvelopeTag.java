package com.heytap.findmyphone.comm.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a service method whose request body goes out in the digital envelope and whose response
 * comes back encrypted. version names the envelope scheme and is sent as OCLOUD-DIGITAL-ENVELOPE.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DigitalEnvelopeTag {
    String version();
}
