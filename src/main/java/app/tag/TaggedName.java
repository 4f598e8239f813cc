/*
 * Holds a name with an optional suffix and renders it as name#suffix, or as the bare name when the
 * suffix is null or empty.
 */
package app.tag;

import android.text.TextUtils;

public class TaggedName {
    private String name;
    private String suffix = "";

    public TaggedName(String name){
        this.name = name;
    }

    public TaggedName(String name, String suffix) {
        this.name = name;
        this.suffix = TextUtils.isEmpty(suffix) ? "" : suffix;
    }

    @Override
    public String toString(){
        return TextUtils.isEmpty(suffix) ? name : name + "#" + suffix;
    }
}
