package net.minecraftforge.eventbus.api;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Stand-in for Forge's event bus (also the 1.12.2 one): calls the static @SubscribeEvent methods of
 * the classes registered and added listeners whose event type fits.
 */
public class IEventBus {
    private final List<Method> handlers = new CopyOnWriteArrayList<>();
    private final List<Consumer<Object>> listeners = new CopyOnWriteArrayList<>();

    public void register(Class<?> type) {
        for (Method method : type.getDeclaredMethods()) {
            if (!subscribed(method) || method.getParameterCount() != 1 || !Modifier.isStatic(method.getModifiers())) continue;
            method.setAccessible(true);
            handlers.add(method);
        }
    }

    private static boolean subscribed(Method method) {
        for (Annotation annotation : method.getAnnotations()) {
            if (annotation.annotationType().getSimpleName().equals("SubscribeEvent")) return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public <T> void addListener(Consumer<T> listener) { listeners.add((Consumer<Object>) listener); }

    public void post(Object event) {
        for (Method method : handlers) {
            if (!method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                method.invoke(null, event);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        for (Consumer<Object> listener : listeners) {
            try {
                listener.accept(event);
            } catch (ClassCastException e) {
                // A lambda listener of another event type fails its cast before its body runs;
                // the hidden lambda frame is left out, so the cast failure is reported here.
                if (!e.getStackTrace()[0].getClassName().equals(IEventBus.class.getName())) throw e;
            }
        }
    }
}
