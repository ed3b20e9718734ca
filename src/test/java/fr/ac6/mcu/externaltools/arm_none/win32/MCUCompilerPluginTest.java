/*
 * Tests the plug-in inside the Equinox framework that Example.start boots. It checks that the tool
 * paths resolve under target/classes, that a jar URL is rejected, and that the default instance is
 * cleared when its bundle stops. Every call goes through reflection, because the class comes from
 * the bundle's class loader.
 */
package fr.ac6.mcu.externaltools.arm_none.win32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.Test;
import org.osgi.framework.FrameworkUtil;

public class MCUCompilerPluginTest {
    @Test
    public void locatesToolsInItsHostAndStops() throws Exception {
        Class<?> plugin = Example.start();
        String tools = new File("target/classes/tools").getAbsolutePath();
        assertEquals(tools, plugin.getMethod("getToolsLocation").invoke(null));
        assertEquals(tools + "/compiler/bin", plugin.getMethod("getCompilerLocation").invoke(null));
        // Reflection wraps the IllegalArgumentException from fixFileURL in an
        // InvocationTargetException, so the assertion checks its cause.
        URL packed = new URL("jar:file:/plugin.jar!/tools");
        assertEquals(IllegalArgumentException.class, assertThrows(InvocationTargetException.class, () -> plugin.getMethod("fixFileURL", URL.class).invoke(null, packed)).getCause().getClass());
        assertNotNull(plugin.getMethod("getDefault").invoke(null));
        // Stopping only the plug-in's bundle must reset getDefault to null.
        FrameworkUtil.getBundle(plugin).stop();
        assertNull(plugin.getMethod("getDefault").invoke(null));
        EclipseStarter.shutdown();
    }
}
