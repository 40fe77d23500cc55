// Stand-in for the JPush Android SDK (cn.jiguang.sdk:jpush, not served), a vendor push cloud: it reaches no server.
// the result of setting an alias or tags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
