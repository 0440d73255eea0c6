/*
 * Uses this FileProvider's onCreate, which Android runs as the app process starts, to initialize
 * the scan, device, sound and scale managers.
 */
package com.ixvoro.android.hsint.device

import androidx.core.content.FileProvider
import com.ixvoro.android.hsint.device.scan.ScanManager
import com.ixvoro.android.hsint.device.scale.ScaleManager

class HandsetProvider: FileProvider() {
    companion object {

    }
    override fun onCreate(): Boolean {
        // Without an attached context nothing is initialized and onCreate returns false.
        return context?.let {
            ScanManager.init(it)
            DeviceManager.init(it)
            SoundManager.init(it)
            ScaleManager.initialize(it)
            true
        } ?: false
    }
}
