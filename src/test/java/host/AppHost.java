package host;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Runs the app in Robolectric, its host here: creates the Application of the manifest, grants the
 * manifest's permissions, launches the launcher activity and takes a user's actions, one per line,
 * from the file in -Dhost.actions (or standard input when it is "-" or unset):
 * <pre>
 *   click &lt;id name or visible text&gt;   type &lt;id name&gt; &lt;text&gt;   back   key &lt;KEYCODE_NAME&gt;
 *   wait &lt;ms&gt;   screen   shot &lt;file.png&gt;
 *   drag &lt;x1&gt; &lt;y1&gt; &lt;x2&gt; &lt;y2&gt;   tap &lt;x&gt; &lt;y&gt;   (pixels of shot's picture)
 *   answer &lt;part of the action or activity the app asked another app for&gt; ok|cancel|&lt;image file&gt;
 *   start &lt;activity class&gt; [key=value ...]   (its intent, with string extras, as "am start" sends it)
 * </pre>
 * With no actions it prints the first screen that waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void run() throws Exception {
        Session session = new Session(System.out);
        session.grantPermissions();
        session.launch();
        session.settle(1500, 20000);
        String file = System.getProperty("host.actions", "-");
        Reader source = file.equals("-") ? new InputStreamReader(System.in) : new FileReader(file);
        boolean any = false;
        try (BufferedReader lines = new BufferedReader(source)) {
            String line;
            while ((line = lines.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                any = true;
                System.out.println("> " + line);
                try {
                    act(session, line);
                } catch (IllegalArgumentException | IllegalStateException e) {
                    System.out.println("(" + e.getMessage() + ")");
                }
            }
        }
        if (!any) {
            System.out.print(session.screen());
        }
    }

    private static void act(Session session, String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "click":
                session.click(rest);
                break;
            case "type": {
                String[] parts = rest.split("\\s+", 2);
                session.type(parts[0], parts.length > 1 ? parts[1] : "");
                break;
            }
            case "back":
                session.back();
                break;
            case "key":
                session.key(rest);
                break;
            case "drag":
            case "tap": {
                String[] numbers = rest.split("\\s+");
                int needed = words[0].equals("tap") ? 2 : 4;
                if (numbers.length != needed) {
                    throw new IllegalArgumentException(words[0] + " takes " + needed + " numbers");
                }
                float[] at = new float[numbers.length];
                for (int i = 0; i < numbers.length; i++) {
                    at[i] = Float.parseFloat(numbers[i]);
                }
                if (words[0].equals("tap")) {
                    session.tap(at[0], at[1]);
                } else {
                    session.drag(at[0], at[1], at[2], at[3]);
                }
                break;
            }
            case "wait":
                session.waitMs(Long.parseLong(rest));
                break;
            case "screen":
                System.out.print(session.screen());
                break;
            case "answer": {
                // The user's choice in the other app: a picture taken/picked, OK or cancel.
                String[] parts = rest.split("\\s+", 2);
                String choice = parts.length > 1 ? parts[1] : "ok";
                if (choice.equals("ok") || choice.equals("cancel")) {
                    session.answer(parts[0], choice.equals("ok") ? android.app.Activity.RESULT_OK
                            : android.app.Activity.RESULT_CANCELED, null);
                } else {
                    session.answerWithImage(parts[0], new java.io.File(choice));
                }
                break;
            }
            case "start": {
                String[] parts = rest.split("\\s+");
                Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), parts[0]);
                for (int i = 1; i < parts.length; i++) {
                    intent.putExtra(parts[i].substring(0, parts[i].indexOf('=')), parts[i].substring(parts[i].indexOf('=') + 1));
                }
                session.current().startActivity(intent);
                session.idle();
                break;
            }
            case "shot":
                session.shot(rest);
                System.out.println("(saved " + rest + ")");
                break;
            default:
                throw new IllegalArgumentException("Unknown action: " + words[0]);
        }
    }

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("host.actions", args[0]);
        }
        boolean ok = true;
        for (Failure failure : new JUnitCore().run(AppHost.class).getFailures()) {
            System.err.println(failure.getTrace());
            ok = false;
        }
        System.exit(ok ? 0 : 1);
    }
}
