/*
 * Service type that adds no methods beyond those inherited from IService.
 */
package com.duowan.baseapi.service.upgrade;

import com.duowan.baseapi.service.IService;

public interface IUpgradeService extends IService {
}
