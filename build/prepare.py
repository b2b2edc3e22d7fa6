#!/usr/bin/env python3
"""Android part of the Maven build (run by exec-maven-plugin in generate-sources).

- unpacks the AARs that maven-dependency-plugin copied (classes.jar and libs/*.jar into target/classes,
  test AARs into target/test-classes);
- rewrites the AARs' resources (written for aapt2) so that Debian's aapt v1 reads them;
- compiles the app's and the AARs' resources with aapt against Debian's framework-res.apk, which gives
  target/resources.ap_ and the R classes in target/generated-sources/r;
- puts back into R the styleable entries of framework attributes newer than that framework (android:lStar...),
  with their ids from android-all, and writes an R for each library package;
- writes com/android/tools/test_config.properties, through which Robolectric finds the resources.
Usage: prepare.py <project dir> <build dir> <android-all jar>
"""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.abspath(sys.argv[1])
TARGET = os.path.abspath(sys.argv[2])
ANDROID_ALL = sys.argv[3]
R_DIR = os.path.join(TARGET, 'generated-sources', 'r')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
APP_RES = os.path.join(ROOT, 'src/main/res')
ASSETS = os.path.join(ROOT, 'src/main/assets')
APP_PACKAGE = re.search(r'package="([^"]+)"', open(MANIFEST).read()).group(1)


def unpack(aar_dir, classes_dir, res_root):
    """Unpacks each AAR's classes; returns [(package, rewritten res dir or None)]."""
    libs = []
    for aar in sorted(glob.glob(os.path.join(aar_dir, '*.aar'))):
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            names = z.namelist()
            package = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1)
            for jar in [n for n in names if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]:
                with z.open(jar) as f, zipfile.ZipFile(f) as j:
                    for entry in j.namelist():
                        if not entry.endswith('/') and 'module-info' not in entry:
                            j.extract(entry, classes_dir)
            res = None
            if res_root and any(n.startswith('res/') and not n.endswith('/') for n in names):
                res = os.path.join(res_root, name)
                shutil.rmtree(res, ignore_errors=True)
                for n in names:
                    if n.startswith('res/') and not n.endswith('/'):
                        folder = n.split('/')[1]
                        if re.search(r'-v(\d+)(-|$)', folder) and int(re.search(r'-v(\d+)', folder).group(1)) >= 30:
                            continue
                        out = os.path.join(res, n[4:])
                        os.makedirs(os.path.dirname(out), exist_ok=True)
                        with open(out, 'wb') as f:
                            f.write(z.read(n))
        libs.append((package, res))
    return libs


def framework_attrs():
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r'spec resource 0x0101\w+ android:attr/(\w+):', out))


def rewrite(res, known, removed):
    """The rewrites that aapt v1 needs; drops framework attributes it does not know, noting styleable ones."""
    macros, fractions = {}, set()
    for path in glob.glob(os.path.join(res, 'values*/*.xml')):
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(path, encoding='utf-8').read()):
            macros[m.group(1)] = m.group(2).strip()
    for path in glob.glob(os.path.join(res, '*/*.xml')):
        folder = os.path.basename(os.path.dirname(path))
        text = open(path, encoding='utf-8').read()
        orig = text
        for name, value in macros.items():
            text = text.replace('@macro/' + name, value)
        if folder.startswith('values'):
            text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<attr [^>]*name="android:[^>]*>',
                          lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)
            for name in re.findall(r'<dimen name="([^"]+)">[^<]*%</dimen>', text):
                fractions.add(name)
            text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="fraction">\2</item>', text)

            def styleable(m):
                body = m.group(2)
                for attr in re.findall(r'<attr name="android:(\w+)"', body):
                    if attr not in known:
                        removed.setdefault(m.group(1), set()).add(attr)
                        body = re.sub(r'<attr name="android:%s"\s*/>' % attr, '', body)
                        body = re.sub(r'<attr name="android:%s"[^>]*>.*?</attr>' % attr, '', body, flags=re.S)
                return m.group(0).replace(m.group(2), body)
            text = re.sub(r'<declare-styleable name="([^"]+)"[^>]*>(.*?)</declare-styleable>', styleable, text, flags=re.S)
            text = re.sub(r'<item name="android:(\w+)"[^>]*>[^<]*</item>',
                          lambda m: m.group(0) if m.group(1) in known else '', text)
        else:
            if folder.startswith('layout'):
                text = text.replace('"@id/', '"@+id/')
            text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in known else '', text)
        if text != orig:
            open(path, 'w', encoding='utf-8').write(text)
    for path in glob.glob(os.path.join(res, '*/*.xml')):
        text = open(path, encoding='utf-8').read()
        new = re.sub(r'@dimen/([\w.]+)', lambda m: '@fraction/' + m.group(1) if m.group(1) in fractions else m.group(0), text)
        if new != text:
            open(path, 'w', encoding='utf-8').write(new)


