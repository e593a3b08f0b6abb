#!/usr/bin/env python3
"""Unpacks the AAR libraries and packages the app's resources with Debian's aapt.

Maven puts no AAR on a class path, so the classes of each AAR copied to target/aars/main go to
target/classes (those in target/aars/test to target/test-classes). The resources of the app and of
the AARs are linked against framework-res.apk into target/resources.ap_; the libraries' R classes
go to target/generated-sources/aapt. The app keeps its own R.java: the build fails when an id that
aapt gave differs from R.java's number for the same name.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = sys.argv[1]
TARGET = "target"
WORK = os.path.join(TARGET, "aar")
GEN = os.path.join(TARGET, "generated-sources", "aapt")
APP_PACKAGE = "com.valrerio.mmsky"


def unpack_classes(aar, into):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                with zipfile.ZipFile(z.open(name)) as jar:
                    for entry in jar.namelist():
                        if not entry.startswith("META-INF/") and not entry.endswith("/"):
                            jar.extract(entry, into)


def package_of(manifest):
    return re.search(r'package="([^"]+)"', manifest).group(1)


def aapt1_values(text):
    # aapt1 reads no aapt2 shorthand
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<font name="([^"]+)"\s*>(.*?)</font>', r'<item type="font" name="\1">\2</item>', text, flags=re.S)
    return text


def unpack_res(aar, colors_only=False):
    """Returns (res dir or None, package or None) of one AAR."""
    name = os.path.basename(aar)[:-4]
    out = os.path.join(WORK, name)
    shutil.rmtree(out, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        package = package_of(z.read("AndroidManifest.xml").decode())
        rtxt = z.read("R.txt").decode() if "R.txt" in z.namelist() else ""
        has_res = False
        if colors_only:
            colors = []
            for entry in z.namelist():
                if entry.startswith("res/values/") and entry.endswith(".xml"):
                    colors += re.findall(r'<color name="[^"]+">[^<]*</color>', z.read(entry).decode())
            os.makedirs(os.path.join(out, "res", "values"))
            with open(os.path.join(out, "res", "values", "colors.xml"), "w") as f:
                f.write("<resources>\n" + "\n".join(colors) + "\n</resources>\n")
            has_res = True
        else:
            for entry in z.namelist():
                if entry.startswith("res/") and not entry.endswith("/"):
                    has_res = True
                    path = os.path.join(out, entry)
                    os.makedirs(os.path.dirname(path), exist_ok=True)
                    data = z.read(entry)
                    if entry.startswith("res/values") and entry.endswith(".xml"):
                        data = aapt1_values(data.decode()).encode()
                    with open(path, "wb") as f:
                        f.write(data)
    return (os.path.join(out, "res") if has_res else None), (package if rtxt.strip() or has_res else None)


def aars(folder):
    path = os.path.join(TARGET, "aars", folder)
    return sorted(os.path.join(path, f) for f in os.listdir(path) if f.endswith(".aar")) if os.path.isdir(path) else []


def ids(java):
    """(type, name) -> id from an R.java."""
    found = {}
    for block in re.finditer(r'static final class (\w+) \{(.*?)\n\s*(?:private \w+\(\)|\})', java, re.S):
        for name, value in re.findall(r'public static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', block.group(2)):
            found[(block.group(1), name)] = int(value, 0)
    return found


def main():
    res_dirs, packages = [], []
    for aar in aars("main"):
        unpack_classes(aar, os.path.join(TARGET, "classes"))
        res, package = unpack_res(aar)
        if res:
            res_dirs.append(res)
        if package:
            packages.append(package)
    for aar in aars("colors"):
        res, package = unpack_res(aar, colors_only=True)
        res_dirs.append(res)
        packages.append(package)
    for aar in aars("test"):
        unpack_classes(aar, os.path.join(TARGET, "test-classes"))

    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
               "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res"]
    for res in res_dirs:
        command += ["-S", res]
    command += ["-A", "src/main/assets", "-I", FRAMEWORK, "-J", GEN,
                "--extra-packages", ":".join(sorted(set(packages))), "-F", os.path.join(TARGET, "resources.ap_")]
    subprocess.run(command, check=True)

    generated = os.path.join(GEN, *APP_PACKAGE.split("."), "R.java")
    with open(generated) as f:
        linked = ids(f.read())
    shutil.move(generated, os.path.join(TARGET, "aapt-app-R.java"))
    with open(os.path.join("src", "main", "java", *APP_PACKAGE.split("."), "R.java")) as f:
        given = ids(f.read())
    wrong = [f"R.{t}.{n}: R.java {given[(t, n)]:#x}, aapt {linked[(t, n)]:#x}"
             for (t, n) in sorted(given) if (t, n) in linked and linked[(t, n)] != given[(t, n)]]
    if wrong:
        sys.exit("aapt's ids differ from R.java:\n" + "\n".join(wrong))


if __name__ == "__main__":
    main()
