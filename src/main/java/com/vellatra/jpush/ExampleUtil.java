/*
 * Text helper for push handling that treats null, empty and whitespace-only strings alike as
 * empty.
 */
package com.vellatra.jpush;

/**
 * 推送用到的小工具
 */
public class ExampleUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