def attr_ids(names):
    out = subprocess.run(['javap', '-constants', '-cp', ANDROID_ALL, 'android.R$attr'], capture_output=True, text=True).stdout
    ids = {}
    for name in names:
        m = re.search(r'int %s = (-?\d+);' % name, out)
        ids[name] = int(m.group(1))
    return ids


def fix_r(r_java, removed):
    text = open(r_java, encoding='utf-8').read()
    text = re.sub(r'public static final class (\w+) \{', r'public static class \1 {', text)
    ids = attr_ids({a for attrs in removed.values() for a in attrs})
    for styleable, attrs in removed.items():
        m = re.search(r'public static final int\[\] %s = \{([^}]*)\};' % styleable, text)
        if not m:
            continue
        old = [int(v, 16) for v in re.findall(r'0x[0-9a-fA-F]+', m.group(1))]
        consts = {c: old[int(i)] for c, i in re.findall(r'public static final int (%s_\w+) = (\d+);' % styleable, text)}
        consts.update({'%s_android_%s' % (styleable, a): ids[a] for a in attrs})
        new = sorted(set(old) | {ids[a] for a in attrs})
        text = text.replace(m.group(0), 'public static final int[] %s = {\n            %s\n        };'
                            % (styleable, ', '.join('0x%08x' % v for v in new)))
        text = re.sub(r'\s*public static final int %s_\w+ = \d+;' % styleable, '', text)
        decl = ''.join('\n        public static final int %s = %d;' % (c, new.index(v)) for c, v in sorted(consts.items()))
        text = text.replace('public static final int[] %s = {' % styleable, decl.lstrip() + '\n        public static final int[] %s = {' % styleable, 1)
    open(r_java, 'w', encoding='utf-8').write(text)
    return re.findall(r'public static class (\w+) \{', text)


def main():
    classes = os.path.join(TARGET, 'classes')
    test_classes = os.path.join(TARGET, 'test-classes')
    aar_res = os.path.join(TARGET, 'aar-res')
    libs = unpack(os.path.join(TARGET, 'aar'), classes, aar_res)
    unpack(os.path.join(TARGET, 'aar-test'), test_classes, None)

    known, removed = framework_attrs(), {}
    res_dirs = [APP_RES] if os.path.isdir(APP_RES) else []
    for package, res in libs:
        if res:
            rewrite(res, known, removed)
            res_dirs.append(res)

    gen = os.path.join(TARGET, 'r-gen')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', MANIFEST,
           '-I', FRAMEWORK, '-J', gen, '-F', os.path.join(TARGET, 'resources.ap_')]
    for d in res_dirs:
        cmd += ['-S', d]
    if os.path.isdir(ASSETS):
        cmd += ['-A', ASSETS]
    subprocess.run(cmd, check=True)

    app_r = os.path.join(gen, *APP_PACKAGE.split('.'), 'R.java')
    nested = fix_r(app_r, removed)
    shutil.rmtree(R_DIR, ignore_errors=True)
    app_dir = os.path.join(R_DIR, *APP_PACKAGE.split('.'))
    os.makedirs(app_dir, exist_ok=True)
    shutil.copy(app_r, app_dir)
    for package in sorted({p for p, _ in libs} - {APP_PACKAGE}):
        out = os.path.join(R_DIR, *package.split('.'))
        os.makedirs(out, exist_ok=True)
        body = ''.join('    public static class %s extends %s.R.%s {}\n' % (n, APP_PACKAGE, n) for n in nested)
        open(os.path.join(out, 'R.java'), 'w').write('package %s;\n\npublic final class R {\n%s}\n' % (package, body))

    tools = os.path.join(test_classes, 'com', 'android', 'tools')
    os.makedirs(tools, exist_ok=True)
    with open(os.path.join(tools, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                % (MANIFEST, ASSETS, os.path.join(TARGET, 'resources.ap_'), APP_PACKAGE))


if __name__ == '__main__':
    main()
