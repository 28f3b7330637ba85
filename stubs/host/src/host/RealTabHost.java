/*
 * Part of the Robolectric host (see AppDriver): Robolectric's own TabHost shadow keeps tab specs in a
 * list and adds no tab views, so FragmentTabHost screens have no tabs. These shadows implement nothing,
 * which lets the framework's real TabHost and TabSpec run.
 */
package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
