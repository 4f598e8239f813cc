package com.bratelio.sticker.moudle.user.`enum`

/**
 * Steps of the erase-account dialog, in the order the dialog advances through them.
 */
enum class UserEraseViewEnum {
    START,
    CONTINUE,
    DELETE,
    END
}
