// Stand-in of Forge's ForgeConfigSpec for this project's code (stubs/ host; not the real class).
package net.minecraftforge.common;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The declared values of one config file (sections from push/pop, keys, defaults, comments and
 * checks). Once loaded from its TOML file ({@link #load(Path)}), values read from and write to
 * that file's contents; {@link #save()} writes the file, with the comments.
 */
public class ForgeConfigSpec {
    private static final Logger LOGGER = LoggerFactory.getLogger(ForgeConfigSpec.class);

    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private CommentedConfig data;
    private Path file;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    /**
     * Reads the file (a missing or unreadable file counts as empty), corrects it against the spec
     * (a missing or invalid value takes its default, keys the spec does not declare are dropped),
     * writes it back and from then on serves the values from it. Called by standin.Host on load
     * and on reload.
     */
    public synchronized void load(Path path) {
        CommentedConfig read = null;
        if (Files.exists(path)) {
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                read = new TomlParser().parse(reader);
            } catch (IOException | ParsingException e) {
                LOGGER.warn("Config file {} could not be read, using defaults: {}", path, e.toString());
            }
        }
        CommentedConfig corrected = TomlFormat.newConfig(LinkedHashMap::new);
        for (List<String> section : sectionComments.keySet()) {
            corrected.setComment(section, sectionComments.get(section));
        }
        for (ConfigValue<?> value : values) {
            Object raw = read == null ? null : read.get(value.path);
            Object checked = raw == null ? null : value.correct(raw);
            if (checked == null) {
                if (raw != null) {
                    LOGGER.warn("Invalid value {} for {} in {}, using the default", raw, String.join(".", value.path), path);
                }
                checked = value.copyOfDefault();
            }
            corrected.set(value.path, checked);
            if (value.comment != null) {
                corrected.setComment(value.path, value.comment);
            }
        }
        this.data = corrected;
        this.file = path;
        save();
    }

    /** Writes the current values, with their comments, to the loaded file. */
    public synchronized void save() {
        if (data == null) {
            throw new IllegalStateException("Cannot save a config that is not loaded");
        }
        try {
            if (file.getParent() != null) {
                Files.createDirectories(file.getParent());
            }
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                new TomlWriter().write(data, writer);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Failed to write config file " + file, e);
        }
    }

    private synchronized Object read(List<String> path) {
        return data == null ? null : data.get(path);
    }

    private synchronized void write(List<String> path, Object value) {
        if (data == null) {
            throw new IllegalStateException("Cannot set config value " + String.join(".", path) + " before the config is loaded");
        }
        data.set(path, value);
    }

    /** Declares values; each push opens a section (a TOML table) until the matching pop. */
    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String pendingComment;

        public Builder() {
        }

        /** The comment of the next value or section; several strings become several lines. */
        public Builder comment(String... lines) {
            this.pendingComment = String.join("\n", lines);
            return this;
        }

        /** The translation key of the next value (for config screens; not shown in the file). */
        public Builder translation(String key) {
            return this;
        }

        public Builder push(String name) {
            currentPath.addAll(split(name));
            if (pendingComment != null) {
                sectionComments.put(List.copyOf(currentPath), pendingComment);
                pendingComment = null;
            }
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) {
                throw new IllegalStateException("Attempted to pop more sections than were pushed");
            }
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(split(path)), defaultValue, takeComment()));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(split(path)), defaultValue, min, max, takeComment()));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(fullPath(split(path)), defaultValue, min, max, takeComment()));
        }

        /** A list (possibly empty) whose every element passes the validator; otherwise the default. */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            List<? extends T> defaults = List.copyOf(defaultValue);
            Function<Object, List<? extends T>> corrector = raw -> {
                if (!(raw instanceof List<?> list)) {
                    return null;
                }
                for (Object element : list) {
                    if (!elementValidator.test(element)) {
                        return null;
                    }
                }
                @SuppressWarnings("unchecked")
                List<? extends T> copy = new ArrayList<>((List<? extends T>) list);
                return copy;
            };
            return add(new ConfigValue<>(fullPath(path), defaults, takeComment(), corrector));
        }

        /** Runs the declaring constructor on this builder, then builds the spec. */
        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T result = consumer.apply(this);
            return Pair.of(result, build());
        }

        public ForgeConfigSpec build() {
            if (!currentPath.isEmpty()) {
                throw new IllegalStateException("Config sections left open: " + currentPath);
            }
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values), new LinkedHashMap<>(sectionComments));
            for (ConfigValue<?> value : values) {
                value.spec = spec;
            }
            return spec;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            for (ConfigValue<?> existing : values) {
                if (existing.path.equals(value.path)) {
                    throw new IllegalArgumentException("Config value defined twice: " + String.join(".", value.path));
                }
            }
            values.add(value);
            return value;
        }

        private List<String> fullPath(List<String> relative) {
            List<String> path = new ArrayList<>(currentPath);
            path.addAll(relative);
            return Collections.unmodifiableList(path);
        }

        private String takeComment() {
            String comment = pendingComment;
            pendingComment = null;
            return comment;
        }

        private static List<String> split(String path) {
            return Arrays.asList(path.split("\\."));
        }
    }

    /**
     * One value of the spec. Before its config is loaded, {@link #get()} answers the default.
     */
    public static class ConfigValue<T> {
        final List<String> path;
        private final T defaultValue;
        final String comment;
        private final Function<Object, T> corrector;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, String comment, Function<Object, T> corrector) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.corrector = corrector;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            Object value = spec == null ? null : spec.read(path);
            return value == null ? defaultValue : (T) value;
        }

        /** Changes the loaded value; {@link ForgeConfigSpec#save()} writes it to the file. */
        public void set(T value) {
            requireSpec().write(path, value);
        }

        /** The value in the form stored, or null when it is not valid for this entry. */
        Object correct(Object raw) {
            return corrector.apply(raw);
        }

        Object copyOfDefault() {
            return defaultValue instanceof List<?> list ? new ArrayList<>(list) : defaultValue;
        }

        private ForgeConfigSpec requireSpec() {
            if (spec == null) {
                throw new IllegalStateException("Config value " + String.join(".", path) + " is not part of a built spec");
            }
            return spec;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment, raw -> raw instanceof Boolean b ? b : null);
        }
    }

    /** An int within [min, max]; the file's comment gets a "Range: min ~ max" line. */
    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, defaultValue, withRange(comment, min, max), raw -> {
                if (raw instanceof Integer || raw instanceof Long) {
                    long value = ((Number) raw).longValue();
                    return value >= min && value <= max ? (int) value : null;
                }
                return null;
            });
        }
    }

    /** A double within [min, max] (an integer in the file is read as a double). */
    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max, String comment) {
            super(path, defaultValue, withRange(comment, min, max), raw -> {
                if (raw instanceof Number number) {
                    double value = number.doubleValue();
                    return value >= min && value <= max ? value : null;
                }
                return null;
            });
        }
    }

    private static String withRange(String comment, Object min, Object max) {
        String range = "Range: " + min + " ~ " + max;
        return comment == null ? range : comment + "\n" + range;
    }
}
