// Stand-in of the mod launcher's transforming class loader for this project (stubs/ host; not the
// real launcher). Installed with -Djava.system.class.loader=standin.mixin.MixinTransformingClassLoader,
// it boots the real Mixin library with the configs named by the MixinConfigs attribute of every jar
// manifest on the class path (as Forge reads them) and applies them to each class it defines.
package standin.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.Manifest;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public class MixinTransformingClassLoader extends ClassLoader {
    static {
        ClassLoader.registerAsParallelCapable();
    }

    private static final String[] PARENT_FIRST = {
            "java.", "jdk.", "sun.", "javax.", "org.spongepowered.", "org.objectweb.asm.",
            "com.google.common.", "com.google.gson.", "standin.mixin."
    };
    private static final String SYNTHETIC_PACKAGE = "org.spongepowered.asm.synthetic.";

    private static volatile MixinTransformingClassLoader instance;

    private final Map<String, ProtectionDomain> domains = new ConcurrentHashMap<>();
    private final Object bootLock = new Object();
    private volatile IMixinTransformer transformer;
    private boolean booting;
    private RuntimeException bootFailure;

    public MixinTransformingClassLoader(ClassLoader parent) {
        super("standin-mixin", parent);
        instance = this;
    }

    static MixinTransformingClassLoader instance() {
        return instance;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        boolean synthetic = name.startsWith(SYNTHETIC_PACKAGE);
        if (!synthetic && isParentFirst(name)) {
            return getParent().loadClass(name);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                loaded = synthetic ? defineSynthetic(name) : defineFromClassPath(name);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }

    @Override
    public URL getResource(String name) {
        return getParent().getResource(name);
    }

    @Override
    public Enumeration<URL> getResources(String name) throws IOException {
        return getParent().getResources(name);
    }

    private static boolean isParentFirst(String name) {
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private Class<?> defineFromClassPath(String name) throws ClassNotFoundException {
        String path = name.replace('.', '/') + ".class";
        URL url = getParent().getResource(path);
        if (url == null || "jrt".equals(url.getProtocol())) {
            // Classes of the JDK's modules (and any the class path has no file for) stay the parent's.
            return getParent().loadClass(name);
        }
        byte[] bytes;
        try (InputStream in = url.openStream()) {
            bytes = in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        // Every class-path class goes through the Mixin transformer only, unlike the mod launcher,
        // which also runs its other transformation services on each class.
        bytes = transformer().transformClassBytes(name, name, bytes);
        return defineClass(name, bytes, 0, bytes.length, domainOf(url, path));
    }

    private Class<?> defineSynthetic(String name) throws ClassNotFoundException {
        byte[] bytes = transformer().generateClass(MixinEnvironment.getCurrentEnvironment(), name);
        if (bytes == null) {
            throw new ClassNotFoundException(name);
        }
        return defineClass(name, bytes, 0, bytes.length);
    }

    private ProtectionDomain domainOf(URL url, String path) {
        String text = url.toString();
        String base = "jar".equals(url.getProtocol())
                ? text.substring("jar:".length(), text.lastIndexOf("!/"))
                : text.substring(0, text.length() - path.length());
        return domains.computeIfAbsent(base, location -> {
            try {
                return new ProtectionDomain(new CodeSource(new URL(location), (Certificate[]) null), null);
            } catch (MalformedURLException e) {
                throw new IllegalStateException("Bad class path location " + location, e);
            }
        });
    }

    private IMixinTransformer transformer() {
        IMixinTransformer current = transformer;
        if (current != null) {
            return current;
        }
        synchronized (bootLock) {
            if (transformer == null) {
                if (bootFailure != null) {
                    throw bootFailure;
                }
                if (booting) {
                    throw new IllegalStateException("A class was loaded through the Mixin class loader while Mixin boots");
                }
                booting = true;
                try {
                    transformer = boot();
                } catch (RuntimeException | Error e) {
                    bootFailure = new IllegalStateException("Mixin failed to boot", e);
                    throw bootFailure;
                } finally {
                    booting = false;
                }
            }
            return transformer;
        }
    }

    private IMixinTransformer boot() {
        MixinBootstrap.init();
        for (String config : declaredConfigs()) {
            Mixins.addConfiguration(config);
        }
        // The stand-in runs an integrated client, so the configs' "client" mixins apply too. Each
        // phase has its own environment; the configs are prepared in the DEFAULT one.
        MixinEnvironment.getEnvironment(MixinEnvironment.Phase.DEFAULT).setSide(MixinEnvironment.Side.CLIENT);
        try {
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not move Mixin to its DEFAULT phase", e);
        }
        IMixinTransformer created = StandInMixinService.transformer();
        if (created == null) {
            throw new IllegalStateException("Mixin offered no transformer factory to the service");
        }
        return created;
    }

    private Set<String> declaredConfigs() {
        Set<String> configs = new LinkedHashSet<>();
        try {
            Enumeration<URL> manifests = getParent().getResources("META-INF/MANIFEST.MF");
            while (manifests.hasMoreElements()) {
                try (InputStream in = manifests.nextElement().openStream()) {
                    String value = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                    if (value == null) {
                        continue;
                    }
                    for (String config : value.split(",")) {
                        if (!config.isBlank()) {
                            configs.add(config.trim());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read the class path's manifests", e);
        }
        return configs;
    }
}
