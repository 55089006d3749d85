// Stand-in for the JPush client API's TagAliasCallback (cn.jpush.android.api), which is not served.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
