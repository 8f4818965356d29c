// Stand-in for the old Aliyun OSS Android SDK (not served by any registry): timeouts (ms), the
// number of transfers run at once, and whether HTTPS is required.
package com.alibaba.sdk.android.oss.model;

public class ClientConfiguration {
    private int connectTimeout = 30 * 1000;
    private int socketTimeout = 30 * 1000;
    private int maxConcurrentTaskNum = 5;
    private boolean securityTunnelRequired;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public int getMaxConcurrentTaskNum() {
        return maxConcurrentTaskNum;
    }

    public void setMaxConcurrentTaskNum(int maxConcurrentTaskNum) {
        this.maxConcurrentTaskNum = maxConcurrentTaskNum;
    }

    public boolean isSecurityTunnelRequired() {
        return securityTunnelRequired;
    }

    public void setIsSecurityTunnelRequired(boolean securityTunnelRequired) {
        this.securityTunnelRequired = securityTunnelRequired;
    }
}
