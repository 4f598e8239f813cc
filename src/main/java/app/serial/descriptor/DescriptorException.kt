/*
 * Base exception for descriptor errors, raised as a kotlinx.serialization SerializationException.
 */
package app.serial.descriptor

import kotlinx.serialization.SerializationException

open class DescriptorException(message: String) : SerializationException(message)
