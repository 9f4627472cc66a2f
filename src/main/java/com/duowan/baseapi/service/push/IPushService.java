package com.duowan.baseapi.service.push;

import com.duowan.baseapi.service.BaseService;

/**
 * Declares no methods of its own; only the BaseService contract applies.
 */
public interface IPushService extends BaseService {
}
