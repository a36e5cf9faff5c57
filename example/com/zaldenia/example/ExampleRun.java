package com.zaldenia.example;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Starts the example game with the backend stand-in and presses the buttons named in the system property
 * "buttons" (comma-separated; "init,login" when none), printing after each what the game received and which
 * screen is shown. Not part of the normal test run (pom.xml excludes it); run it by name, see README.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Throwable {
        ExampleHarness harness = new ExampleHarness();
        System.out.println("RUN  backend stand-in at " + harness.server.getBaseUrl());
        harness.startGame();
        Throwable first = null;
        for (String name : System.getProperty("buttons", "init,login").split(",")) {
            name = name.trim();
            if (name.isEmpty()) {
                continue;
            }
            List<String> received = harness.game().received;
            int from = received.size();
            System.out.println("RUN  press " + name);
            Activity screen = harness.shown;
            try {
                screen = harness.press(name);
            } catch (Throwable t) {
                System.out.println("RUN  " + name + " threw " + t);
                t.printStackTrace(System.out);
                first = first == null ? t : first;
            }
            System.out.println("RUN  " + name + " -> received " + received.subList(from, received.size()));
            System.out.println("RUN  " + name + " -> screen " + screen.getClass().getName());
        }
        System.out.println("RUN  backend requests " + harness.server.getRequests());
        if (first != null) {
            throw first;
        }
    }
}
