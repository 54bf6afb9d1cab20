/*
 * Checks MioMediaManager's lookups of resources by name in the app's own package, its dp and px
 * conversions at a set density, the soft input state after showInter, and IOUtils.isEmpty.
 */
package org.garlebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.view.WindowManager;

import org.garlebex.mio.media.Constants;
import org.garlebex.mio.media.InterstitialLoader;
import org.garlebex.mio.media.MioMediaManager;
import org.garlebex.player.PlayerMainActivity;
import org.garlebex.util.IOUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class FacadeTest extends AppTestBase {

    @Test
    public void resourcesAreLookedUpInTheAppsOwnPackage() {
        int layout = MioMediaManager.getResourceLayout("mio_activity_splash");
        assertNotEquals(0, layout);
        // The two-argument form with type "layout" gives the same id as getResourceLayout.
        assertEquals(layout, MioMediaManager.getResourceId("layout", "mio_activity_splash"));
        assertEquals("org.garlebex.player", RuntimeEnvironment.getApplication().getResources().getResourcePackageName(layout));
        assertNotEquals(0, MioMediaManager.getResourceId("mio_splash_container"));
        assertNotEquals(0, MioMediaManager.getResourceColor("color_primary"));
        // A name that is not defined gives 0 from getResourceString, while getDimensionPixelSize
        // throws instead.
        assertEquals(0, MioMediaManager.getResourceString("no_such_name"));
        assertThrows(Resources.NotFoundException.class, () -> MioMediaManager.getDimensionPixelSize("dimen", "no_such_name"));
    }

    @Test
    @Config(qualifiers = "440dpi")
    public void unitsConvertAtTheScreensDensity() {
        // A native position is needed so that the player sets up nativeLoader, which has its own
        // dip2px. The finally block restores "0".
        Constants.NATIVE_POS_ID = "native-pos";
        try {
            PlayerMainActivity player = Robolectric.buildActivity(PlayerMainActivity.class).setup().get();
            // At 440 dpi the density is 2.75. 54 dp × 2.75 = 148.5, and the conversion gives 149.
            assertEquals(149, MioMediaManager.dip2px(player, 54));
            assertEquals(149, MioMediaManager.nativeLoader.dip2px(54));
            // 302 px / 2.75 = 109.8, which gives 110.
            assertEquals(110, InterstitialLoader.px2dip(player, 302));
        } finally {
            Constants.NATIVE_POS_ID = "0";
        }
    }

    @Test
    public void showInterHidesTheSoftInput() {
        PlayerMainActivity player = Robolectric.buildActivity(PlayerMainActivity.class).setup().get();
        MioMediaManager.showInter();
        // Only the state bits are compared. The mask drops the adjust bits of the same mode.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN,
            player.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
    }

    @Test
    public void emptyIsNullOrNoCharacters() {
        assertTrue(IOUtils.isEmpty(null));
        assertTrue(IOUtils.isEmpty(""));
        // "0", the marker for an unset position, is not empty, so positions need their own "0"
        // check.
        assertFalse(IOUtils.isEmpty("0"));
    }
}
