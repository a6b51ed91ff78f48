/*
 * Pairs a stored value with the version number it was saved under, in a form that can be
 * serialized as JSON.
 */
package flipboard.io

import flipboard.json.JsonSerializable

class ValueWithVersion<T> constructor(value: T, version: Int) : JsonSerializable() {
    val value: T
    val version: Int

    init {
        this.value = value
        this.version = version
    }
}
