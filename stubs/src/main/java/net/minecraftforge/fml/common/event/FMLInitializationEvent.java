package net.minecraftforge.fml.common.event;

/** Stand-in (1.12.2): the init loading stage, handed to the mod's @Mod.EventHandler methods. */
public class FMLInitializationEvent {
}
