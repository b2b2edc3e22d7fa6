package com.covatic.serendipity.internal.servicelayer.retrofit.request;

/** Part of the replacement for the bundled audience SDK: the body of every call to its service layer, with the data of an upload. */
public final class RequestServiceLayer {
    private final String clientId;
    private final String frameworkId;
    private final String deviceModel;
    private final String osVersion;
    private final String configVersion;
    private final String configRevision;
    private final String packageName;
    private String timestamp;
    private String cloud_token;
    private String cvcql_version;
    private String channelType;
    public Object data;

    public RequestServiceLayer(String clientId, String frameworkId, String deviceModel, String osVersion, String configVersion,
                               String configRevision, String packageName) {
        this.clientId = clientId;
        this.frameworkId = frameworkId;
        this.deviceModel = deviceModel;
        this.osVersion = osVersion;
        this.configVersion = configVersion;
        this.configRevision = configRevision;
        this.packageName = packageName;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setCloud_token(String cloud_token) {
        this.cloud_token = cloud_token;
    }

    public void setCvcql_version(String cvcql_version) {
        this.cvcql_version = cvcql_version;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }
}
