/*
 * A Gson exclusion rule that drops the fields named updateTime, author and area and never skips a
 * whole class.
 */
package emotion

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import app.util2.StringUtils

class FieldExclusionStrategy : ExclusionStrategy {
    override fun shouldSkipField(f: FieldAttributes): Boolean {
        return StringUtils.equalsAny(f.name, "updateTime", "author", "area")
    }

    override fun shouldSkipClass(clazz: Class<*>?): Boolean {
        return false
    }
}
