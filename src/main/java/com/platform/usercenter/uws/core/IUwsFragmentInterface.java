package com.platform.usercenter.uws.core;

import androidx.fragment.app.FragmentActivity;

/**
 * The web page fragment an executor serves.
 */
public interface IUwsFragmentInterface {
    FragmentActivity getActivity();
}
