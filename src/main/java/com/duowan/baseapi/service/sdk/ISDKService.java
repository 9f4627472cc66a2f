/*
 * Empty marker for SDK services; it only inherits initialize from IService.
 */
package com.duowan.baseapi.service.sdk;

import com.duowan.baseapi.service.IService;

public interface ISDKService extends IService {
}
