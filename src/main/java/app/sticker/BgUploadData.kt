/*
 * Mutable holder of a background image's url, label and path, passed to the background upload.
 */
package app.sticker

class BgUploadData {

    var url: String? = null

    var label: String? = null

    var path: String? = null

}
