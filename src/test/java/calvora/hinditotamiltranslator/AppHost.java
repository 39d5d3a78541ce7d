/*
 * Drives the whole app from one JUnit method under Robolectric and reports what each screen shows.
 * start may bring up a local translation server and publish its address in the translator.server
 * property. It then launches the launcher activity and, given an input, types and submits it.
 * launch turns each started intent back into a live activity. show prints the visible texts and
 * renders the decor view to a PNG. The server is stopped in finally, so an early return or a
 * failure still frees its port.
 */
package calvora.hinditotamiltranslator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import translationserver.TranslationServer;

/**
 * Starts the app under Robolectric the way Android does: MyApplication, then lifecycle-process's
 * provider, then the manifest's launcher activity. It prints each screen's texts and saves it as
 * a PNG in target/screens. With -Dinput=TEXT it types TEXT, presses Translate, and shows the
 * result screen and History. Without -Dtranslator.server it starts the translation stand-in.
 * Not a test: run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    @Test
    public void start() throws Exception {
        HttpServer server = null;
        // A server is started only when none was named, and only that one is stopped at the end.
        // Port 0 lets the system pick a free port, which is read back from the server's address.
        if (System.getProperty("translator.server") == null) {
            server = TranslationServer.start(0);
            System.setProperty("translator.server", "http://127.0.0.1:" + server.getAddress().getPort());
        }
        System.out.println("Translation services at " + System.getProperty("translator.server"));
        try {
            Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity main = launch(launch);
            show(main, "main");

            String input = System.getProperty("input");
            if (input != null) {
                ((EditText) main.findViewById(R.id.input)).setText(input);
                main.findViewById(R.id.translate).performClick();
                // Translation runs on a worker thread, so this polls the looper. A null means
                // nothing was started in time, as happens when the result is empty.
                Intent result = AppTestSupport.waitForStartedActivity(shadowOf(main));
                if (result == null) {
                    System.out.println("No translation came back.");
                    return;
                }
                show(launch(result), "result");
                shadowOf(main).clickMenuItem(R.id.action_history);
                // The menu click only records an intent on the main activity's shadow, so it is
                // launched by hand like the others.
                show(launch(shadowOf(main).getNextStartedActivity()), "history");
            }
        } finally {
            if (server != null) {
                server.stop(0);
            }
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The target class is loaded by name so any activity the intent names can be built. A
        // class that is not an Activity makes asSubclass throw ClassCastException.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling runs the work posted to the main looper during setup before the screen is read.
        AppTestSupport.idle();
        return activity;
    }

    private static void show(Activity activity, String name) throws IOException {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The NATIVE graphics mode set on the class makes draw produce real pixels. The bitmap
        // takes the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens on the first run. When the directory already exists it
        // returns false, which is ignored.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(saved " + file + ")");
    }

    private static void printTexts(View view) {
        // Hidden or gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getText().length() > 0) {
                System.out.println(textView.getText());
            } else if (textView.getHint() != null) {
                System.out.println("[" + textView.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
