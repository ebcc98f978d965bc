/*
 * Loads each mod's logo image from its own file into a registered texture and caches the result
 * per mod id. Drawing looks up the cache or loads on first use, then scales the logo to fit a
 * square while keeping its aspect ratio. A mod without a usable logo gets a coloured square with
 * the first letter of its name. Closing releases every registered texture and empties the cache,
 * so a later draw loads again.
 */
package com.eltero.modhub.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.logging.LogUtils;
import com.eltero.modhub.core.LogoData;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.forgespi.language.IModInfo;

final class ModLogos implements AutoCloseable {
    /**
     * Empty results are cached too, so a missing or broken logo is not read again on every frame.
     */
    private final Map<String, Optional<Logo>> logos = new HashMap<>();

    private Optional<Logo> load(IModInfo mod) {
        if (mod.getLogoFile().isEmpty() || mod.getOwningFile() == null) {
            return Optional.empty();
        }
        // The bytes are read fully through LogoData.read before decoding; any exception is logged
        // at debug level and yields no logo.
        try (InputStream stream = Files.newInputStream(
                mod.getOwningFile().getFile()
                        .findResource(mod.getLogoFile().get()))) {
            NativeImage image = NativeImage.m_85058_(
                    new ByteArrayInputStream(LogoData.read(stream)));
            DynamicTexture texture = new DynamicTexture(image);
            texture.m_117960_(mod.getLogoBlur(), false);
            // Each texture is registered under a new id with the "modhub_logo" prefix and only
            // released by close.
            ResourceLocation id = Minecraft.m_91087_()
                    .m_91097_()
                    .m_118490_("modhub_logo", texture);
            return Optional.of(new Logo(
                    id, image.m_84982_(), image.m_85084_()));
        } catch (Exception exception) {
            LogUtils.getLogger().debug(
                    "No se pudo cargar el icono de {}", mod.getModId(),
                    exception);
            return Optional.empty();
        }
    }

    void draw(GuiGraphics graphics, ModRow mod, int x, int y, int size) {
        Optional<Logo> logo = logos.computeIfAbsent(
                mod.info().getModId(), ignored -> load(mod.info()));
        if (logo.isPresent()) {
            Logo image = logo.get();
            // Fit the logo into the square while keeping its aspect ratio
            float scale = Math.min(
                    (float) size / image.width,
                    (float) size / image.height);
            // Keeps at least one pixel when a very thin image rounds down to zero.
            int drawWidth = Math.max(1, Math.round(image.width * scale));
            int drawHeight = Math.max(1, Math.round(image.height * scale));
            RenderSystem.enableBlend();
            graphics.m_280411_(image.texture,
                    x + (size - drawWidth) / 2,
                    y + (size - drawHeight) / 2, drawWidth, drawHeight,
                    0.0F, 0.0F,
                    image.width, image.height, image.width, image.height);
            RenderSystem.disableBlend();
            return;
        }
        // Masking with 0x5F and adding 0x30 keeps each channel between 0x30 and 0x7F, a muted
        // opaque colour that stays the same for a given mod id.
        int color = 0xFF000000
                | (mod.info().getModId().hashCode() & 0x5F5F5F) | 0x303030;
        graphics.m_280509_(x, y, x + size, y + size, color);
        graphics.m_280637_(
                x, y, size, size, 0xFF8A9693);
        // Uses "?" when the name is blank, since substring would fail on an empty name.
        String initial = mod.name().isBlank()
                ? "?" : mod.name().substring(0, 1);
        graphics.m_280137_(Minecraft.m_91087_().f_91062_,
                initial, x + size / 2, y + (size - 8) / 2, 0xFFE6EBE7);
    }

    private record Logo(
            ResourceLocation texture, int width, int height) {
    }

    @Override
    public void close() {
        // Only present logos hold a texture to release.
        logos.values().forEach(logo -> logo.ifPresent(image ->
                Minecraft.m_91087_().m_91097_()
                        .m_118513_(image.texture)));
        logos.clear();
    }
}
