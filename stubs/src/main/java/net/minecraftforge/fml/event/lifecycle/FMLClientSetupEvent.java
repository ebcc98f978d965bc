package net.minecraftforge.fml.event.lifecycle;

/** Stand-in: the client setup stage, posted on the mod event bus. */
public class FMLClientSetupEvent {
}
