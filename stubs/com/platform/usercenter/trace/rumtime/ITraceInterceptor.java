// Stand-in for the usercenter trace library's ITraceInterceptor: adds the common fields to an event.
package com.platform.usercenter.trace.rumtime;

import java.util.Map;

public interface ITraceInterceptor {
    Map<String, String> intercept(Map<String, String> rawMap);
}
