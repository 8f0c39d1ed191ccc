/*
 * Checks ScreenAdapterUtils on a Robolectric display of 1080 × 1920 px. A design of the same size
 * scales by 1 both ways. Adapting a view tree made for a larger design shrinks fixed pixel sizes,
 * while MATCH_PARENT and WRAP_CONTENT are left as they are.
 */
package com.braneza.ezudao.adaptation;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080 x 1920 portrait phone
public class ScreenAdapterUtilsTest {

    @Test
    public void aPortraitDesignScalesEvenlyAndImagesKeepTheirParentOrContentSize() {
        ScreenAdapterUtils same = ScreenAdapterUtils.getInstance(RuntimeEnvironment.getApplication(),
                DesignSize.WIDTH1080, DesignSize.HEIGHT1920);
        assertEquals(1f, same.getWidthScale(), 0.001f);
        assertEquals(1f, same.getHeightScale(), 0.001f);

        // Scaling a 1440 × 2560 design to a 1080 × 1920 screen gives 0.75 on both axes.
        ScreenAdapterUtils larger = ScreenAdapterUtils.getInstance(RuntimeEnvironment.getApplication(), 1440, 2560);
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        ImageView fill = new ImageView(RuntimeEnvironment.getApplication());
        ImageView sized = new ImageView(RuntimeEnvironment.getApplication());
        root.addView(fill, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        root.addView(sized, new FrameLayout.LayoutParams(200, 100));
        // Passing only the root changes its child views' layout params too, as the asserts below
        // show.
        larger.adapterViewWH(root);
        assertEquals(LayoutParams.MATCH_PARENT, fill.getLayoutParams().width);
        assertEquals(LayoutParams.WRAP_CONTENT, fill.getLayoutParams().height);
        // 200 × 0.75 = 150 and 100 × 0.75 = 75.
        assertEquals(150, sized.getLayoutParams().width);
        assertEquals(75, sized.getLayoutParams().height);
    }
}
