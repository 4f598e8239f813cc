#!/usr/bin/env python3
"""The Android steps of the Maven build (no Android SDK here, Debian's aapt instead).

python3 tools/android_prepare.py BASEDIR ANDROID_ALL_JAR

1. Puts the classes of every AAR (target/aar/main, target/aar/test) on the class paths
   (target/classes, target/test-classes).
2. Takes each AAR's res/, rewritten where it uses syntax that aapt1 does not read.
3. Builds, once, an include apk that declares the public framework resources of android-all that
   Debian's framework-res.apk (API 29) lacks, at their real ids.
4. Runs aapt: R.java of the app, R.txt, and the resource apk that Robolectric loads.
5. Writes an R class for each library package, holding that library's symbols with the app's ids.
6. Writes com/android/tools/test_config.properties for Robolectric.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

APP_PACKAGE = "com.telegramsticker.tgsticker"
# Packages whose code reads the app's whole R, as a merged build gives it: the project's own library
# modules, and the SDK packages whose R ids the sources name (com.appsflyer.R.id.*).
FULL_R_PACKAGES = ["com.calrolin.uikit", "com.calrolin.libs.recovery", "com.dratetia.textsticker",
                   "com.appsflyer", "com.applovin.mediation"]
FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk"
ANDROID_NS = "http://schemas.android.com/apk/res/android"
AAPT_NS = "http://schemas.android.com/aapt"

base = os.path.abspath(sys.argv[1])
android_all = sys.argv[2]
target = os.path.join(base, "target")
work = os.path.join(target, "android")
os.makedirs(work, exist_ok=True)


def run(cmd, **kw):
    p = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True, **kw)
    if p.returncode != 0:
        sys.stderr.write(p.stdout)
        sys.exit("failed: " + " ".join(cmd[:3]) + " ...")
    return p.stdout


# ---------------------------------------------------------------- 1 and 2: the AARs

def manifest_package(zf):
    text = zf.read("AndroidManifest.xml").decode("utf-8")
    return re.search(r'package="([^"]+)"', text).group(1)


def extract_jars(zf, dest):
    for name in zf.namelist():
        if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
            with zipfile.ZipFile(zf.open(name)) as jar:
                for entry in jar.namelist():
                    if entry.endswith(".class") and not entry.startswith("META-INF/"):
                        jar.extract(entry, dest)
                    elif (entry.startswith("META-INF/services/") and not entry.endswith("/")) \
                            or entry.endswith(".kotlin_module"):
                        jar.extract(entry, dest)


def rewrite_values(path, macros):
    text = open(path, encoding="utf-8").read()
    orig = text
    text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    text = re.sub(r'<dimen\s+name="([^"]+)">\s*([-0-9.]+%)\s*</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    text = re.sub(r"<macro\s[^>]*>.*?</macro>", "", text, flags=re.S)

    def drop_format(m):
        return re.sub(r'\s+format="[^"]*"', "", m.group(0))
    text = re.sub(r'<attr\s[^>]*name="android:[^"]+"[^>]*>', drop_format, text)
    text = inline_macros(text, macros)
    if text != orig:
        open(path, "w", encoding="utf-8").write(text)


def inline_macros(text, macros):
    for _ in range(5):
        new = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
        if new == text:
            break
        text = new
    return text


def split_aapt_attrs(path):
    """<aapt:attr name="android:x"><child/></aapt:attr> becomes its own file, named in the attribute."""
    text = open(path, encoding="utf-8").read()
    if "aapt:attr" not in text:
        return
    ET.register_namespace("android", ANDROID_NS)
    ET.register_namespace("aapt", AAPT_NS)
    tree = ET.parse(path)
    folder = os.path.dirname(path)
    kind = os.path.basename(folder).split("-")[0]
    stem = os.path.splitext(os.path.basename(path))[0]
    count = [0]

    def walk(node):
        for child in list(node):
            if child.tag == "{%s}attr" % AAPT_NS:
                inner = list(child)[0]
                count[0] += 1
                name = "%s__%d" % (stem, count[0])
                sub = ET.ElementTree(inner)
                walk(inner)
                sub.write(os.path.join(folder, name + ".xml"), encoding="utf-8", xml_declaration=True)
                attr = child.get("name")
                if attr.startswith("android:"):
                    attr = "{%s}%s" % (ANDROID_NS, attr[len("android:"):])
                node.set(attr, "@%s/%s" % (kind, name))
                node.remove(child)
            else:
                walk(child)
    walk(tree.getroot())
    tree.write(path, encoding="utf-8", xml_declaration=True)


def rewrite_res(res):
    macros = {}
    for folder in os.listdir(res):
        if folder.startswith("values"):
            for f in os.listdir(os.path.join(res, folder)):
                text = open(os.path.join(res, folder, f), encoding="utf-8").read()
                for m in re.finditer(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', text, re.S):
                    macros[m.group(1)] = m.group(2).strip()
    for folder in os.listdir(res):
        for f in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, f)
            if not f.endswith(".xml"):
                continue
            if folder.startswith("values"):
                rewrite_values(path, macros)
                continue
            text = open(path, encoding="utf-8").read()
            new = re.sub(r'"@id/', '"@+id/', text)
            new = inline_macros(new, macros)
            if new != text:
                open(path, "w", encoding="utf-8").write(new)
            split_aapt_attrs(path)


def unpack_aars(folder, classes_dir, with_res):
    libs = []  # (package, R.txt path, res dir or None)
    if not os.path.isdir(folder):
        return libs
    for aar in sorted(os.listdir(folder)):
        if not aar.endswith(".aar"):
            continue
        out = os.path.join(work, "aar", aar[:-4])
        stamp = os.path.join(out, ".done")
        with zipfile.ZipFile(os.path.join(folder, aar)) as zf:
            pkg = manifest_package(zf)
            if not os.path.exists(stamp):
                shutil.rmtree(out, ignore_errors=True)
                os.makedirs(out)
                names = zf.namelist()
                if with_res:
                    for n in names:
                        if n.startswith("res/") and not n.endswith("/"):
                            zf.extract(n, out)
                        elif n == "R.txt":
                            zf.extract(n, out)
                    if os.path.isdir(os.path.join(out, "res")):
                        rewrite_res(os.path.join(out, "res"))
                open(stamp, "w").write(pkg)
            extract_jars(zf, classes_dir)
        res = os.path.join(out, "res")
        rtxt = os.path.join(out, "R.txt")
        libs.append((pkg, rtxt if os.path.exists(rtxt) else None, res if os.path.isdir(res) else None))
    return libs


classes = os.path.join(target, "classes")
test_classes = os.path.join(target, "test-classes")
os.makedirs(classes, exist_ok=True)
os.makedirs(test_classes, exist_ok=True)
libs = unpack_aars(os.path.join(target, "aar", "main"), classes, True)
# The old support library's resources clash with androidx's: its R class takes the app's ids.
libs = [(p, t, None if p.startswith("android.support.") else r) for p, t, r in libs]
unpack_aars(os.path.join(target, "aar", "test"), test_classes, False)

# ---------------------------------------------------------------- 3: framework resources newer than API 29

extra_apk = os.path.join(work, "framework-extra.apk")
if not os.path.exists(extra_apk):
    have = set()
    dump = run(["aapt", "dump", "resources", FRAMEWORK_RES])
    for m in re.finditer(r"spec resource 0x[0-9a-f]+ android:(\w+)/(\S+): flags=0x40000000", dump):
        have.add((m.group(1), m.group(2)))
    kinds = {
        "attr": '<attr name="%s" format="reference|string|color|dimension|boolean|integer|float|fraction"/>',
        "color": '<color name="%s">#00000000</color>',
        "dimen": '<dimen name="%s">0dp</dimen>',
        "string": '<string name="%s"></string>',
        "id": '<item type="id" name="%s"/>',
        "drawable": '<drawable name="%s">#00000000</drawable>',
        "integer": '<integer name="%s">0</integer>',
        "bool": '<bool name="%s">false</bool>',
    }
    defs, publics = [], []
    for kind, pattern in kinds.items():
        out = run(["javap", "-constants", "-classpath", android_all, "android.R$" + kind])
        for m in re.finditer(r"public static final int (\w+) = (-?\d+);", out):
            name, rid = m.group(1), int(m.group(2))
            if (kind, name) in have:
                continue
            defs.append(pattern % name)
            publics.append('<public type="%s" name="%s" id="0x%08x"/>' % (kind, name, rid))
    fw = os.path.join(work, "framework-extra")
    shutil.rmtree(fw, ignore_errors=True)
    os.makedirs(os.path.join(fw, "res", "values"))
    open(os.path.join(fw, "AndroidManifest.xml"), "w").write(
        '<manifest xmlns:android="%s" package="android"/>\n' % ANDROID_NS)
    open(os.path.join(fw, "res", "values", "values.xml"), "w").write(
        "<resources>\n" + "\n".join(defs + publics) + "\n</resources>\n")
    run(["aapt", "package", "-f", "-x", "-M", os.path.join(fw, "AndroidManifest.xml"),
         "-S", os.path.join(fw, "res"), "-F", extra_apk])

# ---------------------------------------------------------------- 4: aapt for the app

r_src = os.path.join(target, "generated-sources", "r")
shutil.rmtree(r_src, ignore_errors=True)
os.makedirs(r_src)
symbols = os.path.join(work, "symbols")
os.makedirs(symbols, exist_ok=True)
apk = os.path.join(target, "resources.ap_")
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", os.path.join(base, "src", "main", "AndroidManifest.xml"),
       "-I", FRAMEWORK_RES, "-I", extra_apk,
       "-J", r_src, "--output-text-symbols", symbols, "-F", apk,
       "--extra-packages", ":".join(FULL_R_PACKAGES)]
for res in [os.path.join(base, "src", "main", "res")] + [r for _, _, r in libs if r]:
    if os.path.isdir(res):
        cmd += ["-S", res]
assets = os.path.join(base, "src", "main", "assets")
if os.path.isdir(assets):
    cmd += ["-A", assets]
out = run(cmd)
# aapt1 reports a resource defined twice in the app's folders, yet exits 0.
clashes = [line for line in out.splitlines() if "error:" in line or "already defined" in line]
if clashes:
    sys.exit("aapt:\n" + "\n".join(clashes))

# ---------------------------------------------------------------- 5: R classes of the libraries

app_ids = {}
for line in open(os.path.join(symbols, "R.txt"), encoding="utf-8"):
    parts = line.split(" ", 3)
    if len(parts) == 4:
        app_ids[(parts[1], parts[2])] = (parts[0], parts[3].strip())

by_package = {}
for pkg, rtxt, _ in libs:
    if rtxt and pkg != APP_PACKAGE and pkg not in FULL_R_PACKAGES:
        for line in open(rtxt, encoding="utf-8"):
            parts = line.split(" ", 3)
            if len(parts) == 4 and (parts[1], parts[2]) in app_ids:
                by_package.setdefault(pkg, set()).add((parts[1], parts[2]))

for pkg, syms in by_package.items():
    types = {}
    for kind, name in sorted(syms):
        types.setdefault(kind, []).append(name)
    lines = ["package %s;" % pkg, "", "public final class R {"]
    for kind, names in types.items():
        lines.append("  public static final class %s {" % kind)
        for name in names:
            jtype, value = app_ids[(kind, name)]
            if jtype == "int[]":
                value = "{" + value.strip("{} ") + "}"
            lines.append("    public static final %s %s = %s;" % (jtype, name, value))
        lines.append("  }")
    lines.append("}")
    folder = os.path.join(r_src, *pkg.split("."))
    os.makedirs(folder, exist_ok=True)
    open(os.path.join(folder, "R.java"), "w").write("\n".join(lines) + "\n")

# ---------------------------------------------------------------- 6: Robolectric's test config

config_dir = os.path.join(classes, "com", "android", "tools")
os.makedirs(config_dir, exist_ok=True)
open(os.path.join(config_dir, "test_config.properties"), "w").write(
    "android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n" % (
        os.path.join(base, "src", "main", "AndroidManifest.xml"), apk, APP_PACKAGE))
