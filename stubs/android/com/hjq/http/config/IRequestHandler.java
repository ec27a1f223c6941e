/* Stand-in for the EasyHttp library (com.hjq.http), which no registry here serves: keeps the configuration the app sets. */
package com.hjq.http.config;

public interface IRequestHandler {
}
