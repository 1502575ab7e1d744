/*
 * Holds one mutable global flag for whether API responses are logged.
 */
package com.zalverel.config;

public class Config {
    public static boolean LOG_API_RESPONSES = true;
}
