/*
 * Builds the hint list when the application starts and hands it to the library, with the package
 * name and the OK colour, before any screen runs.
 */
package com.calleto.tourillon.example;

import com.calleto.tourillon.TourillonLib;
import com.calleto.tourillon.library.Tourillon;
import com.calleto.tourillon.objects.Hint;

import java.util.ArrayList;

/**
 * L'application d'exemple : elle donne à la lib les hints de ses deux contrôleurs.
 */
public class ExampleApplication extends TourillonLib {

    public static final String NOTES = "notes";
    public static final String SETTINGS = "settings";

    @Override
    public void onCreate() {
        super.onCreate();
        ArrayList<Hint> hints = new ArrayList<>();
        // Orders 1 to 3 within NOTES set the tour: welcome, then add, then share. The hint
        // "settings" is alone in its controller.
        hints.add(new Hint("welcome", "Bienvenue ! Je vous montre l'application.", "", NOTES, 1, false));
        hints.add(new Hint("add", "Touchez « Ajouter » pour créer une note.", "Bravo, la note est créée.", NOTES, 2, true));
        hints.add(new Hint("share", "Touchez « Partager » pour envoyer la note.", "", NOTES, 3, true));
        hints.add(new Hint("settings", "Vos réglages sont ici.", "", SETTINGS, 1, false));
        // The package name becomes the analytics category that HintTourTest.hits matches,
        // com.calleto.tourillon.example.
        Tourillon.createInstance(this, getPackageName(), hints, R.color.tourillon_ok);
    }
}
