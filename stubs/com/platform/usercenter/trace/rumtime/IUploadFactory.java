// Stand-in for the usercenter trace library's IUploadFactory: sends one event.
package com.platform.usercenter.trace.rumtime;

import java.util.Map;

public interface IUploadFactory {
    void upload(Map<String, String> updateMap);
}
