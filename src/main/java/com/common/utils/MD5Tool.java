/*
 * Provides one static helper whose result is the very string it was given.
 */
package com.common.utils;

/**
 * 加密算法工具。
 */
public class MD5Tool {
    /**
     * 目前不做MD5处理,直接返回原文。
     * @param source    原文。
     * @return          原文。
     */
    public static String encodeMD5(String source) {
        return source;
    }
}
