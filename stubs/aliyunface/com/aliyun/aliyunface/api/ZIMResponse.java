// Stand-in for the Aliyun face check's api.ZIMResponse (vendor AAR, outside host, not served).
package com.aliyun.aliyunface.api;

public class ZIMResponse {
    /** 1000: the check ran to its end (the outcome is the app server's to tell). */
    public int code;
    public String reason;
}
