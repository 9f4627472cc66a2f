// SKELETON
package com.zalsaza.a;

public interface a {
}
