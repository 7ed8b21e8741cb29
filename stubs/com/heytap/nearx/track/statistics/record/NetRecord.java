// Stand-in for the track SDK's per-call network record.
package com.heytap.nearx.track.statistics.record;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NetRecord {
    private final String path;
    private final String networkType;
    private String host;
    private String protocol = "";
    private long startTime;
    private long callTime;
    private long dnsTime;
    private long connectTime;
    private long responseHeaderTime;
    private boolean success;
    private final List<String> protocols = new ArrayList<>();
    private final List<Long> dnsTimes = new ArrayList<>();
    private final List<Long> connectTimes = new ArrayList<>();
    private final List<Long> tlsTimes = new ArrayList<>();
    private final List<Long> waitTimes = new ArrayList<>();
    private final List<Long> responseTimes = new ArrayList<>();
    private final Map<String, String> message = new LinkedHashMap<>();

    public NetRecord(String host, String path, String networkType, long startTime) {
        this.host = host;
        this.path = path;
        this.networkType = networkType;
        this.startTime = startTime;
    }

    public String host() { return host; }
    public String path() { return path; }
    public String networkType() { return networkType; }
    public String protocol() { return protocol; }
    public long startTime() { return startTime; }
    public long callTime() { return callTime; }
    public long dnsTime() { return dnsTime; }
    public long connectTime() { return connectTime; }
    public long responseHeaderTime() { return responseHeaderTime; }
    public boolean success() { return success; }
    public List<String> protocols() { return protocols; }
    public List<Long> dnsTimes() { return dnsTimes; }
    public List<Long> connectTimes() { return connectTimes; }
    public List<Long> tlsTimes() { return tlsTimes; }
    public List<Long> waitTimes() { return waitTimes; }
    public List<Long> responseTimes() { return responseTimes; }
    public Map<String, String> message() { return message; }

    public void setHost(String host) { this.host = host; }
    public void setProtocol(String protocol) { this.protocol = protocol; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public void setCallTime(long callTime) { this.callTime = callTime; }
    public void setDnsTime(long dnsTime) { this.dnsTime = dnsTime; }
    public void setConnectTime(long connectTime) { this.connectTime = connectTime; }
    public void setResponseHeaderTime(long time) { this.responseHeaderTime = time; }
    public void setSuccess(boolean success) { this.success = success; }
}
