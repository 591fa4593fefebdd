// Stand-in for the JPush SDK's JPushInterface (the SDK is not available to this build):
// the tags and alias the app sets are kept in memory.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    private static Set<String> tags = new HashSet<>();
    private static String alias;

    public static void setTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.tags = new HashSet<>(tags);
        Log.d("JPushInterface", "setTags " + sequence + " " + tags);
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
        Log.d("JPushInterface", "setAlias " + sequence + " " + alias);
    }
}
