package net.minecraftforge.eventbus.api;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Stand-in for Forge's event bus (also the 1.12.2 one): calls the @SubscribeEvent methods of what
 * is registered (static ones of a class, instance ones of an object) and added listeners whose
 * event type fits.
 */
public class IEventBus {
    private final List<Object[]> handlers = new CopyOnWriteArrayList<>();
    private final List<Consumer<Object>> listeners = new CopyOnWriteArrayList<>();

    public void register(Object target) {
        boolean isClass = target instanceof Class;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            if (!subscribed(method) || method.getParameterCount() != 1 || Modifier.isStatic(method.getModifiers()) != isClass) continue;
            method.setAccessible(true);
            handlers.add(new Object[] {isClass ? null : target, method});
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

    /** Returns whether the event was cancelled. */
    public boolean post(Object event) {
        for (Object[] handler : handlers) {
            Method method = (Method) handler[1];
            if (!method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                method.invoke(handler[0], event);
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
        return event instanceof Event && ((Event) event).isCanceled();
    }
}
