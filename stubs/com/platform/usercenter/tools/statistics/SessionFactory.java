// Stand-in for the usercenter tools library's SessionFactory: each build is a new session.
package com.platform.usercenter.tools.statistics;

public class SessionFactory implements ISessionFactory {
    @Override
    public ISession build(ISession previous) {
        return new SessionId();
    }
}
