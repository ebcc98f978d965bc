package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

/** Stand-in: the client setup stage, posted on the mod event bus. */
public class FMLClientSetupEvent extends Event {
}
