package net.valrevel.fabriclib.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Constructor;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import net.valrevel.fabriclib.client.LzClient;

/**
 * JSON-backed config base. Lives at {@code <runDir>/<directory()>/<fileName()>.json}.
 */
public abstract class LzConfig {

    // ---- knobs ------------------------------------------------------

    public String directory() { return "config/" + getClass().getSimpleName(); }

    /**
     * File name without extension; file() appends ".json", so returning "settings" yields
     * settings.json inside dir().
     */
    public String fileName() { return "config"; }

    public boolean prettyPrint() { return true; }

    public Charset encoding() { return StandardCharsets.UTF_8; }

    // ---- lifecycle hooks --------------------------------------------

    protected void onLoad() {}

    protected void onSave() {}

    // ---- file accessors ---------------------------------------------

    public final File dir() {
        // Resolved against the client run directory on every call, so overriding directory() or
        // fileName() changes where both save and load look.
        return new File(LzClient.runDir(), directory());
    }

    public final File file() {
        return new File(dir(), fileName() + ".json");
    }

    // ---- persistence ------------------------------------------------

    /** Serialize {@code this} to JSON. Fires {@link #onSave()} first. */
    public final void save() {
        // Runs before any I/O, so fields changed here are what get written; it still fires when
        // the write later fails.
        onSave();
        try {
            File d = dir();
            // mkdirs result is ignored; if the directory cannot be made, the writer fails and the
            // catch below absorbs it.
            if (!d.exists()) d.mkdirs();
            try (FileWriter w = new FileWriter(file(), encoding())) {
                // Serializes the runtime subclass's fields, so subclass state is what lands in the
                // file.
                gson().toJson(this, w);
            }
        } catch (Exception e) {
            // intentionally swallowed — save() never throws
        }
    }

    /**
     * Load {@code type} from its file. A missing file yields a fresh no-arg instance,
     * which is saved back to disk as a default; {@link #onLoad()} is fired on the
     * returned instance. If reading fails, a fresh instance is returned without
     * firing {@link #onLoad()}.
     */
    public static <T extends LzConfig> T load(Class<T> type) {
        try {
            // Built before reading so its dir(), fileName() and encoding() decide which file to
            // open; a missing no-arg constructor throws out of load.
            T defaults = newInstance(type);
            File f = defaults.file();
            if (!f.exists()) {
                // Writes the defaults to disk so the file exists for the next load.
                defaults.save();
                defaults.onLoad();
                return defaults;
            }
            try (FileReader r = new FileReader(f, defaults.encoding())) {
                // A blank file parses to null and falls through to the defaults below.
                T loaded = defaults.gson().fromJson(r, type);
                if (loaded != null) {
                    loaded.onLoad();
                    return loaded;
                }
            }
            // Reached only when the file held no JSON value; unlike the missing-file case, the
            // defaults are not saved back.
            defaults.onLoad();
            return defaults;
        } catch (Exception e) {
            // Any read or parse failure gives a fresh instance without onLoad; this call can still
            // throw if the class has no usable no-arg constructor.
            return newInstance(type);
        }
    }

    // ---- plumbing ---------------------------------------------------

    Gson gson() {
        // Builds a new Gson on every call.
        return prettyPrint() ? new GsonBuilder().setPrettyPrinting().create() : new Gson();
    }

    private static <T extends LzConfig> T newInstance(Class<T> type) {
        try {
            Constructor<T> ctor = type.getDeclaredConstructor();
            // Lets private or package-private constructors be used.
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(
                    "LzConfig: " + type.getSimpleName() + " must have a no-arg constructor", e);
        }
    }
}
