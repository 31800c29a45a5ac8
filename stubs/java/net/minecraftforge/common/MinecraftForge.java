// Stand-in for Forge's MinecraftForge: the game's event bus.
package net.minecraftforge.common;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class MinecraftForge {
    public static final IEventBus EVENT_BUS = new Bus();

    private MinecraftForge() {}

    private static final class Bus implements IEventBus {
        private record Listener(Object target, Method method, Class<?> type) {}

        private final List<Listener> listeners = new CopyOnWriteArrayList<>();

        /**
         * A Class argument is scanned here like any object, not for its static listeners as in
         * Forge, and a bad signature is skipped, not rejected.
         */
        @Override
        public void register(Object target) {
            for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    Class<?>[] p = m.getParameterTypes();
                    if (m.isAnnotationPresent(SubscribeEvent.class) && !Modifier.isStatic(m.getModifiers())
                            && p.length == 1 && Event.class.isAssignableFrom(p[0])) {
                        m.setAccessible(true);
                        listeners.add(new Listener(target, m, p[0]));
                    }
                }
            }
        }

        @Override
        public boolean post(Event event) {
            for (Listener l : listeners) {
                if (!l.type.isInstance(event)) continue;
                try {
                    l.method.invoke(l.target, event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            return false;
        }
    }
}
