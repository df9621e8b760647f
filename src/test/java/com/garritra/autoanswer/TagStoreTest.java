package com.garritra.autoanswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.garritra.autoanswer.persistence.DataPersister;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagStoreTest {

    @Test
    public void insertedTagIsReadBack() {
        DataPersister dp = DataPersister.getInstance(RuntimeEnvironment.getApplication());
        assertNotNull(dp.insertTag("3", "Studying", null, 0));
        assertEquals("Studying", dp.getTagName("3"));
    }
}
