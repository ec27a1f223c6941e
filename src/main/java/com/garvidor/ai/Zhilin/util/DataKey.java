/*
 * String keys for storing plugin and assistant lists and their type lists, each equal to its
 * constant's name.
 */
package com.garvidor.ai.Zhilin.util;

public class DataKey {
    public static final String KEY_PLUG_LIST = "KEY_PLUG_LIST";
    public static final String KEY_PLUG_TYPE_LIST = "KEY_PLUG_TYPE_LIST";
    public static final String KEY_ASSISTANT_LIST = "KEY_ASSISTANT_LIST";

    public static final String KEY_ASSISTANT_TYPE_LIST = "KEY_ASSISTANT_TYPE_LIST";

}
