// Stand-in for Forge's ForgeConfigSpec: typed, commented TOML config values, loaded and corrected by night-config.
package net.minecraftforge.common;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

public class ForgeConfigSpec {
    private List<ConfigValue<?>> values;
    private Map<List<String>, String> comments;
    private CommentedConfig config;

    /** Reads the file; a missing or invalid value gets its default, a missing comment is added, then it is saved. */
    public synchronized void load(Path file) {
        // Unlike Forge, which also removes keys the spec does not define when it corrects a file,
        // this leaves unknown keys in place.
        boolean changed = Files.notExists(file);
        try (CommentedFileConfig cfg = CommentedFileConfig.builder(file, TomlFormat.instance())
                .preserveInsertionOrder().sync().build()) {
            cfg.load();
            for (ConfigValue<?> v : values) {
                if (!v.valid.test(cfg.get(v.path))) {
                    cfg.set(v.path, v.def);
                    changed = true;
                }
            }
            for (Map.Entry<List<String>, String> c : comments.entrySet()) {
                if (!Objects.equals(cfg.getComment(c.getKey()), c.getValue())) {
                    cfg.setComment(c.getKey(), c.getValue());
                    changed = true;
                }
            }
            if (changed) cfg.save();
            config = cfg;
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> comments = new HashMap<>();
        private String comment;

        /** Comments the next define or push; each line is written as "# line". */
        public Builder comment(String... lines) {
            comment = " " + String.join("\n ", lines);
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            takeComment();
            return this;
        }

        /**
         * Popping with nothing pushed throws IndexOutOfBoundsException here, where Forge's pop
         * throws IllegalArgumentException.
         */
        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String key, boolean def) {
            return add(new BooleanValue(), key, def, o -> o instanceof Boolean);
        }

        public DoubleValue defineInRange(String key, double def, double min, double max) {
            return add(new DoubleValue(), key, def,
                    o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String key, List<? extends T> def,
                Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(), key, def, o -> o instanceof List<?> l && l.stream().allMatch(elementValidator));
        }

        /**
         * The key becomes one path element here, so a dotted key is not split into nested tables
         * as Forge does.
         */
        private <T, V extends ConfigValue<T>> V add(V value, String key, T def, Predicate<Object> valid) {
            path.add(key);
            value.path = takeComment();
            path.remove(path.size() - 1);
            value.def = def;
            value.valid = valid;
            values.add(value);
            return value;
        }

        private List<String> takeComment() {
            List<String> p = List.copyOf(path);
            if (comment != null) comments.put(p, comment);
            comment = null;
            return p;
        }

        /**
         * A comment set but never taken by a define or push is dropped silently here, while
         * Forge's build rejects it.
         */
        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec();
            spec.values = List.copyOf(values);
            spec.comments = Map.copyOf(comments);
            values.forEach(v -> v.spec = spec);
            return spec;
        }
    }

    public static class ConfigValue<T> {
        ForgeConfigSpec spec;
        List<String> path;
        T def;
        Predicate<Object> valid;

        CommentedConfig config() {
            if (spec.config == null) throw new IllegalStateException("Cannot get config value before config is loaded");
            return spec.config;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            return (T) config().get(path);
        }

        public void set(T value) {
            config().set(path, value);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
    }

    public static class DoubleValue extends ConfigValue<Double> {
        @Override
        public Double get() {
            return ((Number) config().get(path)).doubleValue();
        }
    }
}
