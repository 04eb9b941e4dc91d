/*
 * Loads the native libraries through System.loadLibrary, keeping a static list of names already
 * loaded so repeated requests return without calling the loader again. The named constants are
 * bare library names; the platform maps each to its own file naming.
 */
package com.ixvevio.core.utility;

import java.util.ArrayList;

public final class NativeLibraryHelper
{
    public static final String CHARTING = "charting";
    public static final String CHARTING_3D = "charting3d";
    public static final String CORE = "core";
    public static final String DATA = "data";
    public static final String DRAWING = "drawing";

    private static final ArrayList<String> loadedLibraries = new ArrayList<>();

    public static void tryLoadCharting3DLibrary()
    {
        // Core is loaded first, so the 3D charting library is loaded only after core is in place.
        tryLoadCoreLibrary();
        tryLoadLibrary(CHARTING_3D);
    }

    public static void tryLoadChartingLibrary()
    {
        tryLoadLibrary(CHARTING);
    }

    public static void tryLoadCoreLibrary()
    {
        tryLoadLibrary(CORE);
    }

    public static void tryLoadDataLibrary()
    {
        tryLoadLibrary(DATA);
    }

    public static void tryLoadDrawingLibrary()
    {
        tryLoadLibrary(DRAWING);
    }

    public static void tryLoadLibrary(String libraryName)
    {
        if (loadedLibraries.contains(libraryName))
        {
            return;
        }
        // If loadLibrary throws, the name is not recorded, so a later call tries the load again.
        System.loadLibrary(libraryName);
        loadedLibraries.add(libraryName);
    }
}
