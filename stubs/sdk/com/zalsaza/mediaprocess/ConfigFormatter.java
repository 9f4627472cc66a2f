// SKELETON
package com.zalsaza.mediaprocess;

public class ConfigFormatter {
}
