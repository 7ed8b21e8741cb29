package com.platform.usercenter.uws.service.interfaces;

/**
 * The host's page navigation for H5 pages; given through UwsAgent.Builder.
 */
public interface IUwsJumpService {
    /** The host's instant-app launching. */
    interface IInstantService {
    }
}
