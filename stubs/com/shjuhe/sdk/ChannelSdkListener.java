/*
 * Stand-in for the channel SDK: the listener that receives every SDK result by code.
 */
package com.shjuhe.sdk;

import java.util.HashMap;

public interface ChannelSdkListener {
	void onResult(int code, String msg, HashMap<String, Object> extraData);
}
