/*
 * Registers itself for accelerometer events when constructed; with no sensor service or no
 * accelerometer, nothing is registered and no shake is ever reported. Each accepted sample is
 * compared with the previous accepted one, and the change is scaled by the time between them into
 * a speed. The listener is called when that speed reaches the threshold.
 */
package cn.elrero.gamesdk.base.utils

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * Tells of a shake: an acceleration change above SPEED_THRESHOLD within 70 ms.
 */
class SensorManagerHelper(context: Context) : SensorEventListener {
    interface OnShakeListener {
        fun onShake()
    }

    companion object {
        private const val SPEED_THRESHOLD = 4000
        private const val UPDATE_INTERVAL_TIME = 70
    }

    private var listener: OnShakeListener? = null
    private var lastX = 0f
    private var lastY = 0f
    private var lastZ = 0f
    private var lastUpdateTime = 0L

    init {
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_GAME)
        }
    }

    fun setOnShakeListener(listener: OnShakeListener) {
        this.listener = listener
    }

    override fun onSensorChanged(event: SensorEvent) {
        val now = System.currentTimeMillis()
        val interval = now - lastUpdateTime
        // A sample that comes too soon is dropped without moving lastUpdateTime, so the interval
        // keeps growing until one passes.
        if (interval < UPDATE_INTERVAL_TIME) return
        lastUpdateTime = now
        val x = event.values[0]
        val y = event.values[1]
        val z = event.values[2]
        // The first accepted sample is compared with zeros. Its interval counts from time 0, so
        // its speed is near zero and it never reports a shake.
        val dx = x - lastX
        val dy = y - lastY
        val dz = z - lastZ
        lastX = x
        lastY = y
        lastZ = z
        // Example: a change of 28 m/s² over 70 ms gives 28 / 70 * 10000 = 4000, just enough; 3
        // m/s² over 70 ms gives about 429.
        val speed = Math.sqrt((dx * dx + dy * dy + dz * dz).toDouble()) / interval * 10000
        if (speed >= SPEED_THRESHOLD) {
            listener?.onShake()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
