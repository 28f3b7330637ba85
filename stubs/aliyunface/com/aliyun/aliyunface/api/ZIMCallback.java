// Stand-in for the Aliyun face check's api.ZIMCallback.
package com.aliyun.aliyunface.api;

public interface ZIMCallback {
    /** Returns true when the check's screen may close. */
    boolean response(ZIMResponse response);
}
