// Stand-in of Minecraft's ResourceManager for this project's code (stubs/ host; not the real class).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/**
 * The server data of a list of packs. Each pack root (a folder, or the root of a zip or jar file
 * system) holds {@code data/<namespace>/...}; a later pack overrides an earlier one for the same
 * file.
 */
public class ResourceManager {
    private final List<Path> packRoots;

    public ResourceManager(List<Path> packRoots) {
        this.packRoots = List.copyOf(packRoots);
    }

    /**
     * The text of every file {@code data/<ns>/<directory>/<path>} ending in {@code suffix}, by
     * the id {@code <ns>:<directory>/<path>} (suffix included).
     */
    public Map<ResourceLocation, String> listResources(String directory, String suffix) {
        Map<ResourceLocation, String> found = new TreeMap<>();
        for (Path root : packRoots) {
            Path data = root.resolve("data");
            if (!Files.isDirectory(data)) {
                continue;
            }
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path namespaceDir : namespaces.filter(Files::isDirectory).sorted().toList()) {
                    String namespace = stripSlash(namespaceDir.getFileName().toString());
                    Path base = namespaceDir.resolve(directory);
                    if (!Files.isDirectory(base)) {
                        continue;
                    }
                    try (Stream<Path> files = Files.walk(base)) {
                        for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                            String relative = namespaceDir.relativize(file).toString().replace('\\', '/');
                            if (!relative.endsWith(suffix)) {
                                continue;
                            }
                            ResourceLocation id = ResourceLocation.m_135820_(namespace + ":" + relative);
                            if (id != null) {
                                found.put(id, Files.readString(file, StandardCharsets.UTF_8));
                            }
                        }
                    }
                }
            } catch (IOException exception) {
                throw new UncheckedIOException("Could not read data pack " + root, exception);
            }
        }
        return found;
    }

    private static String stripSlash(String name) {
        return name.endsWith("/") ? name.substring(0, name.length() - 1) : name;
    }
}
