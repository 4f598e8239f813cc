package app.serial.descriptor

import kotlinx.serialization.json.Json
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.getContextualDescriptor
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.json.internal.WriteMode
import kotlinx.serialization.json.internal.InvalidKeyKindException

/**
 * A contextual descriptor with no registered serializer is returned as is.
 */
fun SerialDescriptor.unwrapInline(module: SerializersModule): SerialDescriptor =
  when {
    kind == SerialKind.CONTEXTUAL -> module.getContextualDescriptor(this)?.let {
      it.unwrapInline(module)
    } ?: this
    // Unwrapping repeats until neither inline nor contextual, e.g. an inline wrapping a contextual
    // type.
    isInline -> getElementDescriptor(0).unwrapInline(module)
    else -> this
  }

fun Json.selectWriteMode(desc: SerialDescriptor): WriteMode = when (val kind = desc.kind) {
  is PolymorphicKind -> WriteMode.POLY_OBJ
  StructureKind.LIST -> WriteMode.LIST
  StructureKind.MAP -> {
    // first, unwrap all contextual and inline descriptors down to the key
    val mapKeyDescriptor = desc.getElementDescriptor(0).unwrapInline(serializersModule)
    val keyKind = mapKeyDescriptor.kind
    // Map<String, Int> is written as MAP; a class key is written as LIST only when
    // allowStructuredMapKeys is set, otherwise it throws.
    when {
      // primitive and enum keys can be written as a regular map
      keyKind is PrimitiveKind || keyKind == SerialKind.ENUM -> WriteMode.MAP
      // map with other keys is written as array if such configuration is enabled ...
      configuration.allowStructuredMapKeys -> WriteMode.LIST
      // ... or throws an exception
      else                                 -> throw InvalidKeyKindException(mapKeyDescriptor)
    }
  }
  else -> WriteMode.OBJ
}
