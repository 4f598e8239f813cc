/*
 * Holds a slot count and a list of sticker id strings. Every change to the count, directly or
 * through increaseSlotCount, is logged at debug level.
 */
package com.bratelio.sticker.widgets.tiger.entity

import com.calrolin.common.data.BaseDataModel

import logging.Logger

class PackSlotMachineBean: BaseDataModel() {

    var slotCount = 0
        set(value) {
            field = value
            Logger.debug("PackSlotBean", "用户抽过的次数： $field")
        }

    var stickerIdList: List<String> = ArrayList()

    fun increaseSlotCount(count: Int) {
        // The change goes through the setter, so one call logs twice.
        this.slotCount += count;
        Logger.debug("PackSlotBean", "increaseSlotCount： $slotCount")
    }

}
