#!/usr/bin/env python3
"""Builds the app's resources with Debian's aapt, as the Android build would.

usage: resources.py ROOT AAR_DIR OUT FRAMEWORK_RES

- The app's res/ is copied to OUT/res with a values/public.xml that pins every resource named in
  src/main/java/app/res/*.java to the id written there, so the code's numeric ids and R agree.
- Each library's res/ (AAR_DIR/NAME/res) is copied to OUT/lib-res/NAME with the forms that this aapt
  (Android 10) cannot read rewritten: <id>/<macro> tags, -v30 and later folders, attributes the
  framework lacks, percent dimens, format= on android: attrs in a styleable, @id/ forward references.
  The project's own files are never rewritten.
- aapt writes R for the app (package app.res) and for each library package into OUT/r, and the
  resource apk OUT/resources.ap_; OUT/classes/com/android/tools/test_config.properties points
  Robolectric at them.
"""
import glob, os, re, shutil, subprocess, sys

root, aar_dir, out, framework = sys.argv[1:5]
res_dir = os.path.join(root, 'src/main/res')
manifest = os.path.join(root, 'src/main/AndroidManifest.xml')
id_classes = {'ArrayResources': 'array', 'BoolResources': 'bool', 'ColorResources': 'color',
              'DimenResources': 'dimen', 'DrawableResources': 'drawable', 'IntegerResources': 'integer',
              'LayoutResources': 'layout', 'StringResources': 'string', 'StyleResources': 'style',
              'ViewIds': 'id', 'XmlResources': 'xml'}


def defined_names(res):
    """Resource names by type that the project's res/ defines."""
    names = {}
    for path in glob.glob(os.path.join(res, '*', '*')):
        folder = os.path.basename(os.path.dirname(path)).split('-')[0]
        if folder == 'values':
            text = open(path, encoding='utf-8').read()
            for tag, name in re.findall(r'<(\w+(?:-array)?)[^>]*\bname="([^"]+)"', text):
                kind = {'string-array': 'array', 'integer-array': 'array', 'item': None}.get(tag, tag)
                if tag == 'item':
                    m = re.search(r'<item[^>]*type="(\w+)"[^>]*name="%s"|<item[^>]*name="%s"[^>]*type="(\w+)"'
                                  % (re.escape(name), re.escape(name)), text)
                    kind = m and (m.group(1) or m.group(2))
                if kind:
                    names.setdefault(kind, set()).add(name)
        else:
            names.setdefault(folder, set()).add(os.path.splitext(os.path.basename(path))[0].split('.')[0])
        if path.endswith('.xml'):
            for name in re.findall(r'@\+id/([\w.]+)', open(path, encoding='utf-8').read()):
                names.setdefault('id', set()).add(name)
    return names


def public_xml(res):
    names = defined_names(res)
    lines = []
    for path in sorted(glob.glob(os.path.join(root, 'src/main/java/app/res/*.java'))):
        kind = id_classes.get(os.path.splitext(os.path.basename(path))[0])
        if not kind:
            continue
        known = {n.replace('.', '_'): n for n in names.get(kind, ())}
        for field, value in re.findall(r'static int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)', open(path).read()):
            if field in known:
                lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, known[field], int(value, 0)))
    return '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % '\n'.join(lines)


def framework_attrs():
    dump = subprocess.run(['aapt', 'dump', 'resources', framework], capture_output=True, text=True).stdout
    return set(re.findall(r'android:attr/(\w+)', dump))


LANG = re.compile(r'^([a-z]{2,3}|b\+.*|r[A-Z]{2})$')


def keep_folder(name):
    parts = name.split('-')[1:]
    for p in parts:
        if LANG.match(p) and p not in ('ldrtl', 'night', 'land', 'port', 'v4'):
            return False
        m = re.match(r'v(\d+)$', p)
        if m and int(m.group(1)) >= 30:
            return False
    return True


