/*
 * Stand-in for the channel SDK's configuration: the channel id is the system property
 * "shjuhe.channel".
 */
package com.shjuhe.sdk.config;

public class Configurationer {
	private static final Configurationer INSTANCE = new Configurationer();

	public static Configurationer getInstance() {
		return INSTANCE;
	}

	public String getSdkchannel() {
		return System.getProperty("shjuhe.channel", "");
	}
}
