/*
 * Loads and starts only the one mod found on the class path and fires a single setup event,
 * whereas Forge runs every installed mod through its full sequence of loading events.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.client.Minecraft;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.client.FMLClientHandler;
import net.minecraftforge.fml.client.IModGuiFactory;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * The stand-in client: plays the game for one version. It sets up the game folder, loads the
 * mods, constructs the mod's @Mod class, registers its @Mod.EventBusSubscriber classes, fires
 * client setup, then reads commands from standard input (see the README).
 *
 * The mod's classes folder, which the tests run from, holds the starts of all four versions; the
 * stand-in constructs the @Mod class whose package belongs to the version it plays.
 */
public final class Client {
    private static final String[][] VERSIONS = {
        {"1.20.1", "47.2.0", ".client.", "VModern"}, {"1.19.2", "43.3.0", ".forge1192.", "VModern"},
        {"1.16.5", "36.2.39", ".forge1165.", "V1165"}, {"1.12.2", "14.23.5.2860", ".forge112.", "V112"}};

    private Client() {
    }

    public static void main(String[] args) throws Exception {
        String version = args[0];
        String[] row = null;
        for (String[] candidate : VERSIONS) if (candidate[0].equals(version)) row = candidate;
        if (row == null) throw new IllegalArgumentException("Versión desconocida: " + version);
        Path gameDir = Paths.get(args[1]).toAbsolutePath();
        Files.createDirectories(gameDir.resolve("config"));
        Files.createDirectories(gameDir.resolve("mods"));
        FMLPaths.setGameDir(gameDir);
        Minecraft minecraft = new Minecraft(version);
        Version screens = (Version) Class.forName("standin." + row[3]).getDeclaredConstructor().newInstance();
        if (version.equals("1.12.2")) Loader.load(FMLPaths.MODSDIR.get());
        else ModList.load(version, row[1], FMLPaths.MODSDIR.get());
        start(version, row[2], minecraft);
        minecraft.open(screens.title());
        run(minecraft, screens, new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
        System.exit(0);
    }

    /** Constructs the mod, registers its subscribers and fires client setup. */
    private static void start(String version, String suffix, Minecraft minecraft) throws Exception {
        Class<?> main = null;
        List<Class<?>> subscribers = new ArrayList<>();
        for (String name : classNames()) {
            if (!name.contains(suffix)) continue;
            Class<?> type = Class.forName(name, false, Client.class.getClassLoader());
            if (type.isAnnotationPresent(Mod.class)) main = type;
            if (type.isAnnotationPresent(Mod.EventBusSubscriber.class)) subscribers.add(type);
        }
        if (main == null) throw new IllegalStateException("No @Mod class for " + version);
        Mod mod = main.getAnnotation(Mod.class);
        String id = mod.value().isEmpty() ? mod.modid() : mod.value();
        if (!version.equals("1.12.2")) {
            ModLoadingContext.get().setActiveContainer(ModList.get().getModContainerById(id).orElseThrow());
        }
        Object instance = main.getDeclaredConstructor().newInstance();
        ModLoadingContext.get().setActiveContainer(null);
        // Every subscriber class goes on MinecraftForge.EVENT_BUS regardless of the annotation's
        // bus and side settings, whereas Forge registers bus = MOD subscribers on the mod's own
        // event bus and skips classes meant only for the other side.
        for (Class<?> type : subscribers) MinecraftForge.EVENT_BUS.register(type);
        if (version.equals("1.12.2")) {
            if (!mod.guiFactory().isEmpty()) {
                IModGuiFactory factory = (IModGuiFactory) Class.forName(mod.guiFactory()).getDeclaredConstructor().newInstance();
                factory.initialize(minecraft);
                FMLClientHandler.instance().setGuiFactory(id, factory);
            }
            for (Method method : main.getDeclaredMethods()) {
                // Only @Mod.EventHandler methods taking FMLInitializationEvent are called, whereas
                // Forge 1.12.2 also hands these handlers the pre-initialization and
                // post-initialization events.
                if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterTypes()[0] == FMLInitializationEvent.class) {
                    method.setAccessible(true);
                    method.invoke(instance, new FMLInitializationEvent());
                }
            }
        } else {
            // Only client setup is posted, whereas Forge posts common setup on the mod bus before
            // it.
            FMLJavaModLoadingContext.get().getModEventBus().post(new FMLClientSetupEvent());
        }
    }

    /** The classes of the mod's own jar or classes folder (the one holding its metadata). */
    private static List<String> classNames() throws Exception {
        List<String> names = new ArrayList<>();
        for (String resource : new String[] {"META-INF/mods.toml", "mcmod.info"}) {
            URL url = Client.class.getClassLoader().getResource(resource);
            if (url == null) continue;
            Path source = ModList.codeSource(url, resource);
            if (Files.isDirectory(source)) {
                try (Stream<Path> files = Files.walk(source)) {
                    files.map(file -> source.relativize(file).toString().replace(File.separatorChar, '/')).forEach(names::add);
                }
            } else {
                try (ZipFile zip = new ZipFile(source.toFile())) {
                    zip.stream().map(ZipEntry::getName).forEach(names::add);
                }
            }
            break;
        }
        List<String> classes = new ArrayList<>();
        for (String name : names) {
            if (name.endsWith(".class")) classes.add(name.substring(0, name.length() - 6).replace('/', '.'));
        }
        return classes;
    }

    private static void run(Minecraft minecraft, Version screens, BufferedReader input) throws Exception {
        int mouseX = 0, mouseY = 0;
        String line;
        while ((line = input.readLine()) != null) {
            String[] words = line.trim().split("\\s+");
            HostScreen screen = minecraft.screen();
            try {
                switch (words[0]) {
                    case "size" -> minecraft.resize(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                    case "mods" -> minecraft.open(screens.modList(screen));
                    case "click" -> {
                        mouseX = Integer.parseInt(words[1]);
                        mouseY = Integer.parseInt(words[2]);
                        screen.hostClick(mouseX, mouseY);
                    }
                    case "key" -> screen.hostKey(Integer.parseInt(words[1]), words.length > 2 && words[2].equals("ctrl"));
                    case "type" -> screen.hostType(line.trim().length() > 4 ? line.trim().substring(5) : "");
                    case "scroll" -> {
                        mouseX = Integer.parseInt(words[1]);
                        mouseY = Integer.parseInt(words[2]);
                        screen.hostScroll(mouseX, mouseY, Integer.parseInt(words[3]));
                    }
                    case "tick" -> {
                        int count = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                        for (int i = 0; i < count; i++) {
                            minecraft.screen().hostTick();
                            // Ticks are spaced 50 ms apart, as at the game's 20 ticks a second,
                            // but no frame is rendered between them, unlike the game loop, which
                            // renders continuously.
                            Thread.sleep(50);
                        }
                    }
                    case "show" -> {
                        Frame.begin();
                        screen.hostRender(mouseX, mouseY);
                        System.out.print("screen " + screen.getClass().getName() + "\n" + Frame.end());
                    }
                    case "", "#" -> { }
                    default -> System.out.println("? " + line);
                }
            } catch (RuntimeException e) {
                System.out.println("error " + e);
                e.printStackTrace();
            }
            System.out.flush();
        }
    }
}
