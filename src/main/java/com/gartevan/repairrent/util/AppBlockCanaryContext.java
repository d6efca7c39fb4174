/*
 * Uses BlockCanaryContext unchanged: nothing is overridden, so all library defaults apply.
 */
package com.gartevan.repairrent.util;

public class AppBlockCanaryContext extends com.github.moduth.blockcanary.BlockCanaryContext {

}
