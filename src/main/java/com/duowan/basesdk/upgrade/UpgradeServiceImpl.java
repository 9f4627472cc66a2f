/*
 * Upgrade service whose initialize does nothing, so creating it only registers an instance.
 */
package com.duowan.basesdk.upgrade;

import android.content.Context;

import com.duowan.baseapi.service.upgrade.IUpgradeService;

public class UpgradeServiceImpl implements IUpgradeService {

    @Override
    public void initialize(Context context) {
    }
}
