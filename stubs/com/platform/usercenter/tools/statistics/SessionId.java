// Stand-in for the usercenter tools library's SessionId: a session with a random id.
package com.platform.usercenter.tools.statistics;

import java.util.UUID;

public class SessionId implements ISession {
    private final String mId = UUID.randomUUID().toString().replace("-", "");

    @Override
    public String unique() {
        return mId;
    }
}
