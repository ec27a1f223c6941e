/*
 * Lazily creates one shared wrapper around the default MMKV instance for writing and reading
 * string values.
 */
package com.garvidor.ai.Zhilin.util;

import com.tencent.mmkv.MMKV;

public class MmkvUtil {
    private static MmkvUtil mmkvUtil;
    private MMKV mmkv;

    private MmkvUtil() {
        mmkv = MMKV.defaultMMKV();
    }

    public static MmkvUtil getInstance() {
        if (mmkvUtil == null) {
            mmkvUtil = new MmkvUtil();
        }
        return mmkvUtil;
    }

    public MMKV putString(String key, String value) {
        mmkv.encode(key, value);
        return mmkv;
    }

    public String getString(String key) {
        // A missing key returns the string "0", not null, so callers cannot tell an absent key
        // from a stored "0".
        return mmkv.decodeString(key, "0");
    }
}
