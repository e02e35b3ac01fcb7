// Stand-in of Minecraft's SimpleJsonResourceReloadListener for this project's code (stubs/ host; not the real class).
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;

/**
 * Reads every {@code data/<ns>/<directory>/<path>.json} of the data packs as the id
 * {@code <ns>:<path>} and hands them all to {@link #apply}. A file that is not valid JSON is logged
 * and left out.
 */
public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String SUFFIX = ".json";

    private final Gson gson;
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    protected abstract void apply(Map<ResourceLocation, JsonElement> data, ResourceManager resourceManager, ProfilerFiller profiler);

    @Override
    public void reload(ResourceManager resourceManager) {
        Map<ResourceLocation, JsonElement> data = new HashMap<>();
        String prefix = directory + "/";
        for (Map.Entry<ResourceLocation, String> file : resourceManager.listResources(directory, SUFFIX).entrySet()) {
            ResourceLocation fileId = file.getKey();
            String path = fileId.m_135815_();
            ResourceLocation id = new ResourceLocation(fileId.m_135827_(),
                    path.substring(prefix.length(), path.length() - SUFFIX.length()));
            try {
                JsonElement json = gson.fromJson(file.getValue(), JsonElement.class);
                if (json == null) {
                    LOGGER.error("Couldn't load data file {} from {} as it's null or empty", id, fileId);
                } else {
                    data.put(id, json);
                }
            } catch (JsonParseException | IllegalArgumentException exception) {
                LOGGER.error("Couldn't parse data file {} from {}", id, fileId, exception);
            }
        }
        apply(data, resourceManager, new ProfilerFiller() {
        });
    }
}
