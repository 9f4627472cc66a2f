package com.duowan.baseapi.core;

/**
 * Base class of core service implementations.
 */
public abstract class ServiceBase implements CoreService {
}
