/*
 * Detects shakes from the accelerometer. start() registers this object for sensor events, and
 * stop() unregisters it. Each event that arrives at least the interval after the last accepted one
 * is compared with the previous reading, and a speed score at or above the threshold calls the
 * shake listener. The last reading and its time are kept in fields between events, so one instance
 * follows one sensor stream.
 */
package com.dortefen.mobile.firmim.common.tools

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.dortefen.mobile.lib.log.MisLog

class ShakeSensorManager(private val context: Context) : SensorEventListener {
    private var sensorManager: SensorManager? = null
    private var sensor:Sensor? = null
    private var lastX = 0f
    private var lastY = 0f
    private var lastZ = 0f
    private var lastUpdateTime: Long = 0
    /**
     * Compared with the scaled score computed in onSensorChanged, not with a physical unit;
     * setSensorSpeed accepts any value, including zero or negative ones.
     */
    private var SPEED_SHRESHOLD = 6000 // 速度阈值
    private var UPTATE_INTERVAL_TIME = 50 // 更新时间间隔
    private var onShakeListener: OnShakeListener? = null
    fun setSensorSpeed(speed: Int) {
        SPEED_SHRESHOLD = speed
    }

    /**
     * Values of zero or less are ignored, so the interval stays positive.
     */
    fun setIntervalTime(time: Int) {
        if (time > 0) {
            UPTATE_INTERVAL_TIME = time
        }
    }

    fun start() {
        try {
            sensorManager =
                context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            //获取传感器类型
            sensor =sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            // Devices without an accelerometer register nothing and never report a shake; any
            // exception from the lookup or the registration is logged and swallowed.
            if (sensor != null) {
                sensorManager!!.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME)
            }
        } catch (e: Exception) {
            MisLog.e("ShakeSensorManager", "传感器无法使用")
        }
    }

    fun stop() {
        try {
            if (sensorManager != null) {
                sensorManager!!.unregisterListener(this)
            }
        } catch (e: Exception) {
        }
    }

    fun setOnShakeListener(listener: OnShakeListener) {
        this.onShakeListener = listener
    }

    override fun onSensorChanged(event: SensorEvent) {
        val currentUpdateTime = System.currentTimeMillis()
        val timeInterval = currentUpdateTime - lastUpdateTime
        // Events that arrive too soon are dropped without updating the stored reading or time, so
        // the next accepted event measures change over the full gap.
        if (timeInterval < UPTATE_INTERVAL_TIME) return
        if (timeInterval <= 0) {
            return
        }
        lastUpdateTime = currentUpdateTime
        val x = event.values[0]
        val y = event.values[1]
        val z = event.values[2]
        // The stored values start at zero, so the first accepted event measures the whole reading
        // as a change.
        val deltaX = x - lastX
        val deltaY = y - lastY
        val deltaZ = z - lastZ
        lastX = x
        lastY = y
        lastZ = z
        // Example: deltas of 3, 4 and 0 over 50 ms give 5 / 50 * 10000 = 1000, which is below the
        // default threshold of 6000.
        val moveSpeed = Math.sqrt(
            (deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ).toDouble()
        ) / timeInterval * 10000
        if (moveSpeed >= SPEED_SHRESHOLD) {
            if (onShakeListener != null) {
                onShakeListener!!.onShake()
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
    interface OnShakeListener {
        fun onShake()
    }
}
