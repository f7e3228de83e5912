// Stand-in for the Fabric loader (net.fabricmc.loader), written from what design.md asks of it: a Java agent
// that reads every fabric.mod.json, boots the real Mixin library with the mods' mixin configs, runs every
// game and mod class through the Mixin transformer as it loads, and calls the mods' entrypoints.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.FabricUtil;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigSource;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class LoaderAgent {
    /** Class-name prefixes (internal form) never handed to Mixin: the JDK, the libraries and this loader. */
    private static final String[] EXCLUDED = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/", "com/google/",
        "org/lwjgl/", "org/joml/", "org/slf4j/", "org/jetbrains/", "org/intellij/", "org/jspecify/",
        "org/junit/", "org/opentest4j/", "org/apiguardian/", "org/apache/maven/", "net/fabricmc/loader/"
    };

    /** One mod read from a fabric.mod.json: its id and, per entrypoint key, the class names. */
    record Mod(String id, URL source, Map<String, List<String>> entrypoints, List<String> mixinConfigs) implements IMixinConfigSource {
        @Override public String getId() { return id; }
        @Override public String getDescription() { return id + " (" + source + ")"; }
    }

    private static final List<Mod> MODS = new ArrayList<>();
    private static final Map<String, List<Object>> INSTANCES = new LinkedHashMap<>();
    private static volatile boolean started;
    private static volatile boolean active;

    private LoaderAgent() {}

    public static void premain(String args, Instrumentation inst) throws Exception {
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) MODS.add(readMod(url));

        System.setProperty("mixin.service", AgentMixinService.class.getName());
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (Mod mod : MODS) for (String config : mod.mixinConfigs()) Mixins.addConfiguration(config, mod);
        for (Config config : Mixins.getConfigs())
            if (config.getConfig().getSource() instanceof Mod mod) config.getConfig().decorate(FabricUtil.KEY_MOD_ID, mod.id());
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        IMixinTransformer transformer = AgentMixinService.transformer();
        if (transformer == null) throw new IllegalStateException("Mixin offered no transformer factory");
        inst.addTransformer(new MixinClassTransformer(transformer));
        active = true;
    }

    private static Mod readMod(URL url) throws Exception {
        JsonObject json;
        try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(r).getAsJsonObject();
        }
        Map<String, List<String>> entrypoints = new LinkedHashMap<>();
        if (json.has("entrypoints")) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("entrypoints").entrySet()) {
                List<String> classes = new ArrayList<>();
                // Only the value of an object entry is read and its adapter is ignored, so every
                // entrypoint becomes a no-argument constructor call, whereas Fabric Loader's
                // default adapter also accepts Class::field and Class::method references.
                for (JsonElement el : e.getValue().getAsJsonArray())
                    classes.add(el.isJsonObject() ? el.getAsJsonObject().get("value").getAsString() : el.getAsString());
                entrypoints.put(e.getKey(), classes);
            }
        }
        List<String> configs = new ArrayList<>();
        if (json.has("mixins")) {
            for (JsonElement el : json.getAsJsonArray("mixins")) {
                if (!el.isJsonObject()) { configs.add(el.getAsString()); continue; }
                JsonObject o = el.getAsJsonObject();
                String env = o.has("environment") ? o.get("environment").getAsString() : "*";
                if (!env.equals("server")) configs.add(o.get("config").getAsString());
            }
        }
        // Neither the mod's own environment field nor its depends block is read, so a server-only
        // mod or one with unmet dependencies still loads here, where Fabric Loader skips the
        // former on the client and refuses to start on the latter.
        return new Mod(json.get("id").getAsString(), url, entrypoints, configs);
    }

    /** The ids of the loaded mods, in class path order. */
    public static List<String> modIds() {
        // Only mods with a fabric.mod.json on the class path are listed, whereas Fabric Loader
        // also reports built-in mods such as minecraft, java and fabricloader.
        return MODS.stream().map(Mod::id).toList();
    }

    /** The instances of every mod's entrypoint {@code key}, created once and cast to {@code type}. */
    public static synchronized <T> List<T> entrypoints(String key, Class<T> type) {
        if (!active) throw new IllegalStateException("The loader agent is not active: start Java with -javaagent:<the loader-agent jar>");
        List<Object> list = INSTANCES.get(key);
        if (list == null) {
            list = new ArrayList<>();
            for (Mod mod : MODS) {
                for (String name : mod.entrypoints().getOrDefault(key, List.of())) {
                    try {
                        Class<?> c = Class.forName(name, true, ClassLoader.getSystemClassLoader());
                        list.add(c.getDeclaredConstructor().newInstance());
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException("Could not create entrypoint '" + key + "' " + name + " of mod " + mod.id(), e);
                    }
                }
            }
            INSTANCES.put(key, list);
        }
        List<T> out = new ArrayList<>();
        for (Object o : list) {
            if (!type.isInstance(o))
                throw new ClassCastException(o.getClass().getName() + " (entrypoint '" + key + "') is not a " + type.getName());
            out.add(type.cast(o));
        }
        return out;
    }

    /** Calls every mod's main entrypoints, then its client entrypoints (once per process). */
    public static synchronized void startClient() {
        if (started) return;
        started = true;
        for (net.fabricmc.api.ModInitializer m : entrypoints("main", net.fabricmc.api.ModInitializer.class)) m.onInitialize();
        for (net.fabricmc.api.ClientModInitializer c : entrypoints("client", net.fabricmc.api.ClientModInitializer.class))
            c.onInitializeClient();
    }

    /** Passes game and mod classes through the Mixin transformer; a failure stops the program loudly. */
    private record MixinClassTransformer(IMixinTransformer transformer) implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
            if (loader == null || name == null || redefined != null) return null;
            for (String prefix : EXCLUDED) if (name.startsWith(prefix)) return null;
            String dotted = name.replace('/', '.');
            try {
                synchronized (this) {
                    byte[] out = transformer.transformClassBytes(dotted, dotted, bytes);
                    return out == bytes ? null : out;
                }
            } catch (Throwable t) {
                System.out.flush();
                System.err.println("[loader] Mixin failed while loading " + dotted + "; stopping.");
                t.printStackTrace();
                System.err.flush();
                Runtime.getRuntime().halt(1);
                return null;
            }
        }
    }
}
