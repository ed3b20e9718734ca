// Example: starts the plug-in in Equinox with Debian's Eclipse bundles and calls it as a plug-in would.
package fr.ac6.mcu.externaltools.arm_none.win32;

import java.io.File;
import java.util.Map;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Boots an Equinox framework in-process, installs the system's Eclipse bundles and support jars,
 * then installs and starts the compiled plug-in.
 */
public class Example {
    /**
     * Returns the plug-in class as loaded by its bundle's class loader, so callers reach its
     * static methods by reflection; the framework keeps running until EclipseStarter.shutdown is
     * called.
     */
    public static Class<?> start() throws Exception {
        // These properties must be set before startup; osgi.clean discards any state cached in
        // target/osgi by an earlier run.
        EclipseStarter.setInitialProperties(Map.of("osgi.configuration.area", new File("target/osgi").getAbsolutePath(), "osgi.clean", "true"));
        BundleContext context = EclipseStarter.startup(new String[0], null);
        // The "reference:" prefix makes Equinox use each jar where it lies instead of copying it
        // into the configuration area.
        for (File jar : new File("/usr/lib/eclipse/plugins").listFiles()) {
            context.installBundle("reference:file:" + jar);
        }
        for (String name : "atinject-jsr330-api batik-css batik-gui-util batik-i18n batik-util commons-jxpath geronimo-annotation-1.3-spec icu4j jna jna-platform org.apache.felix.scr org.eclipse.swt servlet-api xml-apis-ext".split(" ")) {
            context.installBundle("reference:file:/usr/share/java/" + name + ".jar");
        }
        // These OSGi API packages are installed from whatever jar or directory the test class path
        // loaded each class from.
        for (Class<?> type : new Class<?>[] {org.osgi.service.event.Event.class, org.osgi.service.prefs.Preferences.class, org.osgi.util.promise.Promise.class, org.osgi.util.function.Function.class}) {
            context.installBundle("reference:" + type.getProtectionDomain().getCodeSource().getLocation());
        }
        // The plug-in comes from the build output directory, so it must be compiled before this
        // runs.
        Bundle plugin = context.installBundle("reference:" + new File("target/classes").toURI());
        plugin.start();
        return plugin.loadClass(MCUCompilerPlugin.class.getName());
    }

    public static void main(String[] args) throws Exception {
        // The target is null because getCompilerLocation is static.
        System.out.println(start().getMethod("getCompilerLocation").invoke(null));
        EclipseStarter.shutdown();
    }
}
