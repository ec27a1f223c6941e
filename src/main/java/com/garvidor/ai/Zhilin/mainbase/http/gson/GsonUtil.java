package com.garvidor.ai.Zhilin.mainbase.http.gson;

import com.google.gson.Gson;

/** The one Gson the app shares. */
public final class GsonUtil {
    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
