// Stand-in for the closed OPPO push SDK (com.coloros.mcssdk): push is not supported on this device, so nothing registers.
package com.coloros.mcssdk.e;

/**
 * The SDK's obfuscated alias/tag result entry; none is ever produced here.
 */
public class e {
}
