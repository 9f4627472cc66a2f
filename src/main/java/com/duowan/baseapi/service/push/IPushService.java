package com.duowan.baseapi.service.push;

import com.duowan.baseapi.service.IService;

/**
 * Declares no methods of its own; only the IService contract applies.
 */
public interface IPushService extends IService {
}
