package stub.chart;

import com.ixvevio.core.utility.NativeLibraryHelper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for loading the chart library's native libraries ("core" and the others), which do not
 * exist here: the names are recorded instead of loaded. The native methods of the licensing core
 * are answered by ShadowIxveVioCoreNativeJNI, which refuses every licence.
 */
@Implements(NativeLibraryHelper.class)
public class ShadowNativeLibraryHelper {
    private static final List<String> requestedLibraries = new ArrayList<>();

    @Implementation
    protected static void tryLoadLibrary(String libraryName) {
        synchronized (requestedLibraries) {
            if (!requestedLibraries.contains(libraryName)) {
                requestedLibraries.add(libraryName);
            }
        }
    }
}
