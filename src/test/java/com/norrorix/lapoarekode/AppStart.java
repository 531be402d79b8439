/*
 * Builds the start intent from system properties and lets the chosen screen run for three seconds.
 * It then walks the screen's view tree, printing texts, list sizes and drawer items, and draws the
 * whole window into a PNG file. It relies on start and waitFor inherited from Screens.
 */
package com.norrorix.lapoarekode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not one of the tests: mvn test leaves it out): starts the web service
 * stand-in, then the launcher screen, or the screen named by -Dscreen with -Dextras=key=value,...,
 * prints what it shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends Screens {
    @Test
    public void start() throws Exception {
        Intent intent = new Intent();
        // Each comma-separated entry is split at its first '=', so a value may itself hold '=':
        // "q=a=b" gives key q and value "a=b". Entries without '=', such as the empty default, add
        // nothing, and every value is passed as a string.
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.contains("=")) {
                intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        // Without -Dscreen the launcher class is used. Class.forName fails for an unknown name,
        // and asSubclass throws ClassCastException for a class that is not an Activity.
        Class<?> screen = Class.forName(System.getProperty("screen", MainActivity.class.getName()));
        Activity activity = start(screen.asSubclass(Activity.class), intent);
        // The deadline is fixed before waiting, so waitFor returns once three seconds have passed,
        // giving the screen's background loads time to land.
        long until = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > until);
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        show(root);
        // The bitmap takes the decor view's laid-out size. With this configuration (360 by 640 dp
        // at xhdpi, two pixels per dp), a view that fills the window is 720 by 1280 pixels. Native
        // graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Prints the view tree depth first, parents before their children.
     */
    private static void show(View view) {
        // Drawer items are printed before the visibility check, so they are listed even when the
        // navigation view itself is not visible.
        if (view instanceof NavigationView) {
            Menu menu = ((NavigationView) view).getMenu();
            for (int i = 0; i < menu.size(); i++) {
                System.out.println("  drawer item: " + menu.getItem(i).getTitle());
            }
        }
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views are left out so the output lists only shown words.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        // Adapter views report their adapter's item count, which can exceed the rows laid out on
        // screen. Their child rows are still visited below like those of any view group.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            System.out.println("  " + view.getClass().getSimpleName() + " items: " + ((AdapterView<?>) view).getAdapter().getCount());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
