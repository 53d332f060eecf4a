#!/usr/bin/env python3
"""Android part of the Maven build, run by antrun in generate-sources from the project root.

1. Copies src/main/java, less the files listed in excluded-sources.txt, and the stand-ins for
   outside code in stubs/android into target/src, the source root that Kotlin and javac compile.
2. Unpacks each AAR in target/aars: its classes into target/classes, its res/ for linking.
3. Compiles every res/ with aapt2 and links them with src/main/res and the manifest into
   target/app.apk; R.java of the app, of at.apa.pdfreader and of each library package go to target/src,
   with the numbers of at/apa/pdfreader/R$*.java kept (those three files stay out of the build).
4. Writes com/android/tools/test_config.properties so that Robolectric loads that apk.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.getcwd()
T = os.path.join(ROOT, 'target')
SRC = os.path.join(T, 'src')
CLASSES = os.path.join(T, 'classes')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'at.apa.pdfwlclient.whitelabel'
OWN_PACKAGES = ['at.apa.pdfreader']


def copy_sources():
    excluded = set()
    with open(os.path.join(ROOT, 'excluded-sources.txt')) as f:
        excluded = {l.strip() for l in f if l.strip() and not l.startswith('#')}
    shutil.rmtree(SRC, ignore_errors=True)
    roots = [('src/main/java', True), ('stubs/android', False)]
    for root, listed in roots:
        for d, _, files in os.walk(root):
            for n in files:
                rel = os.path.relpath(os.path.join(d, n), root)
                if listed and rel in excluded:
                    continue
                dst = os.path.join(SRC, rel)
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                shutil.copyfile(os.path.join(d, n), dst)


def unpack_aars():
    """Returns (package, res dir) of each AAR that has resources."""
    out = []
    stamp = os.path.join(T, 'aar-res')
    for name in sorted(os.listdir(os.path.join(T, 'aars'))):
        if not name.endswith('.aar'):
            continue
        z = zipfile.ZipFile(os.path.join(T, 'aars', name))
        package = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1)
        for entry in z.namelist():
            if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                jar = zipfile.ZipFile(z.open(entry))
                for c in jar.namelist():
                    if c.endswith('.class') and not c.startswith('META-INF/'):
                        jar.extract(c, CLASSES)
                    elif c.startswith('META-INF/') and c.endswith('.kotlin_module'):
                        # kotlinc finds a library's top-level functions (androidx.room.withTransaction, ...) through these
                        os.makedirs(os.path.join(CLASSES, 'META-INF'), exist_ok=True)
                        with open(os.path.join(CLASSES, 'META-INF', name[:-4] + '.' + os.path.basename(c)), 'wb') as f:
                            f.write(jar.read(c))
        res = os.path.join(stamp, name[:-4])
        shutil.rmtree(res, ignore_errors=True)
        for entry in z.namelist():
            # framework-res of API 29 lacks what the -v31 and later folders name
            if entry.startswith('res/') and not entry.endswith('/') and not re.match(r'res/[^/]+-v(3[1-9])\b', entry):
                z.extract(entry, res)
        values = os.path.join(res, 'res', 'values', 'values.xml')
        if os.path.exists(values):
            text = open(values).read()
            # androidx.core reads ColorStateListItem_android_lStar, an attribute framework-res doesn't have
            text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
            open(values, 'w').write(text)
        if os.path.isdir(os.path.join(res, 'res')):
            out.append((package, os.path.join(res, 'res')))
    return out


def stable_ids():
    """Pins the numbers that at/apa/pdfreader/R$*.java hold to those names in the linked table."""
    path = os.path.join(T, 'stable-ids.txt')
    with open(path, 'w') as out:
        for kind in ('id', 'layout', 'drawable'):
            java = os.path.join(ROOT, 'src/main/java/at/apa/pdfreader/R$%s.java' % kind)
            for name, value in re.findall(r'int (\w+) = (\d+);', open(java).read()):
                out.write('%s:%s/%s = 0x%08x\n' % (APP_PACKAGE, kind, name, int(value)))
    return path


def link(libraries):
    flat = os.path.join(T, 'aapt')
    shutil.rmtree(flat, ignore_errors=True)
    os.makedirs(flat)
    inputs = []
    for i, (package, res) in enumerate(libraries + [(APP_PACKAGE, os.path.join(ROOT, 'src/main/res'))]):
        if not os.path.isdir(res):
            continue
        zipped = os.path.join(flat, '%03d.zip' % i)
        subprocess.run(['aapt2', 'compile', '--dir', res, '-o', zipped], check=True)
        inputs += ['-R', zipped]
    packages = sorted({p for p, _ in libraries if p != APP_PACKAGE} | set(OWN_PACKAGES))
    cmd = ['aapt2', 'link', '-I', FRAMEWORK, '--manifest', os.path.join(ROOT, 'src/main/AndroidManifest.xml'),
           '-o', os.path.join(T, 'app.apk'), '--java', SRC, '--auto-add-overlay',
           '--extra-packages', ':'.join(packages), '--stable-ids', stable_ids()]
    if os.path.isdir('src/main/assets'):
        cmd += ['-A', 'src/main/assets']
    subprocess.run(cmd + inputs, check=True)


def test_config():
    path = os.path.join(CLASSES, 'com', 'android', 'tools')
    os.makedirs(path, exist_ok=True)
    with open(os.path.join(path, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\n' % os.path.join(T, 'app.apk'))
        f.write('android_merged_manifest=%s\n' % os.path.join(ROOT, 'src/main/AndroidManifest.xml'))
        f.write('android_merged_assets=%s\n' % os.path.join(ROOT, 'src/main/assets'))
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


if __name__ == '__main__':
    os.makedirs(CLASSES, exist_ok=True)
    copy_sources()
    link(unpack_aars())
    test_config()
