// SKELETON
package com.zalsaza.api.a;

public class b {
}
