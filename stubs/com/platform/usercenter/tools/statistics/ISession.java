// Stand-in for the usercenter tools library's ISession: one statistics session.
package com.platform.usercenter.tools.statistics;

public interface ISession {
    String unique();
}
