// Stand-in for the closed zalsaza media SDK (com.zalsaza.api.config): recording resolutions.
package com.zalsaza.api.config;

public enum ResolutionType {
    R540P
}
