package com.evvavo.china;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * main() for `mvn -q test-compile exec:java`: runs the AppLaunch JUnit class (Robolectric is driven
 * through its JUnit runner, which builds the sandbox). It must end with System.exit: Robolectric's
 * "SDK 35 Main Thread" is not a daemon thread and exec:java would wait for it forever.
 */
public final class Launcher {
    public static void main(String[] args) throws Exception {
        Class<?> target = Class.forName(args.length > 0 ? args[0] : AppLaunch.class.getName());
        Result r = new JUnitCore().run(target);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getTrace());
        }
        System.out.flush();
        System.err.flush();
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
