/*
 * Holds a single host string. toString wraps it as HostParams{host='...'} for logging.
 */
package com.tencent.tcic.core.model.params.os;

public class HostParams {
    String host;

    public String getHost() {
        return host;
    }

    @Override
    public String toString() {
        return "HostParams{" +
                "host='" + host + '\'' +
                '}';
    }

    public void setHost(String host) {
        this.host = host;
    }
}
