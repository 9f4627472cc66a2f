/*
 * Checks that the app module's R and two library R classes resolve app_name to one shared id, and
 * that this id reads as the expected string.
 */
package com.duowan.minivideo;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The resources that aapt compiles are the ones the app reads, under one set of ids for every R class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void everyRClassSharesTheIdsThatTheAppReads() {
        assertEquals(R.string.app_name, com.duowan.minivideo.main.R.string.app_name);
        assertEquals(R.string.app_name, com.duowan.baseui.R.string.app_name);
        // Reading the string through the Application shows that the shared id resolves to the
        // compiled resource, not only that the constants agree.
        assertEquals("Soda", RuntimeEnvironment.getApplication().getString(com.duowan.minivideo.main.R.string.app_name));
    }
}
