package com.caldelio.pruebapsicolgicavmt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * The host's part, as Android does it: launching the manifest's launcher, letting background work
 * and the main thread's queue finish, and opening the activity that another one started.
 */
public final class Anfitrion {

    private Anfitrion() {
    }

    /** Runs the main thread's queue until the condition holds (background work included). */
    public static void esperarHasta(BooleanSupplier condicion) {
        // A 15-second limit turns a condition that never holds into a failed test instead of a
        // hung run.
        long limite = System.currentTimeMillis() + 15000;
        while (true) {
            // Background threads post their results back to the main queue, so the queue must be
            // run again after each pause before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > limite) {
                throw new AssertionError("No se cumplió a tiempo");
            }
            try {
                // Sleeping gives background threads time to progress between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another one and gives that intent. */
    public static Intent siguiente(Activity actividad) {
        Intent[] siguiente = new Intent[1];
        // getNextStartedActivity consumes the intent, so the lambda stores it in the array on the
        // same call that tests it.
        esperarHasta(() -> (siguiente[0] = shadowOf(actividad).getNextStartedActivity()) != null);
        return siguiente[0];
    }

    /**
     * Creates, starts and resumes the activity that the intent names, with the manifest's Picasso
     * provider in place, as Android creates it before any activity.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> abrir(Intent intent) {
        Robolectric.setupContentProvider(PicassoProvider.class);
        try {
            // The intent must name its component; an intent without one fails here with a
            // NullPointerException.
            Class<T> clase = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(clase, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the manifest's launcher activity, as the home screen does. */
    public static <T extends Activity> ActivityController<T> lanzar() {
        String paquete = RuntimeEnvironment.getApplication().getPackageName();
        return abrir(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(paquete));
    }
}
