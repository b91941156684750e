/*
 * Holds a compile-time switch that ApiClient reads to choose between its normal and debug servers.
 */
package com.elvilio.luckysanya;

public final class BuildFlags {

    /**
     * 调试标识
     */
    public static final Boolean DEBUG = false;
}
