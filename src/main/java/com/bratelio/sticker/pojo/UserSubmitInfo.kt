/*
 * Holds a user's optional sex, age and favourite tags, merging updates and reporting when none is
 * set.
 */
package com.bratelio.sticker.pojo

data class UserSubmitInfo(
    var sex: Int?,
    var age: Int?,
    var favorTags: List<String>?,
){
    /**
     * Non-null incoming values replace current ones and nulls keep them, but an empty tag list
     * still replaces.
     */
    fun checkAndFillInfo(userSubmitInfo: UserSubmitInfo) {
        sex = userSubmitInfo.sex ?: sex
        age = userSubmitInfo.age ?: age
        favorTags = userSubmitInfo.favorTags ?: favorTags
    }

    fun isInfoEmpty(): Boolean {
        return sex == null && age == null && (favorTags.isNullOrEmpty())
    }
}
