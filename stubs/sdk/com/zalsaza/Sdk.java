// SKELETON
package com.zalsaza;

public class Sdk {
}
