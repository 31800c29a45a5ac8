// Stand-in for Forge's IEventBus: registers listeners and posts events to them.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /** Registers the @SubscribeEvent instance methods of target, including inherited ones. */
    void register(Object target);

    /** Calls every listener whose parameter type accepts the event; true if the event was cancelled (never here). */
    boolean post(Event event);
}
