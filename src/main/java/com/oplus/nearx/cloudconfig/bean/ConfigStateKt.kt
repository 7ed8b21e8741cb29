package com.oplus.nearx.cloudconfig.bean

import com.oplus.nearx.cloudconfig.message.ConfigStates

/** A local copy of the config was read. */
fun isStateLoaded(state: Int) = state == ConfigStates.LOADED

/** A newer copy of the config was fetched and stored. */
fun isStateUpdated(state: Int) = state == ConfigStates.UPDATED
