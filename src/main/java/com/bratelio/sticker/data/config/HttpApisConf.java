/*
 * Holds network settings for the server API with built-in defaults: host, API version, an audit
 * flag, a retry count of 2, a general timeout of 20000 and upload timeouts of 15000 for stickers
 * and 25000 for packs. Setters replace the stored values, while in debug mode getHost and getAudit
 * ignore those fields and read DebugUtils instead.
 */
package com.bratelio.sticker.data.config;

import com.calrolin.common.data.BaseDataModel;

import app.util2.DebugUtils;
import app.util2.StringUtils;

public class HttpApisConf extends BaseDataModel {
    private static final String TAG = "HttpApisConf";

    // 服务端baseurl
    private String host = "https://apiv4.backend.example";
    private String version = "v1";
    /**
     * Defaults to 1; outside debug mode getAudit returns this value as stored.
     */
    private int audit = 1;
    private long uploadStickerTimeout = 15000;
    private long uploadPackTimeout = 25000;
    private long timeout = 20000;
    private int retry = 2;

    public int getAudit() {
        // The stored audit is ignored here: a debug API version equal to "audit" gives 1, and any
        // other value gives 0.
        if (DebugUtils.isDebugMode()) {
            return StringUtils.equalsString(DebugUtils.getSuperApiVersion(), "audit") ? 1 : 0;
        }
        return audit;
    }

    public String getHost() {
        // In debug mode the host chosen on the debug screen (DebugUtils.setSuperApiHost) is used.
        if (DebugUtils.isDebugMode()) {
            return DebugUtils.getSuperApiHost();
        }
        return host;
    }

    public int getRetry() {
        return retry;
    }

    public long getTimeout() {
        return timeout;
    }

    public long getUploadPackTimeout() {
        return uploadPackTimeout;
    }

    public long getUploadStickerTimeout() {
        return uploadStickerTimeout;
    }

    public String getVersion() {
        return version;
    }

    public void setAudit(int audit) {
        this.audit = audit;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setUploadPackTimeout(long uploadPackTimeout) {
        this.uploadPackTimeout = uploadPackTimeout;
    }

    public void setUploadStickerTimeout(long uploadStickerTimeout) {
        this.uploadStickerTimeout = uploadStickerTimeout;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Leaves out the two upload timeouts and prints the stored host and audit, not the debug-mode
     * values the getters may return.
     */
    @Override
    public String toString() {
        return "HttpApisConf{" +
                "host='" + host + '\'' +
                ", version='" + version + '\'' +
                ", audit=" + audit +
                ", timeout=" + timeout +
                ", retry=" + retry +
                '}';
    }
}
