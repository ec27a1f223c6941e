package com.garvidor.ai.Zhilin.mainbase.http.model;

import com.garvidor.ai.Zhilin.mainbase.other.AppConfig;
import com.hjq.http.config.IRequestServer;

/** The server of EasyHttp's requests: the app's host. */
public class RequestServer implements IRequestServer {
    @Override
    public String getHost() {
        return AppConfig.getHost();
    }
}
