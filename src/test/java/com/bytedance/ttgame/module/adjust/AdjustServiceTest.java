/*
 * Checks that the module manager returns an already started Adjust service whose adid is 36
 * characters long.
 */
package com.bytedance.ttgame.module.adjust;

import static org.junit.Assert.assertEquals;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.adjust.api.IAdjustService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdjustServiceTest {
    @Test
    public void bootTaskStartsTheServiceWithAnAdid() {
        assertEquals(36, ModuleManager.INSTANCE.getService(IAdjustService.class).getAdid().length());
    }
}
