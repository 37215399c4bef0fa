/*
 * Confirms that the app package's resources load under Robolectric by reading the app_name string
 * and expecting "MIS".
 */
package com.dortefen.mismobile;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {
    @Test
    public void resourcesFromTheAppPackageLoad() {
        assertEquals("MIS", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
