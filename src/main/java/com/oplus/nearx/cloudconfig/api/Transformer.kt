/*
 * Turns an input into an output, or null when there is none.
 */
package com.oplus.nearx.cloudconfig.api

interface Transformer<in In, out Out> {
    fun transform(input: In): Out?
}
