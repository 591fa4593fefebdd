package com.vellatra.jpush;

/**
 * 推送用到的小工具
 */
public class ExampleUtil {

    public static boolean isEmpty(String s) {
        if (null == s)
            return true;
        if (s.length() == 0)
            return true;
        if (s.trim().length() == 0)
            return true;
        return false;
    }
}
