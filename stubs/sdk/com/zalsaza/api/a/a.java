// SKELETON
package com.zalsaza.api.a;

public interface a {
}
