/** Stand-in for JPush's TagAliasCallback (cn.jpush, not served): the answer to setAliasAndTags. */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    /** code 0 means set; anything else failed (6002: timed out). */
    void gotResult(int code, String alias, Set<String> tags);
}
