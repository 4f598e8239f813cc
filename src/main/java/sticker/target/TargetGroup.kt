/*
 * Enumerates three target groups: SEX, AGE and TAG.
 */
package sticker.target

enum class TargetGroup {
    SEX, AGE, TAG;

    companion object
}
