package com.bratelio.sticker.pojo

/**
 * A message made on the device (hints, questions) rather than received from the chat service.
 */
open class LocalIMMessage : IMMessage()
