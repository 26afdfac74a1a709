/*
 * Reads a camera's characteristics and turns the platform's checked CameraAccessException into the
 * app's own CameraAccessError, keeping it as the cause.
 */
package camera

import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager

class CameraManagerWrapper(private val manager: CameraManager) {
    @Throws(CameraAccessError::class)
    fun characteristicsFor(cameraId: String): CameraCharacteristics = try {
        manager.getCameraCharacteristics(cameraId)
    } catch (e: CameraAccessException) {
        throw CameraAccessError(e)
    }
}
