package com.brirovex.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brirovex.utils.app.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Does the Unity side's part: Robolectric starts the app from the manifest, then each line of the
 * file named by -Dcalls calls AppUtil's static method of that name, as the game's C# does, with the
 * activity first and the line's other words as the other parameters. Not one of the tests; run it as
 * mvn -B test -Dtest=UnityHost -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    @Test
    public void run() throws Exception {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) System.out.println(item.tag + ": " + item.msg);
        ShadowLog.stream = System.out;
        ActivityController<AppUtil> controller = Robolectric.buildActivity(AppUtil.class).setup();
        AppUtil activity = controller.get();

        String calls = System.getProperty("calls");
        for (String line : calls == null ? List.<String>of() : Files.readAllLines(Paths.get(calls))) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty()) continue;
            Method method = null;
            for (Method m : AppUtil.class.getMethods()) if (m.getName().equals(words[0])) method = m;
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            args[0] = activity;
            for (int i = 1; i < types.length; i++) {
                String word = i < words.length ? words[i] : "";
                args[i] = types[i] == int.class ? Integer.valueOf(word) : word;
            }
            Object ret = method.invoke(null, args);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(words[0] + " returned " + ret);
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("started " + started + " " + started.getExtras());
            }
        }
        controller.pause().stop().destroy();
    }
}
