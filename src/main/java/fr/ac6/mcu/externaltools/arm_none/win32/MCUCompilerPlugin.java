/*
 * Plugin activator that keeps a static handle to the running instance and finds the bundle's
 * on-disk tools directory. getToolsLocation looks up the bundle by identifier, resolves its tools
 * entry to a file URL and returns an absolute path, which getCompilerLocation extends to
 * compiler/bin.
 */
package fr.ac6.mcu.externaltools.arm_none.win32;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class MCUCompilerPlugin extends AbstractUIPlugin {
    public static final String TOOLS_DIRECTORY = "tools";
    public static final String COMPILER_DIRECTORY = "compiler";
    public static final String BIN_DIRECTORY = "bin";
	public static final String PLUGIN_ID = "fr.ac6.mcu.externaltools.arm-none.win32";

	private static MCUCompilerPlugin plugin;

	public void start(BundleContext context) throws Exception {
        super.start(context);
        // Set after super.start, so getDefault returns non-null only once startup has succeeded.
        plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so getUniqueIdentifier falls back to PLUGIN_ID from here on.
		plugin = null;
		super.stop(context);
	}

	public static MCUCompilerPlugin getDefault() {
		return MCUCompilerPlugin.plugin;
	}

	public static String getUniqueIdentifier() {
		if (getDefault() == null) {
            return MCUCompilerPlugin.PLUGIN_ID; //$NON-NLS-1$
		}
		return getDefault().getBundle().getSymbolicName();
	}

    public static String getToolsLocation() throws URISyntaxException, IOException {
        Bundle bundle = Platform.getBundle(getUniqueIdentifier());
        URL fileURL = bundle.getEntry(MCUCompilerPlugin.TOOLS_DIRECTORY);
        // FileLocator.resolve yields a local URL; if it is not a file: URL, fixFileURL throws
        // IllegalArgumentException.
        File file = new File(fixFileURL(FileLocator.resolve(fileURL)));
        return file.getAbsolutePath();
    }

    public static String getCompilerLocation() throws URISyntaxException, IOException {
        // Example: tools at C:\x\tools gives C:\x\tools\compiler\bin with the backslash separator.
        return getToolsLocation() + File.separatorChar + MCUCompilerPlugin.COMPILER_DIRECTORY + File.separatorChar + MCUCompilerPlugin.BIN_DIRECTORY;
    }

    // Turns a resolved file: URL into a URI; any other protocol is rejected.
    public static URI fixFileURL(URL url)
    {
        if (!"file".equals(url.getProtocol())) { //$NON-NLS-1$
            throw new IllegalArgumentException();
        }
        return new File(url.getFile()).toURI();
    }
}
