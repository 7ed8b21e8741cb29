// Stand-in for the usercenter tools library's ISessionFactory: builds a session after a previous one.
package com.platform.usercenter.tools.statistics;

public interface ISessionFactory {
    ISession build(ISession previous);
}
