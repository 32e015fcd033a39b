package com.garverel.quechoisir.quelcosmetic.Tools;

import android.os.Build;

import java.lang.reflect.Field;

public class DeviceInfoMng {

    /**
     * Returns the Serial Device ID. From Lollipop on, it is read by reflection.
     * @return the Device serial ID, or null if it cannot be read.
     */
    public static String getDeviceSerialNumber() {

        String deviceSerial = null;

        // On Lollipop and later, a missing or inaccessible field leaves the result null instead of
        // throwing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Field field = Build.class.getField("SERIAL");
                // SERIAL is static, so get() receives null as the instance.
                deviceSerial = (String) field.get(null);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
        } else {
            deviceSerial = Build.SERIAL;
        }

        return deviceSerial;
    }

}