def sanitize(src, dst, attrs):
    macros = {}
    for path in glob.glob(os.path.join(src, 'values*', '*.xml')):
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(path, encoding='utf-8').read()):
            macros[name] = value.strip()
    for folder in os.listdir(src):
        if not keep_folder(folder):
            continue
        for path in glob.glob(os.path.join(src, folder, '*')):
            target = os.path.join(dst, folder, os.path.basename(path))
            os.makedirs(os.path.dirname(target), exist_ok=True)
            if not path.endswith('.xml'):
                shutil.copyfile(path, target)
                continue
            text = open(path, encoding='utf-8').read()
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
            text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), ''), text)
            # attributes and style items that the Android 10 framework does not know
            text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in attrs else '', text)
            text = re.sub(r'<item name="android:(\w+)"[^>]*>[^<]*</item>',
                          lambda m: m.group(0) if m.group(1) in attrs else '', text)
            text = re.sub(r'<attr( format="[^"]*")? name="android:(\w+)"[^>]*/>',
                          lambda m: '<attr name="android:%s"/>' % m.group(2) if m.group(2) in attrs else '', text)
            text = re.sub(r'(<dimen name="[^"]+">)\s*-?[\d.]+%\s*</dimen>', r'\g<1>0dp</dimen>', text)
            if folder.startswith('layout') or folder.startswith('menu'):
                text = text.replace('"@id/', '"@+id/')
            open(target, 'w', encoding='utf-8').write(text)


def add_lstar(r_dir):
    """android:lStar (API 31) is missing from this aapt's framework, so ColorStateListItem lacks the
    index androidx.core reads; put the attribute (16844359 in the runtime framework) back in every R."""
    for path in glob.glob(os.path.join(r_dir, '**', 'R.java'), recursive=True):
        text = open(path, encoding='utf-8').read()
        if 'ColorStateListItem_android_lStar' in text or 'ColorStateListItem_android_alpha = 1;' not in text:
            continue
        text = re.sub(r'(int\[\] ColorStateListItem = \{\s*0x010101a5, 0x0101031f, )', r'\g<1>0x01010647, ', text)
        text = text.replace('ColorStateListItem_alpha = 2;', 'ColorStateListItem_alpha = 3;')
        text = text.replace('ColorStateListItem_lStar = 3;', 'ColorStateListItem_lStar = 4;\n        public static final int ColorStateListItem_android_lStar = 2;')
        open(path, 'w', encoding='utf-8').write(text)


def main():
    shutil.rmtree(out, ignore_errors=True)
    app_res = os.path.join(out, 'res')
    if os.path.isdir(res_dir):
        shutil.copytree(res_dir, app_res)
    os.makedirs(os.path.join(app_res, 'values'), exist_ok=True)
    open(os.path.join(app_res, 'values', 'public.xml'), 'w').write(public_xml(app_res))

    attrs = framework_attrs()
    lib_dirs, packages = [], []
    for lib in sorted(os.listdir(aar_dir)):
        man = os.path.join(aar_dir, lib, 'AndroidManifest.xml')
        if not os.path.isfile(man):
            continue
        pkg = re.search(r'package="([^"]+)"', open(man, encoding='utf-8').read())
        if pkg and pkg.group(1) not in packages:
            packages.append(pkg.group(1))
        src = os.path.join(aar_dir, lib, 'res')
        if os.path.isdir(src) and os.listdir(src):
            dst = os.path.join(out, 'lib-res', lib)
            sanitize(src, dst, attrs)
            if os.path.isdir(dst):
                lib_dirs.append(dst)

    r_dir = os.path.join(out, 'r')
    os.makedirs(r_dir, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '-I', framework, '-J', r_dir, '-F', os.path.join(out, 'resources.ap_'),
           '--custom-package', 'app.res', '--extra-packages', ':'.join(packages), '-S', app_res]
    for d in lib_dirs:
        cmd += ['-S', d]
    assets = os.path.join(os.path.dirname(res_dir), 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    subprocess.run(cmd, check=True)
    add_lstar(r_dir)

    props = os.path.join(out, 'classes', 'com', 'android', 'tools')
    os.makedirs(props, exist_ok=True)
    with open(os.path.join(props, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=app.res\n'
                % (manifest, os.path.join(out, 'resources.ap_')))


main()
