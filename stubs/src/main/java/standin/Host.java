// Stand-in of Forge's mod loader (FML) and of the server start, for this project's code (stubs/
// host; not the real loader). It finds and constructs the mods, loads their configs, runs the data
// pack reload listeners and the commands.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.loading.FMLPaths;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the mods the way Forge starts them on an integrated client ({@link Dist#CLIENT}):
 * <ol>
 * <li>{@link #start}: sets the game directory ({@code FMLPaths}; configs in {@code config/}), reads
 * every {@code META-INF/mods.toml} on the class path ({@code [[mods]] modId}), finds the
 * {@code @Mod} and {@code @Mod.EventBusSubscriber} classes next to it (read with ASM, nothing else
 * is loaded), constructs each mod in mods.toml order with its own {@code ModLoadingContext} and mod
 * event bus, registers its subscriber classes on the bus they name (FORGE:
 * {@code MinecraftForge.EVENT_BUS}, MOD: the mod's bus), then loads every registered config (the
 * file is read, corrected against its spec, written) and posts {@code ModConfigEvent.Loading} on
 * the owning mod's bus.</li>
 * <li>{@link #reloadConfig}: re-reads one config file and posts {@code ModConfigEvent.Reloading}.</li>
 * <li>{@link #startServer}: {@link #reloadData} (posts {@code AddReloadListenerEvent} and runs each
 * listener on the data packs: the mods' own {@code data/} and every folder of
 * {@code <gameDir>/datapacks/}, by name), then posts {@code RegisterCommandsEvent}.</li>
 * <li>{@link #runCommand}: runs a typed command line and answers the lines sent back.</li>
 * </ol>
 * The mods' classes are loaded by the class loader that loaded this class (the system class loader,
 * which applies the mixins). Forge's buses and the mods keep static state, so one host can be
 * started per JVM.
 */
public final class Host {
    private static final Logger LOGGER = LoggerFactory.getLogger(Host.class);
    private static final String MOD_ANNOTATION = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER_ANNOTATION = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static final Dist SIDE = Dist.CLIENT;

    private static Host started;

    private final Path gameDir;
    private final ClassLoader loader;
    private final List<ModFile> modFiles = new ArrayList<>();
    private final Map<String, LoadedMod> mods = new LinkedHashMap<>();
    private CommandDispatcher<CommandSourceStack> dispatcher;

    private Host(Path gameDir) {
        this.gameDir = gameDir.toAbsolutePath().normalize();
        this.loader = Host.class.getClassLoader();
    }

    /**
     * Boots the mods found on the class path into {@code gameDir} (created if missing).
     * {@code installedStandinMods} are the ids of the other mods this run says are installed (e.g.
     * "epicfight", "paraglider"); {@code ModList.isLoaded} answers true for them and for the mods
     * found. Can be called once per JVM.
     */
    public static synchronized Host start(Path gameDir, String... installedStandinMods) {
        if (started != null) {
            throw new IllegalStateException("The host was already started in this JVM (game dir " + started.gameDir + ")");
        }
        Host host = new Host(gameDir);
        started = host;
        host.boot(List.of(installedStandinMods));
        return host;
    }

    public Path gameDir() {
        return gameDir;
    }

    /**
     * Re-reads the config file of that name (e.g. "epicfightparaglidercompat-common.toml"), corrects
     * and writes it, then posts {@code ModConfigEvent.Reloading} on the owning mod's bus.
     */
    public void reloadConfig(String fileName) {
        for (LoadedMod mod : mods.values()) {
            for (ModConfig config : mod.context().getConfigs()) {
                if (config.getFileName().equals(fileName)) {
                    config.getSpec().load(config.getFullPath());
                    mod.bus().post(new ModConfigEvent.Reloading(config));
                    return;
                }
            }
        }
        throw new IllegalArgumentException("No config is registered under the file name " + fileName);
    }

    /** Loads the server data ({@link #reloadData}) and registers the commands; once. */
    public synchronized void startServer() {
        if (dispatcher != null) {
            throw new IllegalStateException("The server is already started");
        }
        reloadData();
        CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
        dispatcher = commands;
    }

    /**
     * Posts {@code AddReloadListenerEvent} and runs each added listener, in order, on the data
     * packs: the mods' own resources first, then each folder of {@code <gameDir>/datapacks/} in
     * name order (a later pack overrides an earlier one for the same file). Also what /reload does.
     */
    public void reloadData() {
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        ResourceManager resources = new ResourceManager(packRoots());
        for (PreparableReloadListener listener : event.getListeners()) {
            listener.reload(resources);
        }
    }

    /** Runs a command line (a leading '/' is allowed) from a source with that permission level. */
    public List<String> runCommand(String line, int permissionLevel) {
        return runCommand(new CommandSourceStack(permissionLevel), line);
    }

    /**
     * Runs a command line from the source and answers the lines sent back to it by this command:
     * its successes and failures, and the error when the line cannot be parsed or is refused.
     */
    public List<String> runCommand(CommandSourceStack source, String line) {
        if (dispatcher == null) {
            throw new IllegalStateException("Start the server before running commands");
        }
        int before = source.getReplies().size();
        String command = line.startsWith("/") ? line.substring(1) : line;
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
        } catch (RuntimeException e) {
            LOGGER.error("Command '{}' failed", command, e);
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command: " + e));
        }
        List<String> replies = source.getReplies();
        return List.copyOf(replies.subList(before, replies.size()));
    }

    private void boot(List<String> installedStandinMods) {
        FMLPaths.setGameDir(gameDir);
        try {
            Files.createDirectories(FMLPaths.CONFIGDIR.get());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot create the config folder in " + gameDir, e);
        }
        findModFiles();
        Set<String> loaded = new LinkedHashSet<>(installedStandinMods);
        for (ModFile file : modFiles) {
            loaded.addAll(file.modIds());
        }
        ModList.setLoadedMods(loaded);
        for (ModFile file : modFiles) {
            for (String modId : file.modIds()) {
                constructMod(file, modId);
            }
        }
        for (LoadedMod mod : mods.values()) {
            for (ModConfig config : mod.context().getConfigs()) {
                config.getSpec().load(config.getFullPath());
                mod.bus().post(new ModConfigEvent.Loading(config));
            }
        }
        LOGGER.info("Started mods {} in {}", mods.keySet(), gameDir);
    }

    private void constructMod(ModFile file, String modId) {
        String className = file.modClasses().get(modId);
        if (className == null) {
            throw new IllegalStateException("mods.toml lists " + modId + " but no @Mod(\"" + modId + "\") class was found in " + file.root());
        }
        if (mods.containsKey(modId)) {
            throw new IllegalStateException("Mod " + modId + " is found twice on the class path");
        }
        EventBus bus = new EventBus();
        ModLoadingContext context = new ModLoadingContext(modId, bus);
        ModLoadingContext.setActive(context);
        try {
            Class.forName(className, true, loader).getDeclaredConstructor().newInstance();
            mods.put(modId, new LoadedMod(context, bus));
            ModLoader.get().addModBus(bus);
            for (Subscriber subscriber : file.subscribers()) {
                String owner = subscriber.modId().isEmpty() ? file.modIds().get(0) : subscriber.modId();
                if (owner.equals(modId) && subscriber.sides().contains(SIDE)) {
                    IEventBus target = subscriber.modBus() ? bus : MinecraftForge.EVENT_BUS;
                    target.register(Class.forName(subscriber.className(), true, loader));
                }
            }
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Failed to construct mod " + modId, e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to load mod " + modId, e);
        } finally {
            ModLoadingContext.setActive(null);
        }
    }

    private List<Path> packRoots() {
        List<Path> roots = new ArrayList<>();
        for (ModFile file : modFiles) {
            roots.add(file.root());
        }
        Path datapacks = gameDir.resolve("datapacks");
        if (Files.isDirectory(datapacks)) {
            try (Stream<Path> packs = Files.list(datapacks)) {
                packs.filter(Files::isDirectory).sorted().forEach(roots::add);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot list " + datapacks, e);
            }
        }
        return roots;
    }

    // ---- mod discovery -------------------------------------------------------------------

    private void findModFiles() {
        try {
            Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                URL url = tomls.nextElement();
                Path root = rootOf(url);
                modFiles.add(scan(root, readModIds(root.resolve("META-INF/mods.toml"))));
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read the mods on the class path", e);
        }
    }

    /** The class-path root holding the mods.toml: a folder, or the root of a jar. */
    private static Path rootOf(URL modsToml) throws IOException, URISyntaxException {
        if ("jar".equals(modsToml.getProtocol())) {
            JarURLConnection connection = (JarURLConnection) modsToml.openConnection();
            Path jar = Path.of(connection.getJarFileURL().toURI());
            FileSystem fileSystem = FileSystems.newFileSystem(jar, (ClassLoader) null);
            return fileSystem.getPath("/");
        }
        return Path.of(modsToml.toURI()).getParent().getParent();
    }

    private static List<String> readModIds(Path modsToml) throws IOException {
        List<String> ids = new ArrayList<>();
        try (Reader reader = Files.newBufferedReader(modsToml, StandardCharsets.UTF_8)) {
            List<?> entries = new TomlParser().parse(reader).get("mods");
            if (entries != null) {
                for (Object entry : entries) {
                    if (entry instanceof UnmodifiableConfig mod && mod.get("modId") instanceof String id) {
                        ids.add(id);
                    }
                }
            }
        }
        if (ids.isEmpty()) {
            throw new IllegalStateException(modsToml + " declares no [[mods]] modId");
        }
        return ids;
    }

    /** Reads the annotations of every class file under the root with ASM. */
    private static ModFile scan(Path root, List<String> modIds) throws IOException {
        Map<String, String> modClasses = new LinkedHashMap<>();
        List<Subscriber> subscribers = new ArrayList<>();
        List<Path> classFiles;
        try (Stream<Path> files = Files.walk(root)) {
            classFiles = files.filter(file -> file.toString().endsWith(".class") && !file.getFileName().toString().equals("module-info.class"))
                    .sorted()
                    .toList();
        }
        for (Path classFile : classFiles) {
            try (InputStream input = Files.newInputStream(classFile)) {
                AnnotationScanner scanner = new AnnotationScanner();
                new ClassReader(input).accept(scanner, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                String className = scanner.internalName.replace('/', '.');
                if (scanner.modId != null) {
                    modClasses.put(scanner.modId, className);
                }
                if (scanner.subscriber) {
                    Set<Dist> sides = scanner.sides.isEmpty() ? EnumSet.allOf(Dist.class) : EnumSet.copyOf(scanner.sides);
                    subscribers.add(new Subscriber(className, scanner.subscriberModId, "MOD".equals(scanner.bus), sides));
                }
            }
        }
        return new ModFile(root, modIds, modClasses, subscribers);
    }

    private static final class AnnotationScanner extends ClassVisitor {
        private String internalName;
        private String modId;
        private boolean subscriber;
        private String subscriberModId = "";
        private String bus = "FORGE";
        private final List<Dist> sides = new ArrayList<>();

        private AnnotationScanner() {
            super(Opcodes.ASM9);
        }

        @Override
        public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
            this.internalName = name;
        }

        @Override
        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
            if (MOD_ANNOTATION.equals(descriptor)) {
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) {
                        if ("value".equals(name)) {
                            modId = (String) value;
                        }
                    }
                };
            }
            if (SUBSCRIBER_ANNOTATION.equals(descriptor)) {
                subscriber = true;
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) {
                        if ("modid".equals(name)) {
                            subscriberModId = (String) value;
                        }
                    }

                    @Override
                    public void visitEnum(String name, String enumDescriptor, String value) {
                        if ("bus".equals(name)) {
                            bus = value;
                        }
                    }

                    @Override
                    public AnnotationVisitor visitArray(String name) {
                        if (!"value".equals(name)) {
                            return null;
                        }
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitEnum(String ignored, String enumDescriptor, String value) {
                                sides.add(Dist.valueOf(value));
                            }
                        };
                    }
                };
            }
            return null;
        }
    }

    private record ModFile(Path root, List<String> modIds, Map<String, String> modClasses, List<Subscriber> subscribers) {
    }

    private record Subscriber(String className, String modId, boolean modBus, Set<Dist> sides) {
    }

    private record LoadedMod(ModLoadingContext context, IEventBus bus) {
    }
}
