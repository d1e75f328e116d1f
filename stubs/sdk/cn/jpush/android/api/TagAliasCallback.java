package cn.jpush.android.api;

import java.util.Set;

/** Stand-in for JPush's TagAliasCallback: the answer to setting the alias or tags. */
public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
