/*
 * Builds the Pax Exam configuration from the osgi.bundles of config.ini under target/eclipse, so
 * tests run with the same bundle set, but with the plug-in's jar replaced by the compiled classes.
 * Each configuration gets a fresh workspace, and the test probe becomes a bundle whose plugin.xml
 * can contribute extensions. Before each test all bundles are resolved and the plug-in's log
 * messages are collected in log. assertLogged compares those messages, and find walks SWT control
 * trees for the UI tests.
 */
package de.vw.exam.client.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.ops4j.pax.exam.CoreOptions.bundle;
import static org.ops4j.pax.exam.CoreOptions.frameworkProperty;
import static org.ops4j.pax.exam.CoreOptions.junitBundles;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.ops4j.pax.exam.Configuration;
import org.ops4j.pax.exam.Option;
import org.ops4j.pax.exam.TestProbeBuilder;
import org.ops4j.pax.exam.junit.PaxExam;
import org.ops4j.pax.exam.options.UrlProvisionOption;
import org.ops4j.pax.exam.spi.reactors.ExamReactorStrategy;
import org.ops4j.pax.exam.spi.reactors.PerClass;
import org.osgi.framework.Constants;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * Runs a test class inside Equinox with the bundles that the run command lists in config.ini, the
 * plug-in taken from target/classes; collects what the plug-in logs.
 */
@RunWith(PaxExam.class)
@ExamReactorStrategy(PerClass.class)
public abstract class OsgiTestBase
{
    /**
     * Filled by logListener while a test runs; tests may clear it to drop entries logged by their
     * setup steps, as PreferencesTest does.
     */
    protected final List<String> log = new ArrayList<>();

    private final ILogListener logListener = (status, plugin) -> {
        // Only entries whose plug-in id is the license bundle's symbolic name are kept, which
        // Logger sets from its log's bundle; entries of other bundles would break the counts in
        // assertLogged.
        if ("de.vw.exam.client.license".equals(status.getPlugin()))
        {
            log.add(status.getMessage());
        }
    };


    @Configuration
    public Option[] config() throws Exception
    {
        Properties config = new Properties();
        // The path is relative to the working directory, so the tests need to run from the project
        // root once target/eclipse/configuration/config.ini exists.
        try (Reader reader = new FileReader("target/eclipse/configuration/config.ini"))
        {
            config.load(reader);
        }
        List<Option> options = new ArrayList<>();
        // Each osgi.bundles entry is a location, optionally followed by "@" and a start level
        // and/or "start"; entries are separated by commas.
        for (String entry : config.getProperty("osgi.bundles").split(","))
        {
            String[] location = entry.trim().split("@");
            // The built jar of the plug-in is swapped for target/classes; the reference: prefix
            // makes Equinox use the folder in place, and the trailing slash marks it as a
            // directory.
            String url = location[0].endsWith("de.vw.exam.client.license-1.0.0.jar")
                ? "reference:file:" + new File("target/classes").getAbsolutePath() + "/" : location[0];
            String start = location.length > 1 ? location[1] : "";
            // Only the first character is read as the level, so "12:start" gives level 1.
            // Examples: "2:start" gives level 2 and start, "4" gives level 4 and noStart, and
            // "start" or nothing falls back to level 4.
            UrlProvisionOption option = bundle(url).startLevel(start.matches("\\d.*") ? start.charAt(0) - '0' : 4);
            options.add(start.endsWith("start") ? option.start() : option.noStart());
        }
        options.add(junitBundles());
        // Adding the class name and nanoTime gives every configuration a new folder. Preferences
        // stored by one test class then never reach another, so defaults such as 'localhost:5053'
        // hold at the start.
        options.add(frameworkProperty("osgi.instance.area")
            .value(new File("target/workspaces/" + getClass().getSimpleName() + System.nanoTime()).toURI().toString()));
        return options.toArray(new Option[0]);
    }


    @org.ops4j.pax.exam.ProbeBuilder
    public TestProbeBuilder probe(TestProbeBuilder probe)
    {
        // so that the tests' plugin.xml can contribute to the plug-in's extension point
        probe.setHeader(Constants.BUNDLE_SYMBOLICNAME, "de.vw.exam.client.license.tests;singleton:=true");
        // Require-Bundle gives the test classes every package that the plug-in and org.eclipse.ui
        // export.
        probe.setHeader(Constants.REQUIRE_BUNDLE, "de.vw.exam.client.license,org.eclipse.ui");
        return probe;
    }


    @Before
    public void resolveAndListenToLog()
    {
        // as Eclipse's launcher does, so that Platform.getBundle finds bundles that nothing imports
        FrameworkUtil.getBundle(getClass()).getBundleContext().getBundle(0).adapt(FrameworkWiring.class)
            .resolveBundles(null);
        // The listener is added per test and removed in stopListening, so it does not outlive its
        // test and keep adding to an old list.
        Platform.addLogListener(logListener);
    }


    @After
    public void stopListening()
    {
        Platform.removeLogListener(logListener);
    }


    /** Asserts that the plug-in logged one entry for each part, in order, each holding its part. */
    protected void assertLogged(String... parts)
    {
        // The size check comes first, so an extra or missing entry fails with the whole list as
        // the message. Then entry i must contain parts[i]: expecting "'first:1'" then "'second:2'"
        // fails if the servers were asked the other way round.
        assertEquals(log.toString(), parts.length, log.size());
        for (int i = 0; i < parts.length; i++)
        {
            assertTrue(log.get(i), log.get(i).contains(parts[i]));
        }
    }


    /** @return the controls of the given type under a control, depth first */
    protected static <T extends Control> List<T> find(Control control, Class<T> type)
    {
        List<T> found = new ArrayList<>();
        // A matching composite is added before its children, so the result is in depth-first
        // pre-order; a Shell searched for Label yields its labels in child order.
        if (type.isInstance(control))
        {
            found.add(type.cast(control));
        }
        if (control instanceof Composite)
        {
            for (Control child : ((Composite) control).getChildren())
            {
                found.addAll(find(child, type));
            }
        }
        return found;
    }
}
