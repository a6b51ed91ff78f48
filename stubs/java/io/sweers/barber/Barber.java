// Replacement for Barber's runtime (io.sweers.barber), which no registry serves: style() finds the
// generated X$$Barbershop class of the view's class (or a superclass) by reflection and runs it.
package io.sweers.barber;

import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class Barber {

    public interface IBarbershop<T> {
        void style(T target, AttributeSet attrs, int[] styleable, int defStyleAttr, int defStyleRes);
    }

    private static final Map<Class<?>, IBarbershop<Object>> BARBERSHOPS = new HashMap<>();

    public static void style(View target, AttributeSet attrs, int[] styleable, int defStyleAttr) {
        IBarbershop<Object> barbershop = findBarbershop(target.getClass());
        if (barbershop != null) {
            barbershop.style(target, attrs, styleable, defStyleAttr, 0);
        }
    }

    @SuppressWarnings("unchecked")
    private static synchronized IBarbershop<Object> findBarbershop(Class<?> cls) {
        if (BARBERSHOPS.containsKey(cls)) {
            return BARBERSHOPS.get(cls);
        }
        IBarbershop<Object> barbershop = null;
        if (cls != null && cls != View.class) {
            try {
                barbershop = (IBarbershop<Object>) Class.forName(cls.getName() + "$$Barbershop").newInstance();
            } catch (ClassNotFoundException e) {
                barbershop = findBarbershop(cls.getSuperclass());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to create barbershop for " + cls.getName(), e);
            }
        }
        BARBERSHOPS.put(cls, barbershop);
        return barbershop;
    }
}
