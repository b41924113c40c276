/*
 * Holds a fixed latitude/longitude pair as shared constants.
 */
package com.welvonix.espayfb.http;

public class ConfigManager {
	// 默认定位经纬度
	public static final double LAT = 30.298616;
	public static final double LON = 120.204715;
}
