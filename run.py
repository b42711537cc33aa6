#!/usr/bin/env python3
"""Starts the Eclipse IDE workbench with the plug-in, the example caller and the stand-in bundles.

  python3 run.py [-data WORKSPACE] [more Eclipse arguments]
      builds the plug-in and the example, writes target/eclipse/configuration/config.ini and
      starts the workbench (default workspace: target/workspace)
  python3 run.py --list
      only writes config.ini, without the example (Maven calls it before the tests, which read
      their bundles from it)
"""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.abspath(__file__))
TARGET = os.path.join(ROOT, "target")
CONFIG = os.path.join(TARGET, "eclipse", "configuration")
PLUGIN_JAR = os.path.join(TARGET, "de.vw.exam.client.license-1.0.0.jar")
CORE_STUB = os.path.join(ROOT, "stubs", "de.vw.exam.client.common.core")
EXAMPLE = os.path.join(TARGET, "example")
START_EARLY = ("org.eclipse.equinox.common", "org.apache.felix.scr", "org.eclipse.equinox.event")
# plain jars that org.eclipse.e4.ui.css.core needs as bundle org.apache.batik.css
BATIK = re.compile(r"/(batik-[^/]*|xmlgraphics-commons-[^/]*|xml-apis-ext-[^/]*)\.jar$")


def symbolic_name(jar):
    with zipfile.ZipFile(jar) as z:
        try:
            manifest = z.read("META-INF/MANIFEST.MF").decode("utf-8", "replace")
        except KeyError:
            return None
    found = re.search(r"^Bundle-SymbolicName: *([^;\r\n]+)", manifest, re.M)
    return found.group(1).strip() if found else None


def wrap_batik(jars):
    """Joins the batik jars into one bundle that exports all their packages."""
    out = os.path.join(TARGET, "org.apache.batik.css.jar")
    version = re.search(r"batik-css-([\d.]+)\.jar", " ".join(jars)).group(1)
    packages, names = set(), set()
    with zipfile.ZipFile(out, "w") as bundle:
        for jar in jars:
            with zipfile.ZipFile(jar) as z:
                for name in z.namelist():
                    if name.startswith("META-INF/") or name.endswith("/") or name in names:
                        continue
                    names.add(name)
                    bundle.writestr(name, z.read(name))
                    if name.endswith(".class"):
                        packages.add(os.path.dirname(name).replace("/", "."))
        exports = ",\n ".join(p + ';version="' + ("1.3.0" if p.startswith("org.w3c.css.sac") else version) + '"'
                              for p in sorted(packages))
        bundle.writestr("META-INF/MANIFEST.MF",
                        "Manifest-Version: 1.0\nBundle-ManifestVersion: 2\n"
                        "Bundle-SymbolicName: org.apache.batik.css\nBundle-Version: " + version + "\n"
                        "Export-Package: " + exports + "\nDynamicImport-Package: *\n")
    return out


def bundle_jars():
    """The jars that Maven resolved for the workbench (target/bundles.txt)."""
    with open(os.path.join(TARGET, "bundles.txt")) as f:
        return f.read().strip().split(os.pathsep)


def write_config(jars, extra):
    """Writes config.ini with every bundle of the workbench and returns the framework jar."""
    framework, entries, batik = None, [], []
    for jar in jars:
        name = symbolic_name(jar)
        if name == "org.eclipse.osgi":
            framework = jar
        elif name:
            start = "@2:start" if name in START_EARLY else "@start" if name == "org.eclipse.core.runtime" else ""
            entries.append("reference:file:" + jar + start)
        elif BATIK.search(jar):
            batik.append(jar)
    entries.append("reference:file:" + wrap_batik(batik))
    entries += ["reference:file:" + path for path in [PLUGIN_JAR, CORE_STUB + "/"] + extra]
    os.makedirs(CONFIG, exist_ok=True)
    with open(os.path.join(CONFIG, "config.ini"), "w") as f:
        f.write("osgi.bundles=" + ",\\\n  ".join(entries) + "\n"
                "osgi.bundles.defaultStartLevel=4\n"
                "eclipse.application=org.eclipse.ui.ide.workbench\n")
    return framework


def build_example(jars):
    """Compiles the example caller plug-in into target/example/, a bundle folder."""
    shutil.rmtree(EXAMPLE, ignore_errors=True)
    shutil.copytree(os.path.join(ROOT, "example", "META-INF"), os.path.join(EXAMPLE, "META-INF"))
    shutil.copy(os.path.join(ROOT, "example", "plugin.xml"), EXAMPLE)
    sources = glob.glob(os.path.join(ROOT, "example", "src", "**", "*.java"), recursive=True)
    classpath = os.pathsep.join(jars + [os.path.join(TARGET, "classes")])
    subprocess.run(["javac", "--release", "17", "-d", EXAMPLE, "-cp", classpath] + sources, check=True)
    return EXAMPLE + "/"


def main(args):
    if args[:1] == ["--list"]:
        write_config(bundle_jars(), [])
        return 0
    subprocess.run(["mvn", "-B", "-q", "package", "-DskipTests", "-Dexec.skip"], cwd=ROOT, check=True)
    jars = bundle_jars()
    framework = write_config(jars, [build_example(jars)])
    if "-data" not in args:
        args = ["-data", os.path.join(TARGET, "workspace")] + args
    command = ["java", "-jar", framework, "-configuration", CONFIG, "-clean", "-consoleLog"] + args
    return subprocess.run(command, cwd=ROOT).returncode


if __name__ == "__main__":
    sys.exit(main(sys.argv[1:]))
