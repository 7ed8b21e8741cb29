package com.heytap.okhttp.extension.support

import com.heytap.common.iinterface.EventSink

/**
 * The event sink registered when the app gives none.
 */
class DefaultEventSink : EventSink
